/*
 * Shows one large image (a stored head or card picture, or a bitmap passed in the intent) and lets
 * the user replace it with a camera shot or a gallery pick that is then square-cropped. onCreate
 * reads the intent extras into head_name, flag, mclass and bm, starts the album list fetch, and
 * then initView picks the image source and layout from those fields. The img_more button opens a
 * chooser, and onActivityResult chains pick or capture into cropRawPhoto, and then the crop result
 * into askSetHead. askSetHead either hands the bytes back to a business-card caller through
 * setResult(1), or uploads them in setUserHead, which saves the image locally, broadcasts the
 * change and sets result 2. Network calls run in AsyncTasks, and their onPostExecute callbacks
 * touch activity fields on the main thread.
 */
package com.galtaren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gg.framework.api.address.picture.list.GetPictureListResponseArgs;
import com.gg.framework.api.address.picture.list.entity.Picture;
import com.google.gson.Gson;
import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.ImageLoadingDialog;
import com.galtaren.dialog.LoadingDialog;
import com.galtaren.dialog.PhotoSelectDialog;
import com.galtaren.user.PicInfo;
import com.galtaren.user.UserHead;
import com.galtaren.user.UserInfo;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StatusBarUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.UiUtils;
import com.galtaren.util.XTHPreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Activity that serves as both viewer and editor for one picture; it also reacts as a click
 * listener for its own back, layout and more buttons through onClick.
 */
public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A fixed name, so the camera output path and the path read back after capture always
     * match, even when the process is recreated in between.
     */
    private static final String IMAGE_FILE_NAME = "camera_capture";
    /**
     * The three request codes tell the results apart in onActivityResult. A pick or capture result
     * leads to a crop request, and the crop result leads to the upload.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x00A0;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0x00A1;
    private static final int CODE_RESULT_REQUEST = 0x00A2;
    private ImageView img_bigbg, img_more;
    /**
     * getPic keeps mAddPic and mDeletePic as the last two entries of mBitmapList.
     */
    private RelativeLayout btn_back;    private Picture mAddPic;
    private Picture mDeletePic;
    /**
     * Pixel size asked of the crop activity; with the 1:1 aspect ratio the cropped image comes out
     * 600 by 600.
     */
    private static final int output_X = 600;
    private static final int output_Y = 600;
    /**
     * When flag is "3" the more button is hidden in initView. mGlide is set up with no memory or
     * disk caching.
     */
    private String flag;    private RequestManager mGlide;
    /**
     * Filled asynchronously by getPic, one entry per picture id returned by the album list.
     */
    private List<Picture> mBitmapList;
    private UserHead mUserHead;
    /**
     * Runs the album HTTP requests. It is created in onCreate before getPicList, so the background
     * tasks never see it unset.
     */
    private PicInfo picInfo;
    /**
     * Relative path appended to BitmapUtils.file_name, used both to read the shown image and to
     * save the uploaded one. It is also matched against the login number to decide whether the
     * picture is the user's own.
     */
    private String head_name;
    /**
     * Caller name from the "class" extra. "BusinessCardActivity" switches the head-name extra key
     * and makes askSetHead return bytes instead of uploading.
     */
    private String mclass;
    private boolean isFriendHead;
    private String TAG = PhotoAlbumActivity.class.getName();
    /**
     * Bitmap from the "image" entry of the "bundle" extra; initView shows it only when head_name
     * is null.
     */
    private Bitmap bm;
    /**
     * Crop output location, read back for CODE_RESULT_REQUEST and deleted after a successful
     * upload; cropRawPhoto creates its galtaren directory first.
     */
    private Uri temporaryUri = Uri.fromFile(new File(BitmapUtils.file_name + "/galtaren/temporary.JPEG"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoalbum);
        StatusBarUtils.StatusBarDarkMode(this);
        // The list and picInfo must exist before getPicList, because its background task and
        // callbacks use both.
        mBitmapList = new ArrayList<>();
        picInfo = new PicInfo();
        RequestOptions options = new RequestOptions();
        // No memory cache and no disk cache, so each image loaded through mGlide is fetched again
        // rather than served stale.
        options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        mGlide = Glide.with(this);
        mGlide.applyDefaultRequestOptions(options).asBitmap();
        getPicList(this);
        flag = getIntent().getStringExtra("flag");
        mclass = getIntent().getStringExtra("class");
        String mheadname = null;
        // A business-card caller passes the file name under "cardheadname"; every other caller
        // uses "headname".
        if (mclass != null && mclass.equals("BusinessCardActivity")) {
            mheadname = getIntent().getStringExtra("cardheadname");
        } else {
            mheadname = getIntent().getStringExtra("headname");
        }
        isFriendHead = getIntent().getBooleanExtra("isFriendHead",false);
        // Whichever branch runs, head_name ends up equal to mheadname and bm comes from the
        // "bundle" extra when present; the first branch differs only by its log line.
        if (flag != null && "3".equals(flag) && mheadname != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (getIntent() != null) {
                if (bundle != null) {
                    bm = (Bitmap) bundle.getParcelable("image");
                }
                head_name = mheadname;
                Log.e(TAG, "onCreate: head_name-" + head_name);
            }
        } else {
            head_name = mheadname;
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (getIntent() != null && bundle != null) {
                bm = (Bitmap) bundle.getParcelable("image");
            }
        }
        Log.e(TAG, "onCreate: flag="+flag+"class="+mclass+"name="+mheadname+"image="+(bm == null));
        // Runs last because initView reads head_name, bm and flag set above.
        initView();
    }

     /**
      * Fetches the album list. On a 200 status it parses the JSON body and starts one getPic per
      * file id, so an empty list starts none. A 403 status calls UserInfo.exeGetLoginIMEI, a null
      * response is ignored, and parse or IO errors are only printed.
      */
     private void getPicList(final Context context) {
         new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return picInfo.executeGetPicList();
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                if (httpResponse != null) {
                    int responseCode = httpResponse.getStatusLine().getStatusCode();
                    if (responseCode == 200) {
                        try {
                            Gson gson = new Gson();
                            String jsonResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                            GetPictureListResponseArgs getPictureListResponseArgs = gson.fromJson(jsonResult, GetPictureListResponseArgs.class);
                            List<Picture> list = getPictureListResponseArgs.getPictureList();
                            // Each id gets its own AsyncTask, so the order of entries in
                            // mBitmapList follows completion order, not list order.
                            for (int i = 0; i < list.size(); i++) {
                                int pic_id = list.get(i).getFileId();
                                getPic(pic_id + "", context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (responseCode == 403) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.exeGetLoginIMEI(context);
                    }
                }
            }
        }.execute();
    }

    private void initView() {
        btn_back =  findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        // The loading dialog is dismissed by a zero-delay post, which runs on the next pass of the
        // main loop after initView returns.
        final ImageLoadingDialog imgdialog = new ImageLoadingDialog(this);
        imgdialog.setCanceledOnTouchOutside(false);
        imgdialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imgdialog.dismiss();
            }
        }, 0);
        RelativeLayout rl = findViewById(R.id.rl_navigation_photo);
        String loginno_from_file = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        Log.d(TAG, "initView: currentLoginNo-" + loginno_from_file);
        // For the user's own picture the navigation bar is shown and the two layouts get no close
        // listener. For anyone else's picture, tapping either layout closes the screen through
        // onClick.
        if (head_name != null && head_name.contains(loginno_from_file)) {
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setOnClickListener(this);
            RelativeLayout more_rl = findViewById(R.id.rimg_rl_layout);
            more_rl.setOnClickListener(this);
        }
        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);
        img_bigbg = findViewById(R.id.img_bigbg);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img_bigbg.getLayoutParams();
        linearParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Height equals screen width in pixels, which makes the view square on a full-width
        // layout; for example, a 1080-pixel-wide screen gives a 1080-pixel-high image area.
        linearParams.height = dm1.widthPixels;
        linearParams.setMargins(0, (int) getResources().getDimension(R.dimen.photo_album_img_margin_top), 0, 0);
        img_bigbg.setLayoutParams(linearParams);
        Bitmap bitmap;
        // The case is chosen by a substring of head_name. Only the card preview and card.png cases
        // fall back to a drawable when the file is missing; the friend and default cases keep
        // whatever the layout shows.
        if (head_name != null) {
            String file_name = BitmapUtils.file_name + head_name;
            bitmap = BitmapUtils.getBitmap(file_name);
            if (head_name.contains("Card_PreView.JPEG_")) {
                if (bitmap != null) {
                    img_bigbg.setImageBitmap(bitmap);
                } else {
                    img_bigbg.setImageResource(R.drawable.head_small);
                }
            } else if (head_name.contains("card.png_")) {
                // A card image drops the square layout for a fixed 203dp height with a 113dp top
                // margin, and FIT_XY stretches it to fill.
                img_bigbg.setScaleType(ImageView.ScaleType.FIT_XY);
                linearParams.height = UiUtils.dp2px(this, 203);
                linearParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                linearParams.setMargins(0, UiUtils.dp2px(this, 113), 0, 0);
                img_bigbg.setLayoutParams(linearParams);
                if (bitmap != null) {
                    img_bigbg.setImageBitmap(bitmap);
                } else {
                    img_bigbg.setImageResource(R.drawable.usercard_title_bg);
                }
            } else if (head_name.contains("friend")) {
                if (bitmap != null) {
                    if (TextUtils.equals(mclass, "ContactDetails")) {
                    }
                    img_bigbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img_bigbg.setImageBitmap(bitmap);
                }
            } else {
                if (bitmap != null) {
                    img_bigbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img_bigbg.setImageBitmap(bitmap);
                }
            }
        } else {
            // With no file name, the passed-in bitmap is shown if there is one, otherwise the
            // default head drawable.
            if (bm != null) {
                img_bigbg.setImageBitmap(bm);
            } else {
                img_bigbg.setImageResource(R.drawable.default_head);
            }
        }
        img_more = findViewById(R.id.img_more);
        if (flag != null && flag.equals("3")) {
            // INVISIBLE keeps the button's space in the layout, so the header does not shift when
            // it is hidden.
            img_more.setVisibility(View.INVISIBLE);
        }
        img_more.setOnClickListener(this);
    }

    /**
     * Loads one picture by id, then moves the two marker entries back to the end after appending
     * it; for example, [A, add, del] plus B becomes [A, B, add, del]. The result is appended
     * without a null check.
     */
    private void getPic(final String pic_id, final Context context) {
         new AsyncTask<Void, Void, Picture>() {
            @Override
            protected Picture doInBackground(Void... voids) {
                return picInfo.executeGetPic(pic_id, context);
            }

            @Override
            protected void onPostExecute(Picture picture) {
                super.onPostExecute(picture);
                mBitmapList.remove(mAddPic);
                mBitmapList.remove(mDeletePic);
                mBitmapList.add(picture);
                mBitmapList.add(mAddPic);
                mBitmapList.add(mDeletePic);
            }
        }.execute();
    }     @Override
    public void onClick(View v) {
        // img_more opens the photo chooser. The back button and the two layouts close the screen
        // with the exit animation; the layouts only reach here when initView attached this
        // listener.
        switch (v.getId()) {
            case R.id.img_more:
                photoGraph();
                break;
            case R.id.btn_back:
            case R.id.rimg_rl_layout:
            case R.id.rl_navigation_photo:
                System.gc();
                finish();
                this.overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                break;
        }
    }

    /**
     * Builds the three-button chooser dialog: camera, gallery and cancel. Each button dismisses
     * the dialog after acting.
     */
    private void photoGraph() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.photoalbunm_dialog_layout, null);
        PhotoSelectDialog.Builder builder = new PhotoSelectDialog.Builder(this, 560, 300, Gravity.CENTER, -0.05f);
        builder.setContentView(view)
                .setPhotographButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The capture is written to a fixed file in the external storage root;
                        // onActivityResult rebuilds the same path from IMAGE_FILE_NAME instead of
                        // reading it from the result intent.
                        Uri imageUri = Uri.fromFile(new java.io.File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));



                        // Starts the camera only when external storage is mounted; otherwise it
                        // shows a toast, and the dialog is dismissed either way.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra("android.intent.extra.quickCapture", true);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
                            PhotoAlbumActivity.this.overridePendingTransition(R.anim.dial_add_enter, 0);
                        } else {
                            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setSelectButton("从相册选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK,null);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                        dialog.dismiss();
                    }
                })
                .setCancelButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.gc();
            finish();
            this.overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    cropRawPhoto(data.getData());
                    break;
                case REQUEST_CODE_CAPTURE_CAMEIA:
                    File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                    // Crops the file the camera wrote through EXTRA_OUTPUT.
                    cropRawPhoto(Uri.fromFile(tempFile));
                    break;
                case CODE_RESULT_REQUEST:
                        // The cropped image is read from temporaryUri because cropRawPhoto asks
                        // for no return data. A failed decode shows a retry toast and uploads
                        // nothing.
                        Bitmap decodeBitmap = BitmapUtils.decodeUriAsBitmap(temporaryUri,this);
                    if (decodeBitmap != null) {
                        askSetHead(BitmapUtils.Bitmap2Bytes(decodeBitmap), this);
                    } else {
                        ToastUtil.showToast(this, "裁剪失败,请重试!");
                    }
                    // the crop result is written to temporaryUri, so the returned intent may be absent
                    Bundle extras = data != null ? data.getExtras() : null;
                    Log.d(TAG, "onActivityResult: extras "+extras);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends an image to the system crop activity with a 1:1 ratio, a 600 by 600 output and JPEG
     * format, written to temporaryUri. The directory is created first; the mkdirs result is not
     * checked.
     */
    public void cropRawPhoto(Uri data) {
        File file = new File(BitmapUtils.file_name + "/galtaren");
        if (!file.exists()) {
            file.mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        //设置宽高比例
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪图片宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        // With return-data false the bitmap is kept out of the result intent, and the only copy is
        // the file at temporaryUri.
        intent.putExtra("return-data", false);
        //裁剪后的图片Uri路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, temporaryUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CODE_RESULT_REQUEST);

    }

    /**
     * Has two paths. A business-card caller gets the bytes under "Bitmap" with result code 1 and a
     * local preview, and no network is used; the loading dialog closes right away and the screen
     * stays open. Any other caller needs the network and goes through setUserHead.
     */
    private void askSetHead(final byte[] bitmap, final Context context) {
        Log.d(TAG, "askSetHead mclass--" + mclass);
        if ("BusinessCardActivity".equals(mclass)) {
            final LoadingDialog dialog = LoadingDialog.showLoading(this, getResources().getString(R.string.card_pic_update_hint), false, null, 0, R.layout.login_load_anim_layout);
            Intent intent = new Intent(this, BusinessCardActivity.class);
            intent.putExtra("Bitmap", bitmap);
            img_bigbg.setImageBitmap((BitmapUtils.Bytes2Bitmap(bitmap)));
            setResult(1, intent);
            dialog.dismiss();
        } else {
            // Checks the network before showing the loading dialog, so no dialog is left up when
            // offline.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtil.showToast(this, getString(R.string.not_net_hint));
            } else {
                final LoadingDialog dialog = LoadingDialog.showLoading(this, getResources().getString(R.string.pic_update_hint), false, null, 0, R.layout.login_load_anim_layout);
                setUserHead(bitmap, isFriendHead, dialog, context);
            }
        }
    }

     /**
      * Converts the bytes with BitmapUtils.bitmapToString and uploads them through
      * UserHead.setUserHead. Null or empty input skips the request and yields 201, which
      * onPostExecute treats as failure because only 200 counts as success.
      */
     private void setUserHead(final byte[] bitmap, final boolean isFriendHead, final LoadingDialog dialog, final Context context) {
        mUserHead = new UserHead();
        new AsyncTask<Void, Void, Integer>() {
            // Holds the converted bytes from the background thread to onPostExecute, where they
            // are decoded back into the bitmap to save and show.
            byte[] mbitmap = null;
            @Override
            protected Integer doInBackground(Void... voids) {
                int result;
                if (bitmap != null && bitmap.length > 0) {
                    mbitmap = BitmapUtils.bitmapToString(bitmap);
                    result = mUserHead.setUserHead(mbitmap, isFriendHead,  context);
                } else {
                    result = 201;                 }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                Log.d(TAG, "onPostExecute: result "+(result));
                // The card file at this path is deleted on both success and failure.
                String cardPatn = BitmapUtils.file_name + "/galtaren/card/Card.JPEG";
                if (result == 200) {
                    Log.d(TAG, "onPostExecute: head_name "+head_name);
                    Bitmap bitPhoto = BitmapUtils.Bytes2Bitmap(mbitmap);
                    // Saved to the same path initView reads from, so reopening this screen shows
                    // the new image.
                    BitmapUtils.saveBitmap(bitPhoto, BitmapUtils.file_name + head_name);
                    mbitmap = null;
                    File cardfile = new File(cardPatn);
                    if (cardfile.exists()) {
                        cardfile.delete();
                    }
                    // The crop file is removed only after a successful upload; on failure it stays
                    // on disk.
                    File file = new File(BitmapUtils.file_name + "/galtaren/temporary.JPEG");
                    if (file.exists()){
                        file.delete();
                    }
                    Log.d(TAG, "onPostExecute: uri-"+temporaryUri);
                    final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PhotoAlbumActivity.this);
                    // The local "action_head_changed" broadcast is sent 500 ms later rather than
                    // at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            broadcastManager.sendBroadcast(new Intent("action_head_changed"));
                        }
                    },500);
                    img_bigbg.setImageBitmap(bitPhoto);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // On success the screen stays open and returns result 2 with the head path
                    // under "path". On failure it shows a toast and finishes with no result set
                    // here.
                    Intent intent1 = new Intent(PhotoAlbumActivity.this, BasicInformationActivity.class);
                    intent1.putExtra("path", head_name);
                    setResult(2, intent1);
                } else {
                    File file = new File(cardPatn);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(PhotoAlbumActivity.this, "头像设置失败！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }.execute();
    }
    /**
     * Uploads picture data. On a 200 status it stores the response ETag and the file id parsed
     * from the JSON body in preferences; a 403 status calls UserInfo.exeGetLoginIMEI.
     */
    private void addPic(final byte[] fileData, final int fileId, final String fileName, final int groupId, final Context context) {
         new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return picInfo.executeAddPic(fileData, fileId, fileName, groupId);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                Log.e(TAG, "onPostExecute: 上传相册列表:responseCode:" + responseCode);
                if (responseCode == 200) {
                    // The ETag header from the response is saved as the head-list ETag.
                    Header etag = httpResponse.getFirstHeader("ETag");
                    String value = etag.getValue();
                    XTHPreferenceUtils.getInstance().setHeadListEtag(value);
                    Gson gson = new Gson();
                    try {
                        String jsonResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        // Only the file id of the returned Picture is kept; a null parse result
                        // stores nothing.
                        Picture picture = gson.fromJson(jsonResult, Picture.class);
                        if (picture != null) {
                            int id = picture.getFileId();
                            XTHPreferenceUtils.getInstance().setPhotoId(id);
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else if (responseCode == 403) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.exeGetLoginIMEI(context);
                }
            }
        }.execute();
    }

    /**
     * Deletes a picture by id. On a 200 status it stores the new ETag and shows a success toast; a
     * 403 status calls UserInfo.exeGetLoginIMEI.
     */
    private void deletePic(final String pic_id, final Context context) {
         new AsyncTask<Void, Void, HttpResponse>() {
            @Override
            protected HttpResponse doInBackground(Void... voids) {
                return picInfo.executedeletePic(pic_id);
            }

            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                super.onPostExecute(httpResponse);
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                if (responseCode == 200) {
                    Header etag = httpResponse.getFirstHeader("ETag");
                    String value = etag.getValue();
                    XTHPreferenceUtils.getInstance().setHeadListEtag(value);
                    Toast.makeText(PhotoAlbumActivity.this, "删除照片成功", Toast.LENGTH_SHORT).show();
                } else if (responseCode == 403) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.exeGetLoginIMEI(context);
                }
            }
        }.execute();
    }
}
