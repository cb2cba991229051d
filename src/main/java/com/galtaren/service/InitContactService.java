/*
 * Downloads the user's address book on a background AsyncTask, parses the JSON body into
 * GetBookListResponseArgs, copies the raw body into a file in the Activity's private files
 * directory, and then saves the parsed list to the local database. The instance must be built with
 * the WeakReference constructor, because executeGetBook and getIntent both use the Activity taken
 * from it. Progress moves from the background copy loop through publishProgress to the optional
 * dialog. After the database write, a local "initcontact" broadcast tells listeners the contacts
 * are ready. onHandleIntent is empty, so starting this as a service does no work.
 */
package com.galtaren.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gg.framework.api.address.book.GetBookListResponseArgs;
import com.google.gson.Gson;
import com.galtaren.dialog.UpdateProgressDialog;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.util.XTHPreferenceUtils;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class InitContactService extends IntentService {

    /**
     * Parsed response, written on the background thread and read in onPostExecute; it stays null
     * when there is no response, the status isn't 200 or parsing throws, and the database step is
     * then skipped.
     */
    GetBookListResponseArgs mGetBook = null;
    private Activity mActivity;

    public InitContactService() {
        super("InitContactService");
    }

    public InitContactService(WeakReference<Activity> activity) {
        super("InitContactService");
        // The reference is resolved once here; if it was already cleared the field is null and
        // every later method that uses the Activity would throw.
        mActivity = activity.get();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    //下载通讯录
    public void executeGetBook(final UpdateProgressDialog progressDialog) {
        // Fixed file name, so each successful download overwrites the previous cached copy.
        String sdpath = mActivity.getFilesDir() + "/xintongxun.js";
        new AsyncTask<String, Integer, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                AddressBook mBook = new AddressBook();
                HttpResponse httpResponse = mBook.contactServiceGetBook();
                // Stays 0 as the returned code when no response was received at all.
                int responseCode = 0;
                if (httpResponse != null) {
                    responseCode = httpResponse.getStatusLine().getStatusCode();
                    Log.d("GifHeaderParser", "getBook responseCode---->" + responseCode);
                    if (responseCode == 200) {
                        // The ETag is stored as the address-book version only on a 200; a missing
                        // header leaves the saved version unchanged.
                        Header we = httpResponse.getFirstHeader("ETag");
                        if (we != null) {
                            String value = we.getValue();
                            XTHPreferenceUtils.getInstance().setVersionAddressBook(value);
                        }
                        InputStream in = null;
                        FileOutputStream fos = null;
                        try {
                            //获取响应内容主体
                            HttpEntity entity = new BufferedHttpEntity(httpResponse.getEntity());
                            String content = EntityUtils.toString(entity, "UTF-8");
                            Log.d("GifHeaderParser", "getBook: content " + content);
                            //解析通讯录
                            Gson gson = new Gson();
                            mGetBook = gson.fromJson(content, GetBookListResponseArgs.class);
                            in = entity.getContent();
                            // Length of the buffered body, used as the denominator for the
                            // progress percentage.
                            long length = entity.getContentLength();
                            //将通讯录缓存到本地
                            if (in != null) {
                                fos = new FileOutputStream(sdpath);
                                byte[] b = new byte[5 * 1024];
                                int len = 0;
                                int count = 0;
                                while ((len = in.read(b)) != -1) {
                                    fos.write(b, 0, len);
                                    count += len;
                                    // The float cast avoids integer division, which would yield 0
                                    // until the last chunk; for example, 5120 of 20480 bytes gives
                                    // 25.
                                    int value2 = (int) (((float) count / length) * 100);
                                    publishProgress(value2);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Each close is independent, so a failure closing the output still
                            // lets the input be closed.
                            closeQuietly(fos);
                            closeQuietly(in);
                        }
                    }
                }
                // The HTTP status, or 0, is passed to onPostExecute.
                return responseCode;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // The dialog is dismissed before the null check, so it also closes when the
                // download failed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (mGetBook == null) {
                    return;
                }
                //解析通讯录保存到数据库
                List mBook = mGetBook.getBookList();
                Log.d("GifHeaderParser", "getBook: mBook " + mBook.size());
                new UserDao().saveAddressBook(mBook, true);
                // The broadcast is sent only after a successful parse and save, on the main
                // thread.
                LocalBroadcastManager.getInstance(mActivity).
                        sendBroadcast(new Intent("initcontact"));
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before doInBackground starts.
                if(progressDialog!=null){
                    progressDialog.show();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Each publishProgress call passes one value, so only the first element is read.
                Integer integer = values[0];
                if (progressDialog != null) {
                    progressDialog.setProgress(integer);
                }
            }
        }.execute();

    }

    /**
     * Tolerates null streams and logs close errors instead of throwing, so a cleanup failure never
     * escapes the finally block.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an explicit intent for this class, using the held Activity as the context.
     */
    public Intent getIntent() {
        return new Intent(mActivity, InitContactService.class);
    }
}
