/*
 * Runs contact synchronisation as an IntentService. With isSyncLocal set, it first uploads local
 * contacts in a batch; either way it then fetches the server book list, stores its ETag as the
 * book version and writes the books to the local table. Each step is started as an AsyncTask, so
 * the work continues after onHandleIntent returns. A worker thread saves the books while the task
 * publishes a timed 1–99 series as "syn_progress". Outcomes are reported as "syncend",
 * "syncfinish", "syncfail", "initcontact" and "updateContact" local broadcasts.
 */
package com.galtaren.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gg.framework.api.address.book.GetBookListResponseArgs;
import com.gg.framework.api.address.book.entity.Book;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galtaren.hx30.Callback;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.AddressBook;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class BatchImportBookService extends IntentService {
    private static final String TAG = BatchImportBookService.class.getSimpleName();

    private AddressBook mAddressBook;
    private Handler mHandler;
    /**
     * Set for each intent and read by the one-argument executeGetBook, so it must be assigned in
     * onHandleIntent before that call.
     */
    private boolean isSyncLocal;


    public BatchImportBookService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAddressBook = new AddressBook();
        mHandler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Defaults to false when the extra is absent, which goes straight to fetching the book
        // without uploading.
        isSyncLocal = intent.getBooleanExtra("isSyncLocal",false);
        Log.d(TAG, "onHandleIntent: isSyncLocal:"+isSyncLocal);

        if (isSyncLocal){
            executeBatchImportBook();
        }else {
            executeGetBook(BatchImportBookService.this);
        }
    }

    private void executeBatchImportBook() {
        // The upload runs off the main thread. Whatever its result, the book is then fetched with
        // isSyncLocal passed as true.
        new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... params) {
                return mAddressBook.batchImportBook(BatchImportBookService.this);
            }

            @Override
            protected void onPostExecute(HttpResponse hr) {
                super.onPostExecute(hr);
                Intent intent = new Intent();
                // Only a 200 response skips "syncend"; a null response or any other status sends
                // it before the fetch starts.
                if (hr != null) {
                    int code = hr.getStatusLine().getStatusCode();
                    if (code == 200) {
                        executeGetBook(BatchImportBookService.this, true);
                    } else {
                        intent.setAction("syncend");
                        LocalBroadcastManager.getInstance(BatchImportBookService.this).sendBroadcast(intent);
                        executeGetBook(BatchImportBookService.this, true);
                    }
                } else {
                    intent.setAction("syncend");
                    LocalBroadcastManager.getInstance(BatchImportBookService.this).sendBroadcast(intent);
                    executeGetBook(BatchImportBookService.this, true);
                }
            }

        }.execute();
    }

    /**
     * Uses the mode from the current intent. onHandleIntent calls it only when isSyncLocal is
     * false, so this path fetches without pushing to the phone's contacts.
     */
    public void executeGetBook(final Context context) {
        executeGetBook(context, isSyncLocal);
    }

    /**
     * The parameter shadows the field, so the value passed in, not the field, decides whether
     * fetched books are pushed to the contacts provider.
     */
    private void executeGetBook(final Context context, final boolean isSyncLocal) {
        new AsyncTask<String, Integer, Integer>() {
            GetBookListResponseArgs mGetBook;

            @Override
            protected Integer doInBackground(String... params) {
                // No response returns status 0. A 200 is parsed and stored, a 304 counts as
                // finished, and any other code counts as failed; every one of these paths
                // broadcasts its outcome.
                HttpResponse hr = mAddressBook.contactServiceGetBook();
                int statusCode = 0;
                if (hr != null) {
                    statusCode = hr.getStatusLine().getStatusCode();
                    if (statusCode == 200) {
                        // The ETag is stored as the book version once the body is parsed.
                        String versionBook = hr.getFirstHeader("ETag").getValue();
                        try {
                            String content = EntityUtils.toString(hr.getEntity(), "UTF-8");
                            Log.d(TAG, "doInBackground: content-" + content);
                            Gson g = new Gson();
                            mGetBook = g.fromJson(content, GetBookListResponseArgs.class);
                            // Gson returns null for an empty body. Throwing JsonParseException
                            // sends that case to the same failure broadcasts as a parse error,
                            // before the version is saved.
                            if (mGetBook == null) {
                                throw new JsonParseException("empty body");
                            }
                            XTHPreferenceUtils.getInstance().setVersionAddressBook(versionBook);
                            final List<Book> bookList = mGetBook.getBookList();
                            final UserDao mUserDao = new UserDao();

                            // The table is cleared only when the server sent at least one book, so
                            // an empty or missing list keeps the local contacts.
                            if (bookList != null && bookList.size() > 0) {
                                mUserDao.clearAddressBook();//清空本地通讯录表
                            }
                            // Saving, and the optional push to the contacts provider, run on a
                            // separate thread while this task publishes progress. The finish or
                            // fail broadcasts come from that thread whenever it ends,
                            // independently of the progress loop.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bookList != null) {
                                        int size = bookList.size();
                                        Log.d(TAG, "run: size " + size);
                                        mUserDao.saveAddressBook(bookList, false);
                                    }

                                    final Intent intent = new Intent();
                                    //本地已有联系人，现需要同步到手机通讯录
                                    if (isSyncLocal){
                                        // The push reads the books back from the local table, so
                                        // it sees what saveAddressBook just wrote; either callback
                                        // also sends updateContact.
                                        ContactUtils.syncTSContactsToContactsProvider(mUserDao.getAddressBook(), context, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                Log.d(TAG, "onSuccess: ");
                                                intent.setAction("syncfinish");
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateContact"));
                                            }

                                            @Override
                                            public void onError() {
                                                Log.d(TAG, "onError: ");
                                                intent.setAction("syncfail");
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateContact"));
                                            }
                                        });
                                    }else {
                                        // Without a push, initcontact is sent before syncfinish,
                                        // and updateContact is not sent on this path.
                                        intent.setAction("syncfinish");
                                        Log.d(TAG, "doInBackground: INIT_CONTACT");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("initcontact"));
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                }
                            }).start();

                            // Progress is time-based: steps 1 to 99 at about 50 ms each, roughly 5
                            // s in all, plus a 2 s pause at step 80 when pushing, for about 7 s.
                            // The loop does not wait for the worker thread, so step 99 can come
                            // before or after the real finish.
                            boolean flagSyn = true;
                            int i = 0;
                            while (flagSyn) {
                                Thread.sleep(50);
                                if (i < 99) {
                                    i++;
                                    publishProgress(i);
                                    if (isSyncLocal){
                                        if (i==80){
                                            Thread.sleep(2000);
                                        }
                                    }
                                } else {
                                    flagSyn = false;
                                }
                            }

                        } catch (IOException | InterruptedException | JsonParseException e) {
                            e.printStackTrace();
                            Log.d(TAG, "doInBackground: e-"+e.getMessage());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("syncfail"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateContact"));
                        }
                    } else if (statusCode == 304) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("syncfinish"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateContact"));
                    } else {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("syncfail"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateContact"));
                    }
                } else {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("syncfail"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateContact"));
                }
                return statusCode;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Integer statusCode) {
                super.onPostExecute(statusCode);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                Integer value = values[0];
                Intent intent = new Intent();
                intent.putExtra("value", value);
                intent.setAction("syn_progress");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }.execute();
    }

}
