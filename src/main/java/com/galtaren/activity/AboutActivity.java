/*
 * Shows the app's label and version name, and handles checking for, downloading and installing a
 * newer build of the app. On start, a background task compares the server's version code with the
 * installed one and reveals a hint when the server's is higher. Confirming an update creates the
 * progress dialog. MyTask then fetches version details and stores the download URL in the downUrl
 * field, which ByteTask reads to stream the package to sdpath. When the stream ends, the file is
 * set to mode 644 and checked against the installed package name and signatures, then handed to an
 * installer through a VIEW intent, or deleted if it does not match.
 */
package com.galtaren.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.book.Version_Information;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.DetailsDialog;
import com.galtaren.dialog.DownloadProgressDialog;
import com.galtaren.dialog.PositionedDialog;
import com.galtaren.user.AppUpDate;
import com.galtaren.util.UiUtils;
import com.galtaren.view.SwipeBackLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpResponse;

/**
 * 显示软件版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private String appVersion;
    /**
     * Installed version code, read in initView; it stays 0 if the package lookup throws, and both
     * checkUpdate and MyTask compare the server's code against it.
     */
    private int appVersionCode;
    private RelativeLayout rl_updateApp;
    private RelativeLayout mRl_help;
    private RelativeLayout rl_contact;
    private AppUpDate appUpDate;
    private TextView mTv_hint;
    private DownloadProgressDialog downpd;
    /**
     * Download address handed from MyTask to ByteTask; it stays null until MyTask finds a
     * differing version code with a non-null URL, and only then is ByteTask started.
     */
    private String downUrl = null;
    /**
     * Fixed download target under the external storage root, reused for every download, so MyTask
     * deletes any earlier file here before ByteTask writes a new one.
     */
    private String sdpath = Environment.getExternalStorageDirectory()+"/galtaren/galtaren.apk";//文件路径

    private String TAG = AboutActivity.class.getSimpleName();

    /**
     * Runs the shell chmod command to give the file mode 644 (owner read/write, everyone else
     * read); the exit status of the spawned process is not read, and an IOException from exec is
     * only printed.
     */
    public static void setPermission(String filePath) {
        String command = "chmod " + "644" + " " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // attachToActivity 绑定activity，添加滑动监听器。

        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(this, null);
        mSwipeBackLayout.attachToActivity(this);

        // KITKAT is API 19, so the ll_state_bar view is removed on API 19 and older.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) findViewById(R.id.ll_state_bar).setVisibility(View.GONE);

        // appUpDate must exist before initView runs, because initView starts checkUpdate, whose
        // background work calls it.
        appUpDate = new AppUpDate();
        initView();
    }

    private void initView() {
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        PackageManager pm = getPackageManager();
        try {
            // Flag 0 asks for no extra package details; only versionName, versionCode and
            // applicationInfo are read.
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
            appVersionCode = info.versionCode;
            // If labelRes is 0 or cannot be resolved, getString throws; the catch below swallows
            // it and leaves the version text unset, but the click listeners after the try are
            // still wired.
            int labelRes = info.applicationInfo.labelRes;
            tv_version.setText(getResources().getString(labelRes) + " " + appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout img_comment_back = (RelativeLayout) findViewById(R.id.img_comment_back);
        img_comment_back.setOnClickListener(this);
        rl_updateApp = (RelativeLayout) findViewById(R.id.rl_updateApp);
        rl_updateApp.setOnClickListener(this);
        mTv_hint = (TextView) findViewById(R.id.tv_hint);
        mTv_hint.getPaint().setFakeBoldText(true);
        mRl_help = (RelativeLayout) findViewById(R.id.rl_help);
        mRl_help.setOnClickListener(this);
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        rl_contact.setOnClickListener(this);
        TextView tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);

        // Runs last so that mTv_hint has already been found when the task's result arrives on the
        // main thread.
        checkUpdate();

    }
    private void checkUpdate() {
        new AsyncTask<Void,Void,Integer>(){
            @Override
            protected Integer doInBackground(Void... voids) {
                // Runs on the shared thread pool executor, so it does not queue behind MyTask or
                // ByteTask, which use the default serial executor.
                return appUpDate.getVersioninfor();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.d(TAG, "onPostExecute: integer-"+integer+" appVersionCode-"+appVersionCode);
                // -1 is treated as a failed lookup and leaves the hint alone. Otherwise the hint
                // appears only for a strictly higher code: server 13 against installed 12 shows
                // it, while 12 against 12 leaves it as the layout set it.
                if (integer==-1) return;
                if (integer > appVersionCode ) mTv_hint.setVisibility(View.VISIBLE);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves both navigation cases; each branch sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_comment_back:
                finish();
                break;
            case R.id.rl_contact:
                intent.setClass(this,
                        ContactUsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_agreement:
                showLetterDialog();
                break;
            case R.id.rl_help:
                intent.setClass(this,
                        HelpFeedbackActivity.class);
                startActivity(intent);
                break;
            // Only asks for confirmation here; the version request runs after the user confirms.
            case R.id.rl_updateApp:
                showDownLoadDialog();
                break;
        }
    }

    private void showLetterDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.letter_show_dialog_layout, null);
        final PositionedDialog dialog = new PositionedDialog(this,
                layout, R.style.dialog, UiUtils.dp2px(this, -10));
        layout.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With both cancel paths turned off, the close button wired above is the only way to
        // dismiss the agreement dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.create();
        dialog.show();
    }

    /**
     * 显示版本更新确认dialog
     */
    private void showDownLoadDialog() {
        DetailsDialog.DetailsDialogBuilder dialogBuilder = new DetailsDialog.DetailsDialogBuilder(this, 16, -0.14f);
        dialogBuilder.setContent("是否进行软件更新")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MyTask task = new MyTask();
                        // downpd must exist before the tasks run: ByteTask shows it in
                        // onPreExecute, updates it in onProgressUpdate and dismisses it after the
                        // file is written.
                        downpd = new DownloadProgressDialog(AboutActivity.this,
                        R.style.download_pd_style);
                        downpd.setTitle(getResources()
                                .getString(R.string.pd_title));
                        downpd.setMessage(getResources()
                                .getString(R.string.pd_message));
                        downpd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // MyTask runs on the default serial executor; its onPostExecute starts
                        // ByteTask only when an update with a URL is found.
                        task.execute();

                        // Disabled so a second download cannot be started; nothing in this class
                        // enables it again.
                        rl_updateApp.setEnabled(false);
                    }
                })
                .setPositiveTextColor(ContextCompat.getColor(this, R.color.btn_call))
                .setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog if a download was ever started, so the dialog does not
        // outlive the activity.
        if (downpd !=null) downpd.dismiss();
    }


    /**
     * Fetches full version details, including the download URL, after the user confirms, and
     * decides whether to download.
     */
    private class MyTask extends AsyncTask<Void, Void, Version_Information> {
        @Override
        protected Version_Information doInBackground(Void... params) {
            return appUpDate.exeGetVersioninfor();
        }

        @Override
        protected void onPostExecute(Version_Information information) {
            super.onPostExecute(information);
            if (information != null) {
                int versionCode = information.getVersionCode();
                String downUrl = information.getDownloadUrl();
                Log.e(TAG, "onPostExecute: 版本码:" + versionCode + " --"
                        + appVersionCode);
                // Only equality counts as up to date: any other server code, higher or lower, goes
                // to the download branch, whereas checkUpdate needs a strictly higher code.
                if (versionCode == appVersionCode) {
                    Toast.makeText(AboutActivity.this, "版本已是最新", Toast.LENGTH_SHORT).show();
                } else {
                    // Written to the outer field because ByteTask reads downUrl from there, not
                    // from this local.
                    AboutActivity.this.downUrl = downUrl;
                    if (AboutActivity.this.downUrl !=null) {
                        Toast.makeText(AboutActivity.this, "版本可以升级", Toast.LENGTH_SHORT).show();
                        // Removes a package left at sdpath by an earlier download before the new
                        // one is written; a missing file is skipped.
                        recursionDeleteFile(new File(sdpath));
                        new ByteTask().execute();
                        mTv_hint.setVisibility(View.GONE);
                    }
                }
            }else {
                // A null result only shows an error toast; no download starts.
                Toast.makeText(AboutActivity.this, getResources().getString(R.string.toast_hint_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Makes the download request on the task's thread, then streams the body to sdpath on a
     * separate Thread, so doInBackground returns as soon as that thread starts and onPostExecute
     * runs before the file is complete.
     */
    private class ByteTask extends AsyncTask<String,Integer,Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Uses the downUrl field that MyTask set just before starting this task; a null
            // response skips everything below.
            final HttpResponse response = appUpDate.exeDownloadAPP(downUrl);
            if (response!=null) {
             int res_code =    response.getStatusLine().getStatusCode();
                Log.e(TAG, "onPostExecute: 状态码 "+res_code+" URl "+downUrl);
                // Only HTTP 200 starts the copy; any other status writes nothing.
                if (res_code==200) new Thread(new Runnable() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        FileOutputStream fileOutputStream = null;
                        try {
                            is = response.getEntity().getContent();
                            // Entity content length, used as the divisor for percent progress.
                            long total = response.getEntity().getContentLength();

                            Log.e(TAG, "run: "+(is==null));
                            if (null != is) {
                                // The parent directory is created first if it is absent.
                                new File(sdpath).getParentFile().mkdirs();
                                fileOutputStream = new FileOutputStream(sdpath);
                                // Copies in 5 KB (5120-byte) chunks.
                                byte[] b = new byte[5*1024];
                                int len;
                                int tmpCount = 0;
                                while ((len = is.read(b)) != -1) {
                                    fileOutputStream.write(b, 0, len);
                                    tmpCount += len;
                                    // Percent done from bytes so far: with total 40960, after
                                    // 10240 bytes this gives (10240 / 40960) * 100 = 25.
                                    int count = (int) (((float) tmpCount / total) * 100);
                                    publishProgress(count);

                                }
                                // Dismissal and install happen only after the whole body has been
                                // written and flushed; an IOException mid-copy skips them and goes
                                // straight to closing the streams.
                                fileOutputStream.flush();
                                downpd.dismiss();
                                setPermission(sdpath);
                                installApk(sdpath);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Each stream is closed in its own try, so a failure closing the
                                // input still lets the output close.
                                if (is!=null)  is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (fileOutputStream!=null)  fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }).start();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the percent from the copy loop; the dialog uses the horizontal style,
            // so it draws as a bar.
            downpd.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog created in showDownLoadDialog before any progress is posted.
            downpd.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    //安装应用
    private void installApk(String filePath) {
        File apkFile = new File(filePath);
        // Runs on the download thread after the file is complete; getApkInfo logs the archive's
        // package name and version.
        getApkInfo(this,filePath);
        // A package whose name or signatures differ from the installed app is deleted and never
        // offered for install.
        if (!matchesInstalledPackage(filePath)) {
            Log.e(TAG, "installApk: package or signature does not match " + filePath);
            recursionDeleteFile(apkFile);
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK starts the installer activity in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        recursionDeleteFile(new File(Environment.getExternalStorageDirectory()+"/galtaren"));
    }

    /**
     * 解析安装包文件，获得其PackageInfo并记录包名和版本
     *
     * @return 解析成功时返回PackageInfo，失败时返回null
     */
    private static PackageInfo getApkInfo(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        // GET_ACTIVITIES also parses the archive's activities, but only packageName and
        // versionName are read; the result is null when the file cannot be parsed.
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

        if (pkgInfo != null) {
            String packageName = pkgInfo.packageName;
            String version = pkgInfo.versionName;
            Log.d("SettingActivity", "packageName:" + packageName + ";version:" + version);
        } else {
            pkgInfo = null;
        }

        return pkgInfo;
    }
    /**
     * 安装包的包名和签名须与当前应用一致
     */
    private boolean matchesInstalledPackage(String filePath) {
        PackageManager pm = getPackageManager();
        // Parses the downloaded archive with its signatures; an unparseable file or a different
        // package name fails the check at once.
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) return false;
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so both
            // must hold the same signatures in the same order; an empty installed list fails
            // rather than matching an empty archive list.
            return installed.signatures != null && archive.signatures != null
                    && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // With no installed package to compare against, the archive is rejected.
            return false;
        }
    }

    /**
     * 删除文件，参数不是文件时不做处理
     */
    public void recursionDeleteFile(File file) {
        // Directories and missing paths are ignored, and the result of delete is not checked.
        if (file.isFile()) {
            file.delete();
        }
    }
}
