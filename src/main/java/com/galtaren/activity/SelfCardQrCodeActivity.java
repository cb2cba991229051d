/*
 * Shows the user's own QR code as an image with its generation date, with buttons to save it to
 * external storage, reset it, open the share screen, or close. On start it fetches the code in the
 * background when the network is available; otherwise it draws the last code cached in
 * preferences. If a fetch returns an empty code, the locally built coding is uploaded. A
 * successful upload fetches again with the hint flag on, so a second empty result ends in a toast
 * rather than another upload. Each code that arrives is cached and rendered into qrImage, and that
 * bitmap is what the save dialog writes.
 */
package com.galtaren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.qrcode.QrCodeRequsetArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.dialog.DetailsDialog;
import com.galtaren.user.QrCode;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.zijunlin.Zxing.Demo.QrCodeEncoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 自己的二维码
 */

public class SelfCardQrCodeActivity extends Activity implements View.OnClickListener {
    private String TAG = SelfCardQrCodeActivity.class.getSimpleName();
    private ImageView mImgQrCode;
    private TextView mTvTime;
    /**
     * Single helper used by both background tasks and the reset dialog; it is created in onCreate
     * before any task can run.
     */
    private QrCode mQrCode;
    /**
     * Null until showQrCode has run once; while null, the save dialog's positive button does
     * nothing.
     */
    private Bitmap qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_card_qr_code);

        Window window = getWindow();
        WindowManager.LayoutParams params= window.getAttributes();
        params.verticalMargin=-10.0f;//调节窗口的纵向位置
        window.setAttributes(params);

        mQrCode = new QrCode();

        initView();
        // The false flag means that an empty server code is silently replaced by the local coding
        // instead of prompting the user.
        if (NetworkUtils.isNetworkAvailable()) {
            getQrCode(false);
        } else {
            // Offline, only the value stored by a previous successful fetch can be shown; when
            // nothing is cached, the image and time text stay empty.
            String qrCode = XTHPreferenceUtils.getInstance().getQrCodeing();
            if (!TextUtils.isEmpty(qrCode))
                showQrCode(qrCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back and the close button both finish with the same animation resource for enter and
            // exit, so the two ways out look alike.
            finish();
            overridePendingTransition(R.anim.edit_btn_complete_enter, R.anim.edit_btn_complete_enter);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        mImgQrCode = (ImageView) findViewById(R.id.img_qr_code);
        mTvTime = (TextView) findViewById(R.id.tv_time);

        Button btnExport = (Button) findViewById(R.id.btn_export);
        btnExport.setOnClickListener(this);
        Button btnAgainSet = (Button) findViewById(R.id.btn_again_set);
        btnAgainSet.setOnClickListener(this);
        Button btnCloseQr = (Button) findViewById(R.id.btn_close_qr);
        btnCloseQr.setOnClickListener(this);
        Button btnShareQr = (Button) findViewById(R.id.btn_share_qr);
        btnShareQr.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before setContentView inflates the layout, lets the Calligraphy library
        // apply its fonts to the views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_again_set:
                delContactDialog();
                break;
            case R.id.btn_close_qr:
                finish();
                overridePendingTransition(R.anim.edit_btn_complete_enter, R.anim.edit_btn_complete_enter);
                break;
            case R.id.btn_export:
                saveErweima();
                break;
            case R.id.btn_share_qr:
                // The share screen opens on top of this one, which stays in the back stack.
                startActivity(new Intent(this, BusinessCardShareActivity.class));
                break;
        }
    }

    /**
     * Uploads args off the main thread and reports through a toast; isHint only controls whether
     * success is announced before the refetch.
     */
    private void updateCode(final QrCodeRequsetArgs args, final boolean isHint) {
        AsyncTask<Void, Void, Integer> updateQrCodeTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return mQrCode.updateQrCode(args);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                Log.d(TAG, "onPostExecute: updateCode-" + result);
                // Only status 200 counts as success; any other code shows the failure toast and
                // does not refetch.
                if (result == 200) {
                    if (isHint)
                        ToastUtil.showToast(SelfCardQrCodeActivity.this, "已重新设置");
                    // Refetching with isHint true stops a loop: if the server still returns an
                    // empty code, the user is asked to fill in card details instead of triggering
                    // another upload.
                    getQrCode(true);
                } else {
                    ToastUtil.showToast(SelfCardQrCodeActivity.this, "刷新失败");
                }
            }
        };
        updateQrCodeTask.execute();
    }

    private void getQrCode(final boolean isHint) {
        AsyncTask<Void, Void, QrCodeRequsetArgs> getQrCodeTask = new AsyncTask<Void, Void, QrCodeRequsetArgs>() {
            @Override
            protected QrCodeRequsetArgs doInBackground(Void... params) {
                return mQrCode.getQrCode();
            }

            @Override
            protected void onPostExecute(QrCodeRequsetArgs result) {
                super.onPostExecute(result);
                // A null result, such as a failed request, leaves the screen unchanged without any
                // message.
                if (result != null) {
                    String qrCode = result.getQrCode();
                    Log.d(TAG, "getQrCode onPostExecute: qrCode " + qrCode);
                    if (TextUtils.isEmpty(qrCode)) {
                        String qrCodeCoding = mQrCode.getQrCodeCoding();
                        Log.d(TAG, "getQrCode: qrCodeCoding " + qrCodeCoding + " isHint-" + isHint);
                        if (isHint) {
                            ToastUtil.showToast(SelfCardQrCodeActivity.this, "请先填写名片信息");
                        } else {
                            QrCodeRequsetArgs args = new QrCodeRequsetArgs();
                            args.setQrCode(qrCodeCoding);
                            updateCode(args, false);//设置本地名片的二维码
                        }
                    } else {
                        // Cached so that a later offline start can still draw this code.
                        XTHPreferenceUtils.getInstance().setQrCodeing(qrCode);
                        Log.d(TAG, "getQrCode onPostExecute: qrCode "  + qrCode);
                        showQrCode(qrCode);
                    }
                }
            }
        };
        getQrCodeTask.execute();
    }

    /**
     * Encodes qrCode into the bitmap kept for saving, then takes the generation time from the code
     * text itself.
     */
    private void showQrCode(String qrCode) {
        // 设置二维码图片
        qrImage = QrCodeEncoder.createQrCodeBitmap(qrCode);
        mImgQrCode.setImageBitmap(qrImage);

        // 获取二维码的生成时间
        BufferedReader buffReader = new BufferedReader(new StringReader(qrCode));
        int index = 0;
        String line = null;
        String time = null;
        try {
            // index counts from one, so time ends up holding the tenth line. With fewer than ten
            // lines it stays null and the failure text is shown.
            while ((line = buffReader.readLine()) != null) {
                index++;
                if (index == 10) {
                    time = line;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(time)) {
            // The pattern contains no regex metacharacters, so replaceAll removes the prefix
            // literally.
            time = time.replaceAll("X-TIME:", "");

            // Expects at least eight characters after the prefix. The inserts run in order on the
            // growing buffer: "abcdefgh" becomes "abcd年efgh", then "abcd年ef月gh", and inserting at
            // index 10, its current length, appends 日 before "生成" is added.
            StringBuilder buffer = new StringBuilder(time.substring(0, 8));
            Log.d(TAG, "showQrCode: buffer-" + buffer.toString());
            buffer.insert(4, "年");
            buffer.insert(7, "月");
            buffer.insert(10, "日");
            buffer.append("生成");

            mTvTime.setText(buffer.toString());
        } else {
            mTvTime.setText("时间获取失败");
        }
    }

    /**
     * 保存图片到手机
     */
    private void saveErweima() {
        AlertDialog.Builder saveBuilder = new AlertDialog.Builder(this)
                .setMessage("保存二维码").setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (qrImage != null) {
                            String str = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
                            // The file name comes from the current login number, so saving again
                            // overwrites the same file.
                            String imgPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + str + ".jpg";
                            BitmapUtils.saveBitmap(qrImage, imgPath);
                            Toast.makeText(SelfCardQrCodeActivity.this, "已保存到" + imgPath, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        AlertDialog saveDialog = saveBuilder.create();
        saveDialog.show();
    }

    // 重置二维码弹窗
    private void delContactDialog() {
        DetailsDialog.DetailsDialogBuilder delBuilder = new DetailsDialog.DetailsDialogBuilder(this, 16f, -0.07f);
        delBuilder.setContent("是否重置二维码?");
        String positiveText = "是";
        delBuilder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String qrCodeCoding = mQrCode.getQrCodeCoding();
                        // Reset sends the current local coding plus a fresh timestamp, so the
                        // server stores a regenerated code.
                        Log.d(TAG, "initView: qrCodeCoding " + qrCodeCoding + " qrCodeCoding-" + qrCodeCoding.length());
                        QrCodeRequsetArgs args = new QrCodeRequsetArgs();
                        args.setQrCode(qrCodeCoding);
                        // getQrDateTime must return a numeric string; otherwise Long.parseLong
                        // throws.
                        args.setTimestamp(Long.parseLong(QrCode.getQrDateTime()));
                        // isHint true shows the reset confirmation toast after a 200, and the
                        // refetch then redraws the image and date.
                        updateCode(args, true);//设置本地名片的二维码
                    }
                });
        String negativeText = "否";
        delBuilder.setNegativeButton(negativeText,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DetailsDialog dialog = delBuilder.create();
        dialog.show();
    }
}
