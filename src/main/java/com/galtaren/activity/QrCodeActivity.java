/*
 * Shows the logged-in user's two QR codes in a two-page ViewPager: page 0 is a personal contact
 * code built on the device from stored profile fields, and page 1 is a business card code. The
 * card code's content comes from preferences, or, when that is empty, is fetched in the background
 * and then cached. Turning the page rewrites one shared set of header text views with either
 * profile fields or card fields. Long-pressing either image asks whether to save that bitmap as a
 * JPEG under the external storage camera folder. The back key and the close button both finish
 * with the same transition.
 */
package com.galtaren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gg.framework.api.address.businesscard.entity.UserCard;
import com.gg.framework.api.address.qrcode.QrCodeRequsetArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.contact.VCardBuilder;
import com.galtaren.data.PersonInfo;
import com.galtaren.hx30.UserDao;
import com.galtaren.user.QrCode;
import com.galtaren.util.BitmapUtils;
import com.galtaren.util.FontManager;
import com.galtaren.util.StringUtil;
import com.galtaren.util.XTHPreferenceUtils;
import com.galtaren.view.RoundedBorderImageView;
import com.zijunlin.Zxing.Demo.QrBitmapEncoder;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Serves as the click listener only for the close button and as the long-click listener for the
 * two QR images; the page buttons get their own anonymous listeners.
 */
public class QrCodeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

    private String TAG = QrCodeActivity.class.getSimpleName();
    private RoundedBorderImageView mRimg_head;
    private RelativeLayout mRl_qr_parent;
    private ImageView img_card_erweima;
    /**
     * Stays null until initView encodes cached content or the background fetch returns a non-empty
     * code; saving skips a null bitmap.
     */
    private Bitmap cardQrImage;
    /**
     * Set once in initView from the personal contact string; it may remain null if encoding
     * returns null.
     */
    private Bitmap qrImage;
    /**
     * Base of the saved file names, so saving the same kind of code again reuses the same path.
     */
    private String userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erweima);
        userPhone = getIntent().getStringExtra("phone");
        // The value from preferences is the one kept, so the file name comes from the current
        // login number.
        userPhone = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.verticalMargin = -10;//对话框边框与屏幕的距离
        dialogWindow.setAttributes(lp);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back event, so super does not also run its default handling
        // after finish and the custom transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.edit_btn_complete_enter, R.anim.edit_btn_complete_enter);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mRl_qr_parent = (RelativeLayout) findViewById(R.id.rl_qr_parent);
        Button btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        mRimg_head = (RoundedBorderImageView) findViewById(R.id.rimg_head);
        // The head image is applied, together with its border colour, only when the stored bitmap
        // loads; otherwise the layout's default image stays.
        if (BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_friend_name) != null) {
            mRimg_head.setImageBitmap(BitmapUtils.getBitmap(BitmapUtils.file_name + BitmapUtils.head_friend_name));
            mRimg_head.setBorderColor(ContextCompat.getColor(this, R.color.head_border_color));
        }
        UserDao userDao = new UserDao(this);
        final PersonInfo personInfo = userDao.getPersonInfo();
        final String userName = personInfo.getUserName();
        final TextView tv_username_userno = (TextView) findViewById(R.id.tv_username_userno);
        tv_username_userno.setText(userName);

        // May be null; page 1 checks it before reading job fields.
        final UserCard cardInfo = userDao.getBusinessCardInfo();

        final TextView tvPhoneHint = (TextView) findViewById(R.id.tv_phone_hint);
        final TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        Typeface typeFace = FontManager.getTypefaceSTH(this);
        tv_phone.setTypeface(typeFace);
        tv_phone.setTypeface(null);
        final String xthPhone = XTHPreferenceUtils.getInstance().getCurrentUserPhone();
        tv_phone.setText(StringUtil.addDivision(xthPhone));

        final TextView tvUserUnitHint = (TextView) findViewById(R.id.tv_user_unit_hint);
        final TextView tv_user_unit = (TextView) findViewById(R.id.tv_user_unit);
        String socialQQ = personInfo.getSocialQQ();
        // An empty value leaves the text empty and sets a placeholder hint instead, so the hint is
        // what appears.
        if (TextUtils.isEmpty(socialQQ)) {
            tv_user_unit.setHint("未填写");
        } else {
            tv_user_unit.setText(socialQQ);
        }
        final Button btn_sex_qr = (Button) findViewById(R.id.btn_sex_qr);
        String userSex = personInfo.getUserSex();
        // One stored value selects the button and the other clears its selection; any other value,
        // including null, makes it INVISIBLE, which keeps its space in the layout.
        if (TextUtils.equals("女", userSex)) {
            btn_sex_qr.setSelected(true);
        } else if (TextUtils.equals("男", userSex)) {
            btn_sex_qr.setSelected(false);
        } else {
            btn_sex_qr.setVisibility(View.INVISIBLE);
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent because the pager adapter adds these views to its container
        // later, in instantiateItem.
        View person_qr_layout = layoutInflater.inflate(R.layout.qr_code_person_layout, null);
        View card_qr_layout = layoutInflater.inflate(R.layout.qr_code_card_layout, null);

        RelativeLayout rl_person_erweima = (RelativeLayout) person_qr_layout.findViewById(R.id.rl_person_erweima);
        rl_person_erweima.setBackgroundResource(R.drawable.erweima_show_bg_shape);
        RelativeLayout rl_card_erweima = (RelativeLayout) card_qr_layout.findViewById(R.id.rl_card_erweima);

        final ImageView img_erweima = (ImageView) person_qr_layout.findViewById(R.id.img_erweima);
        img_erweima.setOnLongClickListener(this);
        // The personal code encodes name, phone, the socialQQ field and site in one contact
        // string; if encoding yields null, the image keeps its layout default.
        String contactCard = VCardBuilder.getInstance().buildContactCard(userName, xthPhone, socialQQ, personInfo.getSite());
        qrImage = QrBitmapEncoder.encodeToBitmap(contactCard);
        if (qrImage != null) {
            img_erweima.setImageBitmap(qrImage);
        }

        img_card_erweima = (ImageView) card_qr_layout.findViewById(R.id.img_card_erweima);
        img_card_erweima.setOnLongClickListener(this);
        // A non-empty cached value is encoded directly with no network call; null or empty starts
        // getQrCode, which fills the image later.
        String qrCodeing = XTHPreferenceUtils.getInstance().getQrCodeing();
        Log.d(TAG, "initView: qrCodeing-"+qrCodeing);
        if (TextUtils.isEmpty(qrCodeing)) {
            getQrCode();
        } else {
            cardQrImage = QrBitmapEncoder.encodeToBitmap(qrCodeing);
            img_card_erweima.setImageBitmap(cardQrImage);
        }


        // Holds the two page views in a fixed order: index 0 is personal and index 1 is card,
        // matching the setCurrentItem calls and the onPageSelected cases.
        final List pageList = new ArrayList<>();
        pageList.add(person_qr_layout);
        pageList.add(card_qr_layout);

        final TextView tvqrShow = (TextView) findViewById(R.id.tv_qr_show);
        final ViewPager qr_viewpager = (ViewPager) findViewById(R.id.qr_viewpager);
        final Button btnQrPerson = (Button) findViewById(R.id.btn_qr_person);
        final Button btnQrCard = (Button) findViewById(R.id.btn_qr_card);

        // Selection is inverted: the button for the page on screen is unselected and the other one
        // is selected. For example, tapping the card button moves to page 1, selects btnQrPerson
        // and clears btnQrCard.
        btnQrPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qr_viewpager.setCurrentItem(0);
                btnQrPerson.setSelected(false);
                btnQrCard.setSelected(true);
            }
        });
        btnQrCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qr_viewpager.setCurrentItem(1);
                btnQrPerson.setSelected(true);
                btnQrCard.setSelected(false);
            }
        });
        // Sets up the button state for page 0, which the pager shows first.
        btnQrPerson.setSelected(false);
        btnQrCard.setSelected(true);

        qr_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (qr_viewpager.getCurrentItem()) {
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                switch (position) {
                    default:
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Switches on the pager's current item rather than the position argument; after a
                // selection the two are the same index.
                int currentItem = qr_viewpager.getCurrentItem();
                Log.d(TAG, "onPageSelected: currentItem-" + currentItem + " position-" + position);
                // Both cases write into the same header views, so each case must set every view it
                // shares with the other; case 0 restores the labels and phone text that case 1
                // overwrote.
                switch (currentItem) {
                    case 0:
                        btnQrPerson.setSelected(false);
                        btnQrCard.setSelected(true);

                        tvqrShow.setText(getString(R.string.person_qecode));
                        tv_username_userno.setText(userName);
                        tvUserUnitHint.setText("职业:");
                        String socialQQ = personInfo.getSocialQQ();
                        if (TextUtils.isEmpty(socialQQ)) {
                            // The text is cleared before the hint is set, because leftover text
                            // from page 1 would hide the hint.
                            tv_user_unit.setText("");
                            tv_user_unit.setHint("未填写");
                        } else {
                            tv_user_unit.setText(socialQQ);
                        }

                        tvPhoneHint.setText("电话:");
                        tv_phone.setText(StringUtil.addDivision(xthPhone));
                        break;
                    case 1:
                        btnQrPerson.setSelected(true);
                        btnQrCard.setSelected(false);
                        tvqrShow.setText(getString(R.string.card_qecode));
                        tvUserUnitHint.setText("职位:");
                        tvPhoneHint.setText("单位:");
                        if (cardInfo != null) {
                            String jobDuty = cardInfo.getJobDuty();
                            if (TextUtils.isEmpty(jobDuty)) {
                                tv_user_unit.setText("");
                                tv_user_unit.setHint("未填写");
                            } else {
                                tv_user_unit.setText(jobDuty);
                            }
                            String jobCompany = cardInfo.getJobCompany();
                            if (TextUtils.isEmpty(jobCompany)) {
                                tv_phone.setText("");
                                tv_phone.setHint("未填写");
                            } else {
                                tv_phone.setText(jobCompany);
                            }
                        } else {
                            // With no card record, the placeholder is written as text rather than
                            // as a hint.
                            tv_user_unit.setText("未填写");
                            tv_phone.setText("未填写");
                        }
                        break;
                }
            }
        });
        // Serves the two prebuilt views. instantiateItem adds the view to the container and
        // returns the view itself as the key, so isViewFromObject only needs to compare
        // references.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView((View) pageList.get(position));
                return pageList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                // Detaching the view lets instantiateItem add the same instance again when the
                // page comes back.
                container.removeView((View) pageList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        qr_viewpager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Runs QrCode.getQrCode on a worker thread, and onPostExecute applies the result on the main
     * thread. A null result or an empty code leaves the image unchanged and caches nothing, so the
     * next time the activity opens the fetch runs again.
     */
    private void getQrCode(){
        AsyncTask<Void, Void, QrCodeRequsetArgs> asyncTask = new AsyncTask<Void, Void, QrCodeRequsetArgs>() {
            @Override
            protected QrCodeRequsetArgs doInBackground(Void... voids) {
                QrCode qrCode = new QrCode();
                QrCodeRequsetArgs qrCodeRequsetArgs = qrCode.getQrCode();
                return qrCodeRequsetArgs;
            }

            @Override
            protected void onPostExecute(QrCodeRequsetArgs qrCodeRequsetArgs) {
                super.onPostExecute(qrCodeRequsetArgs);
                if (qrCodeRequsetArgs != null) {
                    String qrCode = qrCodeRequsetArgs.getQrCode();
                    Log.d(TAG, "getQrCode onPostExecute: qrCode " + qrCode);
                    if (!TextUtils.isEmpty(qrCode)) {
                        // Cached before encoding, so later openings encode this value in initView
                        // and skip the fetch.
                        XTHPreferenceUtils.getInstance().setQrCodeing(qrCode);
                        cardQrImage = QrBitmapEncoder.encodeToBitmap(qrCode);
                        img_card_erweima.setImageBitmap(cardQrImage);
                    }
                }
            }
        };
        asyncTask.execute();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fonts to views inflated later; it has
        // to happen here, before setContentView runs in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onLongClick(View v) {
        // Maps each image id to a saveQrCode flag: true for the card code and false for the
        // personal one.
        switch (v.getId()) {
            case R.id.img_erweima:
                saveQrCode(false);
                break;
            case R.id.img_card_erweima:
                saveQrCode(true);
                break;
        }
        // Returning false reports the long click as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                overridePendingTransition(R.anim.edit_btn_complete_enter, R.anim.edit_btn_complete_enter);
                break;
        }
    }

    /**
     * Asks for confirmation and, on the positive button, writes the chosen bitmap. For example,
     * with userPhone "123" and isCardQr true, the path is the external storage root followed by
     * /DCIM/Camera/123card.jpg; for the personal code it is /DCIM/Camera/123.jpg.
     */
    private void saveQrCode(final boolean isCardQr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("保存二维码").setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String photoName = isCardQr ? userPhone + "card" : userPhone;
                String filePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + photoName + ".jpg";
                // The flag picks both the file name suffix and the bitmap, and a null bitmap means
                // nothing is written for that code.
                if (isCardQr) {
                    if (cardQrImage != null) {
                        BitmapUtils.saveBitmap(cardQrImage, filePath);
                    }
                } else {
                    if (qrImage != null) {
                        BitmapUtils.saveBitmap(qrImage, filePath);
                    }
                }
                Toast.makeText(QrCodeActivity.this, "已保存到" + filePath, Toast.LENGTH_SHORT).show();
            }
        }).create().show();
    }
}
