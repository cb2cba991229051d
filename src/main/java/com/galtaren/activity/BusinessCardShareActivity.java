/*
 * Shows the current user's business card, built from local UserDao data and a QR bitmap made from
 * a stored string. It saves a snapshot of the card layout to a file and shares that file to
 * WeChat. initView fills the views and then calls init, which captures the card view 100 ms later
 * and passes it to savePicture. savePicture writes the image under BitmapUtils.card_share_name as
 * "share_card.png_". onClick shares that same path, so sharing depends on the snapshot having been
 * written first.
 */
package com.galtaren.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.liudaixintongxun.contact.R;
import com.liudaixintongxun.contact.wxapi.WeChatShareHelper;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.util.ToastUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.zijunlin.Zxing.Demo.QrCodeEncoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BusinessCardShareActivity extends Activity implements View.OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_card_share_layout);
        initView();
    }

    private void initView() {
        LinearLayout llCardShare = (LinearLayout) findViewById(R.id.ll_card_share);

        PersonInfo personInfo = UserDao.getInstance().getPersonInfo();
        UserCard businessCardInfo = UserDao.getInstance().getBusinessCardInfo();
        TextView tvCardName = (TextView) this.findViewById(R.id.tv_card_name);
        TextView tvCardPosition = (TextView) this.findViewById(R.id.tv_card_position);
        TextView tvCardCompany = (TextView) this.findViewById(R.id.tv_card_company);
        TextView tvCardPhone = (TextView) this.findViewById(R.id.tv_card_phone);
        TextView tvCardAddress = (TextView) this.findViewById(R.id.tv_card_address);
        TextView tvCardEmail = (TextView) this.findViewById(R.id.tv_card_email);
        TextView tvCardTel = (TextView) this.findViewById(R.id.tv_card_tel);
        tvCardName.setText(personInfo.getUserName());
        tvCardPosition.setText(businessCardInfo.getJobDuty());
        tvCardCompany.setText(businessCardInfo.getJobCompany());
        tvCardPhone.setText(StringUtil.addDivision(XTHPreferenceUtils.getInstance().getCurrentUserPhone()));
        tvCardAddress.setText(businessCardInfo.getJobAddress());
        tvCardEmail.setText(businessCardInfo.getEmailPerson());
        tvCardTel.setText(businessCardInfo.getContactWorkPhone());

        ImageView imageView = (ImageView) this.findViewById(R.id.img_card_qr);
        String qrCodeing = XTHPreferenceUtils.getInstance().getQrCodeing();
        // When no QR string is stored, the image stays empty and a toast asks the user to set one
        // up under work info.
        if (!TextUtils.isEmpty(qrCodeing)){
            Bitmap qrMap = QrCodeEncoder.createQrBitmap(qrCodeing);
            if (qrMap!=null){
                imageView.setImageBitmap(qrMap);
            }
        }else
            ToastUtil.showToast(this,"请到 工作信息 设置或重置二维码");


        // Called after all text and the QR image are set, so the snapshot includes them.
        init(llCardShare);

        Button btnShareWx = (Button) this.findViewById(R.id.btn_share_wx);
        btnShareWx.setOnClickListener(this);
    }

    private void init(final View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The 100 ms delay gives the layout time to draw before the cache is read; if the cache is
        // still null, savePicture returns without writing and no file exists to share.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                //要保存的图
                Bitmap b = view.getDrawingCache();
                savePicture( b, "share_card.png_");
                view.destroyDrawingCache();

            }
        }, 100);
    }

    /**
     * @Description: 保存图片
     * @param bm
     */
    public void savePicture(Bitmap bm, String fileName) {
        // 首先保存图片
        if(bm==null){
            Log.i("BusinessCardShareActivity", "savePicture: ------------------图片为空------");
            return;
        }
        // The directory is created on first use; the result of mkdirs is not checked, so a failure
        // surfaces as an IOException below.
        File appDir = new File(BitmapUtils.card_share_name);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        File file = new File(appDir, fileName);
        // 创建截屏jpg文件：
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // The data is written as JPEG at quality 90, whatever the file name suggests.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
            } finally {
                // Closing in finally releases the file stream even if compress or flush throws.
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_share_wx:
                if (!NetworkUtils.isNetworkAvailable()){
                    Toast.makeText(this, getString(R.string.not_net_hint),
                            Toast.LENGTH_SHORT).show();
                }else {
                    // Shares the path savePicture writes, then closes this screen with the exit
                    // animation.
                    WeChatShareHelper.getInstance().shareImage(BitmapUtils.card_share_name + "share_card.png_", false);
                    finish();
                    overridePendingTransition(0, R.anim.view_to_edit_exit_anim);
                }
                break;
        }
    }
}
