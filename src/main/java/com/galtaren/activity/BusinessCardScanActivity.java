/*
 * Runs a portrait camera preview for photographing a business card, or lets the user pick and crop
 * a gallery image, then uploads the resulting JPEG over HTTP and forwards the response text to the
 * next screen. Both paths write the same file, /galtaren/card/Card.JPEG under
 * BitmapUtils.file_name, and hand it to dpPost2 on a worker thread, unless the isParse extra makes
 * the activity return to its caller instead. dpPost2 reports through the main-thread handler:
 * message 2 stores the response in results and starts the scan effect, message 1 reports failure
 * and restarts the preview, and message 3 opens the next screen or sets a result. On the album
 * path dpPost2 sends 3 itself; on the camera path 3 comes from scanEnd when the scan effect ends.
 * A connectivity receiver, registered in onCreate and removed in onDestroy, shows or hides a
 * no-network mask and enables or disables the shutter button.
 */
package com.galtaren.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liudaixintongxun.contact.R;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.fragment.ContactFragment;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StatusBarUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.view.CameraTopRectView;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.CharsetUtils;
import org.apache.http.util.EntityUtils;

/**
 * 扫描名片
 */
public class BusinessCardScanActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, Animation.AnimationListener, CameraTopRectView.ScanEffectEndListener
{
    /**
     * Read from the configuration in initCamera; a value of 320 picks the 1600x1200 picture size,
     * e.g. a 480x800 screen at density 1.5.
     */
    private int smallestScreenWidthDp;
    private SurfaceView mSurface_view;
    private SurfaceHolder mSurfaceHolder;
    private CameraTopRectView mCamera_view;
    private RelativeLayout mRl_pictures;
    private Button mBtn_pictures;
    private Camera mCamera;
    private Camera.Parameters mParameters;
    private boolean isPreviewing;
    private Animation animation;
    private boolean mIsBackContact;
    private Button mBtn_sweep_code;
    /**
     * Raw response body from the last successful upload; message 2 sets it and message 3 reads and
     * then clears it.
     */
    private String results = null;
    private String TAG = BusinessCardScanActivity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult; 161 is also used as the result code passed to
     * setResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 160;//相册
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 161;//相机
    /**
     * Evaluated once when the class is initialised; kk is the hour from 1 to 24, so at 14:05:09
     * the value is "140509".
     */
    private static final String IMAGE_FILE_NAME =
            DateFormat.format("kkmmss", new Date()).toString();
    private static final int CODE_RESULT_REQUEST = 162;
    private DisplayMetrics metrics;
    /**
     * File path resolved from the picked image's Uri; cropping works from the Uri itself, so a
     * null path here does not stop the flow.
     */
    private String albumPhotoPath = null;
    private ConnectivityReceive mConnectivityReceiver;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private LinearLayout mLlNotNetworkCardMask;
    private TextView mTvNoNetCardHint;
    private boolean mIsResult;
    /**
     * When true, neither path uploads: after capture or crop the activity sets a
     * UserCardPreviewActivity intent as its result and finishes.
     */
    private boolean mIsParse;
    /**
     * Stops a second takePicture while one is pending; cleared once a picture is taken and set
     * again only by resetScan after a failed upload.
     */
    private boolean isClick = true;
    /**
     * Shown only on the album crop path, where no scan effect runs, so every dismiss checks it for
     * null first.
     */
    private LoadingDialog loadDialog;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there even when the upload thread sends. Codes: 0 logs a duration held in obj, 1 is failure,
     * 2 carries the response, 3 finishes the scan.
     */
    private Handler handlers = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage: msg.what " + msg.what);
            switch (msg.what) {
                case 0:
                    if (msg != null) {
                        Long da = (Long) msg.obj;
                        Log.d(TAG, "handleMessage: 耗时:" + da);
                    }
                    break;
                case 1:
                    // The status code that dpPost2 may put in obj is not read. This stops the scan
                    // effect and closes any loading dialog, and resetScan re-enables the shutter
                    // and restarts the preview stopped in onPictureTaken.
                    mCamera_view.isStartScann(false);
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    ToastUtil.showToast(BusinessCardScanActivity.this, "扫描失败,请重试");
                    resetScan();
                    break;
                case 2:
                    results = (String) msg.obj;
                    // A zero delay and isStartScann(true) start the view's scan effect; on the
                    // camera path its end is reported through scanEnd, which sends 3 to read the
                    // results stored just above.
                    mCamera_view.setDelayValue(0);
                    mCamera_view.isStartScann(true);
                    Log.d(TAG, "handleMessage: results " + results);
                    break;

                case 3:
                    // Null means no successful response reached message 2; the screen stays open,
                    // so the user can try again.
                    if (results == null) {
                        ToastUtil.showToast(BusinessCardScanActivity.this, "扫描失败,请重试");
                        return;
                    }
                    Intent intent = new Intent();
                    Log.d(TAG, "handleMessage: mIsBackContact " + mIsBackContact);
                    Log.d(TAG, "handleMessage: mIsParse " + mIsParse);
                    Log.d(TAG, "handleMessage: mIsResult " + mIsResult);
                    // A back-contact launch targets ContactFragment with only the flag; otherwise
                    // BusinessCardActivity also receives isScann true.
                    if (mIsBackContact) {
                        intent.setClass(BusinessCardScanActivity.this, ContactFragment.class);
                        intent.putExtra("isBackContact", mIsBackContact);
                    } else {
                        intent.setClass(BusinessCardScanActivity.this, BusinessCardActivity.class);
                        intent.putExtra("isBackContact", mIsBackContact);
                        intent.putExtra("isScann", true);
                    }
                    intent.putExtra("results", results);
                    // When launched with isResult, the response goes back to the caller under
                    // result code 161 instead of starting a new screen.
                    if (mIsResult) {
                        setResult(REQUEST_CODE_CAPTURE_CAMEIA, intent);
                    } else {
                        startActivity(intent);
                    }
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    finish();

                    // Cleared after use, so a later message 3 without a fresh response shows the
                    // failure toast instead.
                    results = null;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The extras are read before initView because it picks the back label from mIsBackContact;
     * status bar hiding is only applied above API 19, and older versions hide the placeholder view
     * instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_scann);
        if (android.os.Build.VERSION.SDK_INT > 19) {
            StatusBarUtils.hideStateBar(this);
        } else {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        mIsResult = getIntent().getBooleanExtra("isResult", false);
        mIsBackContact = getIntent().getBooleanExtra("isBackContact", false);
        mIsParse = getIntent().getBooleanExtra("isParse", false);
        initView();
        registerConnectivityReceive();
    }

    private void initView() {
        // Removing a leftover capture keeps dpPost2 from uploading a card from an earlier run; if
        // nothing new is written, reading the missing file fails and dpPost2 ends with the failure
        // toast.
        File files = new File(BitmapUtils.file_name + "/galtaren/card/Card.JPEG");//拍照后的文件名~
        if (files.exists()) {
            files.delete();
        }

        mLlNotNetworkCardMask = (LinearLayout) findViewById(R.id.ll_not_network_card_mask);
        mTvNoNetCardHint = (TextView) findViewById(R.id.tv_no_net_card_hint);
        //设置字体加粗
        mTvNoNetCardHint.getPaint().setFakeBoldText(true);

        mSurface_view = (SurfaceView) findViewById(R.id.surface_view);
        //不将SurfaceView放在最顶层
        mSurface_view.setZOrderOnTop(false);
        mSurfaceHolder = mSurface_view.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);//使窗口支持透明度
        mSurfaceHolder.addCallback(this);//添加回调
        // The push-buffer type is what camera previews need on old platform versions; newer ones
        // set it automatically.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mCamera_view = (CameraTopRectView) findViewById(R.id.camera_view);
        // Registers this activity, so the view's end-of-effect callback reaches scanEnd, which
        // sends message 3.
        mCamera_view.setScanEddectEndListener(this);
        //装载动画资源
        animation = AnimationUtils.loadAnimation(BusinessCardScanActivity.this, R.anim.translation_lower);
        animation.setAnimationListener(BusinessCardScanActivity.this);
        mRl_pictures = (RelativeLayout) findViewById(R.id.rl_pictures);
        mBtn_pictures = (Button) findViewById(R.id.btn_pictures);
        mBtn_pictures.setOnClickListener(this);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        //二维码
        mBtn_sweep_code = (Button) findViewById(R.id.btn_sweep_code);
        mBtn_sweep_code.setOnClickListener(this);

        Button btn_sweep_card = (Button) findViewById(R.id.btn_sweep_card);
        TextView tv_back = (TextView) findViewById(R.id.tv_back_card);
        //根据从Titledetails还是从Special_Btn_preview过来判断扫描后需要返回到哪~
        if (mIsBackContact) {
            tv_back.setText(getString(R.string.titledetails));
        } else {
            tv_back.setText(getString(R.string.personal_new_storage));
        }
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        TextView tv_photo_album = (TextView) findViewById(R.id.tv_photo_album);
        tv_photo_album.setOnClickListener(this);
        // Opening the camera here means the onResume that follows sees mCamera set and skips
        // reopening; the preview itself starts in surfaceCreated.
        initCamera();
        // Applies the offline state at once; the receiver registered after initView updates it on
        // later connectivity broadcasts.
        if (!NetworkUtils.isNetworkAvailable()) {
            notNetWorkShow();
        }
    }

    private void registerConnectivityReceive() {
        mConnectivityReceiver = new ConnectivityReceive();
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, connectivityFilter);
    }

    /**
     * Ignores the broadcast's contents and rechecks availability each time, switching between mask
     * shown with shutter disabled and mask hidden with shutter enabled.
     */
    private class ConnectivityReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable()) {
                netWorkNormalShow();
            } else {
                notNetWorkShow();
            }
        }
    }

    /**
     * 初始化相机,并且将相机参数和属性设置
     */
    private void initCamera() {
        // Opens the back camera if none is held, then sets JPEG output, a focus mode and a picture
        // size chosen from the screen resolution. With no camera it only shows a toast about
        // camera permission, leaving mCamera null so the shutter click does nothing.
        Log.d(TAG, "initCamera: ");
        if (mCamera == null)
            mCamera = getCameraInstance();
        if (mCamera != null) {
            mParameters = mCamera.getParameters();
            mParameters.setPictureFormat(ImageFormat.JPEG);
            // Continuous-picture focus is preferred over auto; if neither is supported, the
            // device's default mode stays.
            if (getCameraFocusable() != null) {
                mParameters.setFocusMode(getCameraFocusable());
            }

            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            smallestScreenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
            double screenInch = UiUtils.getScreenInch(this);
            Log.d(TAG, "initCamera: screenInch-" + screenInch + " heightPixels-" + metrics.heightPixels + " widthPixels-" + metrics.widthPixels);

            // Saved before any override, so it can be restored when the chosen size is not
            // supported.
            Camera.Size defaultSize = mParameters.getPictureSize();
            //根据屏幕分辨率选择拍照尺寸
            if (metrics.heightPixels == 1920 && metrics.widthPixels == 1080) {
                mParameters.setPictureSize(800, 600);
            } else if (metrics.heightPixels == 1794 && metrics.widthPixels == 1080) {
                mParameters.setPictureSize(700, 400);
            } else if (metrics.heightPixels == 1808 && metrics.widthPixels == 1080) {
                mParameters.setPictureSize(1280, 720);
            } else if (metrics.heightPixels == 2560 && metrics.widthPixels == 1440) {
                mParameters.setPictureSize(1920, 1080);
            } else if (smallestScreenWidthDp == 320) {
                mParameters.setPictureSize(1600, 1200);
            } else if (metrics.heightPixels == 960 && metrics.widthPixels == 540) {
                mParameters.setPictureSize(1600, 1200);
            } else {
                mParameters.setPictureSize(800, 600);
            }

            List<Camera.Size> pictureSizes = mParameters.getSupportedPictureSizes();


            for (int i = 0; i < pictureSizes.size(); i++) {
                Camera.Size size = pictureSizes.get(i);
                Log.d(TAG, "initCamera: height " + size.height + " width " + size.width);
            }
            // Camera.Size equality compares width and height, so a 1080x1920 screen that asks for
            // 800x600 on a camera lacking that size falls back to defaultSize.
            if (!pictureSizes.contains(mParameters.getPictureSize())) {
                mParameters.setPictureSize(defaultSize.width, defaultSize.height);
            }


            mCamera.setDisplayOrientation(90);//这个会垂直的效果~
            // Every change above edits only the local Parameters copy and takes effect only here.
            mCamera.setParameters(mParameters);
        } else {
            Toast.makeText(this, "请在手机设置里开放相机权限", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Only the shutter is disabled; the album entry stays clickable, and its upload is blocked by
     * the network check in onActivityResult.
     */
    private void notNetWorkShow() {
        mLlNotNetworkCardMask.setVisibility(View.VISIBLE);
        mTvNoNetCardHint.setVisibility(View.VISIBLE);
        mBtn_pictures.setEnabled(false);
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance() {
        // Returns null when no back camera is found (id -1) or Camera.open throws, e.g. when
        // another app holds the camera; initCamera checks for null.
        Camera c = null;
        try {
            int cameraId = getCameraId();
            if (cameraId >= 0) {
                c = Camera.open(cameraId); // attempt to get a Camera instance
            }
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            Log.e(TAG, "getCameraInstance: " + e.toString());
        }
        return c; // returns null if camera is unavailable
    }

    private String getCameraFocusable() {
        // Reads mParameters, so it must run after initCamera has filled it from the open camera.
        List<String> focusableModes = mParameters.getSupportedFocusModes();
        if (focusableModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }
        if (focusableModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            return Camera.Parameters.FOCUS_MODE_AUTO;
        }
        return null;
    }

    private int getCameraId() {
        // The loop does not stop at the first match, so with two back cameras the higher index
        // wins; the id stays -1 with no camera feature or no back camera.
        int cameraId = -1;

        if (checkCameraHardware(this)) {
            int cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                }
            }
        }

        return cameraId;
    }

    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCamera is null after onPause or surfaceDestroyed. The holder calls surfaceCreated only
        // when a surface is created, so if the surface survived the pause the preview is restarted
        // by calling it directly.
        if (mCamera == null) {
            initCamera();
            if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                surfaceCreated(mSurfaceHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the activity is in the background; onResume reopens it.
        if (mCamera != null) {
            isPreviewing = false;
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        unRegisterConnectivityRecevie();
    }

    private void unRegisterConnectivityRecevie() {
        // Guards the unregister call with a null check, since unregisterReceiver throws for a
        // receiver that was never registered.
        if (mConnectivityReceiver != null)
            unregisterReceiver(mConnectivityReceiver);
    }

    private void resetScan() {
        // Called after a failed upload: allows another capture and restarts the preview stopped
        // when the previous picture was taken.
        isClick = true;
        if (mCamera != null) {
            mCamera.startPreview();
            isPreviewing = true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    if (Build.VERSION.SDK_INT >= 19) {
                        // 4.4及以上系统使用这个方法处理图片

                        handleImageOnKitKat(data);
                    } else {
                        // 4.4以下系统使用这个方法处理图片
                        handleImageBeforeKitKat(data);
                    }
                    break;

                case CODE_RESULT_REQUEST:
                    // Checked only after cropping, so offline the crop can finish but nothing is
                    // uploaded.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtil.showToast(this, getString(R.string.not_net_hint));
                        return;
                    }
                    Log.d(TAG, "onActivityResult: albumPhotoPath-" + albumPhotoPath);
                    // The crop result was written to Card.JPEG through EXTRA_OUTPUT, so the upload
                    // reads that file rather than the returned intent.
                    final String parsePath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
                    if (!mIsParse) {
                        loadDialog = LoadingDialog.showLoading(BusinessCardScanActivity.this, getString(R.string.business_scan_loading_hint), false, null, -0.05f, R.layout.login_load_anim_layout);
                        // The network call runs off the main thread and dpPost2 reports back
                        // through handlers; isPhoto true makes it send message 3 itself, since no
                        // scan effect runs on this path.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File files = new File(parsePath);//裁剪后的文件名
                                dpPost2(files, true);
                            }
                        }).start();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(BusinessCardScanActivity.this, UserCardPreviewActivity.class);
                        setResult(REQUEST_CODE_CAPTURE_CAMEIA, intent);
                        finish();
                    }

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on a worker thread: reads the whole file into memory, posts it as a multipart part
     * named file with its byte length in the query, and reports through handlers. Returns the body
     * on HTTP 200 and an empty string otherwise; isPhoto true also sends message 3 straight after
     * 2.
     */
    private String dpPost2(File file, boolean isPhoto) {
        Log.d(TAG, "dpPost2: file " + file + " isPhoto-" + isPhoto);
        byte[] bytes = null;
        if (file != null) {
            //文件转字节数组
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Copies in 1000-byte chunks; a 2500-byte file takes reads of 1000, 1000 and 500
                // before -1 ends the loop.
                ByteArrayOutputStream bos = new ByteArrayOutputStream(
                        1000);
                byte[] b = new byte[1000];
                int n;
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                bos.close();
                bytes = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "dpPost2: e-" + e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.d(TAG, "dpPost2: bytes-" + bytes);
        String result = "";
        // bytes stays null when the file is missing or unreadable, e.g. nothing replaced the
        // Card.JPEG deleted in initView; the failure is shown on the main thread and the activity
        // finishes rather than retrying.
        if (bytes == null) {
            handlers.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(BusinessCardScanActivity.this, "扫描失败,请重试");
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    finish();
                }
            });
            return result;
        }
        Log.d(TAG, "dpPost2: bytes " + bytes.length);
        // The size parameter carries the exact upload length; the URL returned by
        // HttpClientService.server is the one posted to.
        String path = com.galtaren.http.HttpClientService.server("http://bcr2.intsig.net/BCRService/BCR_VCF2?user=scanner@mail.example&pass=YOUR_PASSWORD&json=1&lang=15&size=" + bytes.length);
        // The pass value is replaced with *** before logging.
        Log.d(TAG, "dpPost2: url " + path.replaceFirst("pass=[^&]*", "pass=***"));
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(path);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addBinaryBody("file", bytes);
            post.setEntity(builder.setCharset(CharsetUtils.get("UTF-8")).build());
            HttpResponse httpResponse = httpclient.execute(post);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Message msg = new Message();
            // Stops the scan effect as soon as any response arrives; message 2 restarts it on
            // success.
            mCamera_view.isStartScann(false);
            Log.d(TAG, "dpPost2: statusCode " + statusCode);
            if (statusCode == 200) {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                msg.obj = result;
                msg.what = 2;
                // Both messages go from this thread to the same handler, so 2 is handled before 3
                // and results is already set when 3 reads it.
                handlers.sendMessage(msg);
                if (isPhoto) {
                    handlers.sendEmptyMessage(3);
                }

            } else {
                // obj holds the status code, which case 1 does not read; the early return yields
                // the same empty string as the end of the method.
                msg.obj = statusCode;
                msg.what = 1;
                handlers.sendMessage(msg);
                return "";

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from building or sending the request, such as a network failure, is
            // reported as message 1.
            handlers.sendEmptyMessage(1);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data) {
        // Resolves a file path according to the Uri's form, then crops from the Uri itself in
        // every case.
        Uri uri = data.getData();

        Log.d("TAG", "handleImageOnKitKat: uri is " + uri);
        if (DocumentsContract.isDocumentUri(this, uri)) {

            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form type:number, e.g. image:42, and only 42 goes
                // into the _id selection.
                String id = docId.split(":")[1];
                // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                albumPhotoPath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download document ids are plain numbers, parsed as long and appended to the
                // public downloads Uri; Long.valueOf throws on an id that is not numeric.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                albumPhotoPath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            albumPhotoPath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片对应的路径
            albumPhotoPath = uri.getPath();
        }
        cropRawPhoto(uri);
    }

    private void handleImageBeforeKitKat(Intent data) {
        // Before API 19 the picker returns a plain content Uri, so it is queried directly with no
        // selection.
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        albumPhotoPath = imagePath;
        cropRawPhoto(uri);
    }

    /**
     * 通过uri和selecion来获取真实的图片路径,从相册获取图片时，要判断是有4.4及以上还是4.4及以下获取图片的uri方式不同
     *
     * @param uri
     * @param selection
     * @return
     */
    private String getImagePath(Uri uri, String selection) {
        // Takes the DATA column of the first matching row; returns null if the query gives no
        // cursor or no rows. With a null selection the Uri alone picks the row.
        String path = null;
        // 通过uri和selecion来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 裁剪原始的图片
     */
    public void cropRawPhoto(Uri uri) {
        // 创建保存图片的文件夹
        File file = new File(BitmapUtils.file_name + "/galtaren/card");

        // mkdirs creates both the galtaren and card levels when missing, since the crop output
        // file is written inside them.
        if (!file.exists()) {
            file.mkdirs();
        }

        String fileName = BitmapUtils.file_name + "/galtaren/card/" + "Card.JPEG";

        Uri outputUri = Uri.fromFile(new File(fileName));

        Intent intent = new Intent("com.android.camera.action.CROP");//打开系统自带的裁剪图片的intent
        if (Build.VERSION.SDK_INT >= 24) {
            // Grants the crop activity read access to the picked Uri on API 24 and above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }


        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");

        //根据宽高比输出
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);

        int userCardImgWith = (int) getResources().getDimension(R.dimen.user_card_img_width);
        int userCardImgHeight = (int) getResources().getDimension(R.dimen.user_card_img_height);
        Log.d(TAG, "cropRawPhoto: albumPhotoPath-" + albumPhotoPath);

        // outputX and outputY scale the crop to the user_card_img dimensions, read from resources
        // in pixels and truncated to int, while the 16:9 aspect fixes the selection shape.
        intent.putExtra("outputX", userCardImgWith);
        intent.putExtra("outputY", userCardImgHeight);

        // With return-data false the bitmap is not returned in the intent; it is written to
        // outputUri, the file onActivityResult uploads.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // The preview is stopped while the crop screen is shown.
        if (mCamera != null)
            mCamera.stopPreview();
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }


    private void netWorkNormalShow() {
        mLlNotNetworkCardMask.setVisibility(View.GONE);
        mTvNoNetCardHint.setVisibility(View.GONE);
        mBtn_pictures.setEnabled(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Focuses first and shoots only on success, and only while isClick allows; a failed
            // focus does nothing until the button is pressed again.
            case R.id.btn_pictures:
                if (mCamera == null) {
                    break;
                }
                //对焦,不然拍照的时候是模糊的。
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        Log.d(TAG, "onAutoFocus: success " + success);
                        //success ture 表示对焦成功 succes false 表示没有对焦成功
                        //只有对焦成功 才允许拍照
                        if (success && isClick) {
                            mCamera.takePicture(null, null, picCallback);
                            isClick = false;
                        }
                    }
                });
                break;
            case R.id.btn_sweep_code:
                // Opens the code scanner and closes this screen, with an exit animation and no
                // enter animation.
                Intent intent_sweep=new Intent(BusinessCardScanActivity.this,CaptureActivity.class);
                startActivity(intent_sweep);
                finish();
                overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                break;
            case R.id.rl_back:
                BusinessCardScanActivity.this.finish();
                overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                break;
            case R.id.tv_photo_album:
                // The picked image comes back as REQUEST_CODE_PICK_IMAGE and goes on to the crop
                // step.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        // Binds the preview to the holder and starts it; onResume also calls this directly.
        // Nothing happens when no camera is open.
        if (mCamera != null) {
            try {

                mCamera.setPreviewDisplay(mSurfaceHolder);

                mCamera.startPreview();
                isPreviewing = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Releases the camera together with the surface, so onResume later finds mCamera null and
        // reopens it.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Runs after takePicture: decodes the JPEG, saves it to Card.JPEG, then either uploads on a
     * worker thread with the scan effect running or, with mIsParse, returns to the caller.
     */
    Camera.PictureCallback picCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            //停止camera的preview
            mCamera.stopPreview();
            //文件路径
            String filePath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
            Bitmap orgBitmap = BitmapUtils.Bytes2Bitmap(data);
            if (mCamera_view != null) {
                // The frame rectangle values are only logged; the saved image is the whole photo.
                Rect rectSize = mCamera_view.getRectSize();
                int width = rectSize.width();
                int height = rectSize.height();
                int left = rectSize.left;
                int right = rectSize.right;
                int top = rectSize.top;
                //获取拍照的图片的分辨率
                int photoWidth = orgBitmap.getWidth();
                int photoHeight = orgBitmap.getHeight();
                Log.d(TAG, "onPictureTaken: smallestScreenWidthDp " + smallestScreenWidthDp + " photoWidth-" + photoWidth + " photoHeight-" + photoHeight);

                Log.d(TAG, "onPictureTaken: rectSize.left-" + left + " rectSize.top-" + top + " rectSize.width()-" + width + " rectSize.height()-" + height);
                Log.d(TAG, "onPictureTaken: heightPixels-" + metrics.heightPixels + " widthPixels-" + metrics.widthPixels);
                try {
                    // Called with the full width and height, so no area is cut off; if it throws,
                    // the callback returns without saving or uploading.
                    orgBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, photoWidth, photoHeight);
                } catch (Exception e) {
                    Log.d(TAG, "onPictureTaken: ex " + e.getMessage());
                    return;
                }

                // Overwrites the file that the upload reads next.
                BitmapUtils.saveBitmap(orgBitmap, filePath);
            }

            final String parsePath = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";


            Log.d(TAG, "onPictureTaken: albumPhotoPath-" + albumPhotoPath);
            if (!mIsParse) {
                // The scan effect starts before the upload; message 2 resets its delay, and when
                // it ends scanEnd sends 3.
                mCamera_view.isStartScann(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File files = new File(parsePath);//拍照的文件名
                        // isPhoto false, so message 3 comes from scanEnd and not from dpPost2.
                        dpPost2(files, false);
                    }
                }).start();
            } else {
                Intent intent = new Intent();
                intent.setClass(BusinessCardScanActivity.this, UserCardPreviewActivity.class);
                setResult(REQUEST_CODE_CAPTURE_CAMEIA, intent);
                finish();
            }
        }
    };

    /**
     * Posts a file plus key, secret, typeId and format as UTF-8 text parts. Format json adds a
     * JSON accept header, and xml or empty adds a header listing HTML and XML types. Reports
     * message 2 on HTTP 200 and 1 otherwise, never 3, and returns the body or an empty string;
     * IOExceptions are only printed.
     */
    private final String doPost(String upath, File file, String key, String secret, String typeld, String forma) {
        String result = "";
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(upath);
            if ("json".equalsIgnoreCase(forma)) {
                httppost.setHeader("accept", "application/json");
            } else if ("xml".equalsIgnoreCase(forma) || "".equalsIgnoreCase(forma)) {
                httppost.setHeader("accecp",
                        "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            }
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            FileBody fileBody = new FileBody(file);
            builder.addPart("file", fileBody);
            org.apache.http.entity.mime.content.StringBody sb;
            sb = new org.apache.http.entity.mime.content.StringBody(key, ContentType.create("text/plain", Consts.UTF_8));
            builder.addPart("key", sb);
            sb = new org.apache.http.entity.mime.content.StringBody(secret, ContentType.create("text/plain", Consts.UTF_8));
            builder.addPart("secret", sb);
            sb = new org.apache.http.entity.mime.content.StringBody(typeld, ContentType.create("text/plain", Consts.UTF_8));
            builder.addPart("typeId", sb);
            sb = new org.apache.http.entity.mime.content.StringBody(forma, ContentType.create("text/plain", Consts.UTF_8));
            builder.addPart("format", sb);
            httppost.setEntity(builder.setCharset(CharsetUtils.get("UTF-8")).build());
            HttpResponse httpResponse = httpclient.execute(httppost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Message msg = new Message();
            if (statusCode == 200) {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                msg.obj = result;
                msg.what = 2;
                handlers.sendMessage(msg);
            } else {
                msg.obj = statusCode;
                msg.what = 1;
                handlers.sendMessage(msg);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void scanEnd() {
        // Sends 3 so the handler forwards the stored results, or shows the failure toast if no
        // response arrived.
        Log.d(TAG, "scanEnd: ");
        if (handlers != null) {
            handlers.sendEmptyMessage(3);
        }
    }

}
