/*
 * Shows a grid of numbers loaded in the background, or one number found by a search of up to six
 * digits, and sends the picked number on to payment or registration. The phone and code extras
 * from the launching intent pass unchanged to whichever screen follows. userNoList backs the grid
 * adapter, and userNoListStandby keeps the last full batch, so clearing the search text restores
 * the batch without a new request. A type extra of 0 loads group numbers instead; any other value,
 * including the default 5, loads user numbers. A price of exactly "0" leads to registration; any
 * other price leads to payment.
 */
package com.galtaren.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.gg.framework.api.address.user_no.Entity.UserNoListGet;
import com.gg.framework.api.address.user_no.UserNoRequestArgs;
import com.liudaixintongxun.contact.R;
import com.galtaren.account.GetUserNoList;
import com.galtaren.adapter.ChooseNumberGridViewAdapter;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.CustomDialog;
import com.galtaren.dialog.GravityDialog;
import com.galtaren.user.Flocks;
import com.galtaren.util.NetworkUtils;
import com.galtaren.util.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunicationSelectActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    private RelativeLayout rlBack;
    private ChooseNumberGridViewAdapter chooseAdapter;
    /**
     * Used as the log tag for this screen's messages.
     */
    private String tag = CommunicationSelectActivity.class.getSimpleName();
    private String phone;
    private String code;
    private TextView tvTitile;
    private int type;
    private Flocks flocks;
    private GetUserNoList getUserNumber;
    /**
     * Handed to the adapter in initView and only ever changed in place, with notifyDataSetChanged
     * after each change, so the grid always shows this list's current contents.
     */
    private ArrayList<UserNoListGet> userNoList = new ArrayList<UserNoListGet>();
    private Button btnChangeNumber;
    private SearchView searchView;
    private TextView mTvRobEmptyHint;
    /**
     * Holds the last full batch, which is restored into userNoList when the search text is
     * cleared; a search result never touches it.
     */
    private ArrayList<UserNoListGet> userNoListStandby = new ArrayList<>();
    private GridView gridView;
    private Button btnSearchChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_number);
		// Only at API 19 and below is the status bar spacer hidden; above that the branch is
		// empty.
		if(Build.VERSION.SDK_INT>19){
		}else{
			findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
		}
        flocks = new Flocks();
        getUserNumber = new GetUserNoList();
        // Both extras may be null when the launching intent lacks them; they are only logged and
        // forwarded, never checked.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");

        Log.e(tag, "onCreate: phone:" + phone + " code:" + code);
        // Must run before the type branch, because the title update and both loads' callbacks use
        // views and the adapter created in initView.
        initView();
        // A missing extra gives 5, which takes the user number branch, the same as any non-zero
        // value.
        type = getIntent().getIntExtra("type", 5);
        if (type == 0) {
            getFlockNo(this);
            tvTitile.setText("选取群号");
        } else {
            batchGetUserNoList();
        }
    }

    private void initView() {
        rlBack = (RelativeLayout) findViewById(R.id.img_back);
        rlBack.setOnClickListener(this);
        findViewById(R.id.rl_help_choose).setOnClickListener(this);
        btnChangeNumber = (Button) findViewById(R.id.btn_change);
        btnChangeNumber.setOnClickListener(this);
        btnSearchChoose = (Button) findViewById(R.id.btn_search_choose);
        btnSearchChoose.setOnClickListener(this);
        tvTitile = (TextView) findViewById(R.id.tv_titile);
        initSearchView();
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);
        // A transparent selector hides the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mTvRobEmptyHint = (TextView) findViewById(R.id.tv_rob_empty_hint);
        chooseAdapter = new ChooseNumberGridViewAdapter(this, userNoList);
        gridView.setAdapter(chooseAdapter);
        // The explanation panel opens the remind dialog through onClick.
        findViewById(R.id.ll_mark).setOnClickListener(this);
    }

    private void getFlockNo(final Activity activity) {
        // Runs on the thread pool executor, so it can overlap other AsyncTasks rather than wait in
        // the default serial queue.
        new AsyncTask<Void, Void, String[]>() {

            @Override
            protected String[] doInBackground(Void... params) {

                return flocks.batchGetFilock(activity);

            }

            @Override
            protected void onPostExecute(String[] result) {
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void batchGetUserNoList() {
        new AsyncTask<Void, Void, ArrayList<UserNoListGet>>() {

            @Override
            protected ArrayList<UserNoListGet> doInBackground(Void... params) {

                return getUserNumber.batchGetUserNoList();

            }

            @Override
            protected void onPostExecute(ArrayList<UserNoListGet> result) {
                // Runs on the UI thread, so the lists and the adapter are changed here, not in
                // doInBackground.
                super.onPostExecute(result);
                // A null result leaves both lists as they were; otherwise both are cleared first.
                // userNoListStandby then mirrors the fresh batch so that clearing the search can
                // restore it without another request.
                if (result == null) {
                    return;
                }
                if (userNoList != null) {
                    userNoList.clear();
                }
                if (userNoListStandby != null) {
                    userNoListStandby.clear();
                }
                if (result != null) {
                    if (chooseAdapter != null) {
                        userNoList.addAll(result);
                        userNoListStandby.addAll(result);
                        chooseAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    /**
     * Styles the framework SearchView by looking up its inner views through platform ids and
     * private fields.
     */
    private void initSearchView() {
        searchView = (SearchView) findViewById(R.id.searchView);
        // 去除提交按钮
        searchView.setSubmitButtonEnabled(false);
        // The visible hint is set on the inner text view instead, at the end of the text view
        // setup.
        searchView.setQueryHint("");
        //设置搜索框直接展开显示。左侧有无放大镜(对没有焦点状态的搜索框无效)
        searchView.setIconifiedByDefault(false);
        //设置监听
        searchView.setOnQueryTextListener(this);
        // Not focusable, so the keyboard does not open until the user taps the field.
        searchView.setFocusable(false);
        searchView.setGravity(Gravity.CENTER);
        //获取搜索框中的图标（放大镜）
        int searchImgId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        // Relies on the platform's internal view id for the magnifier icon inside SearchView.
        ImageView searchImage = (ImageView) searchView.findViewById(searchImgId);
        searchImage.setImageResource(R.drawable.search_icon_normals);
        LinearLayout.LayoutParams mSearchEditFrameParams = (LinearLayout.LayoutParams) searchImage
                .getLayoutParams();
        // These values are raw pixels, not dp, so the icon's physical size changes with screen
        // density.
        mSearchEditFrameParams.leftMargin = 14;
        mSearchEditFrameParams.height = 26;
        mSearchEditFrameParams.width = 26;

        //修改文本搜索框
        int u = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text",
                        null, null);
        // The inner text view is found the same way, through the platform's internal id for the
        // query text.
        TextView mSearchEdit = (TextView) searchView
                .findViewById(u);

        LinearLayout.LayoutParams mSearchEditParams = (LinearLayout.LayoutParams) mSearchEdit
                .getLayoutParams();
        mSearchEditParams.gravity = Gravity.CENTER;
        mSearchEditParams.leftMargin = 0;
        mSearchEdit.setLayoutParams(mSearchEditParams);
        mSearchEdit.setHintTextColor(Color.parseColor("#999999"));
        mSearchEdit.setHint(getString(R.string.choosecommunication_search_hint));
        mSearchEdit.setTextSize(14);
        mSearchEdit.setTextColor(Color.parseColor("#171717"));
        // Keeps the query on a single line.
        mSearchEdit.setLines(1);

        if (searchView != null) {
            // Reads private SearchView fields through reflection; any failure is caught and
            // printed, leaving the default background and close button.
            try {      //--拿到字节码
                Class<?> argClass = searchView.getClass();
                //--指定某个私有属性,mSearchPlate是搜索框父布局的名字
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                //--暴力反射,只有暴力反射才能拿到私有属性
                ownField.setAccessible(true);
                View mView = (View) ownField.get(searchView);
                //--设置背景
                mView.setBackground(new ColorDrawable());

                //修改叉叉按钮
                Field ownField1 = argClass.getDeclaredField("mCloseButton");
                ownField1.setAccessible(true);
                ImageView mcloseButton = (ImageView) ownField1.get(searchView);
                // Replaces the close button image with a color resource.
                mcloseButton.setImageResource(R.color.white);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches taps for the back arrow, refresh, search, help and explanation views
        // registered in initView.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_change:
                // Refreshing needs a network connection; without one only a toast is shown and
                // nothing reloads.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(this, getString(R.string.not_net_hint));
                    return;
                }
                // Repeats the same load that onCreate chose for this type.
                if (type == 0) {
                    getFlockNo(this);
                } else {
                    batchGetUserNoList();
                }
                break;
            case R.id.btn_search_choose:
                // The button stays disabled after a search until the next text edit, when
                // onQueryTextChange enables it again.
                btnSearchChoose.setSelected(true);
                btnSearchChoose.setEnabled(false);
                //获取到输入框中的内容
                String inputText = searchView.getQuery().toString();
                if (!TextUtils.isEmpty(inputText)) {
                    // Example: "12a" fails the digit check, "123456" is sent, and "1234567" fails
                    // the length check, though onQueryTextChange normally cuts input to six
                    // characters first.
                    if (isNumeral(inputText)) {
                        if (inputText.length() <= 6) {
                            UserNoRequestArgs requestArgs = new UserNoRequestArgs();
                            requestArgs.setUserNo(inputText);
                            searchUserNo(requestArgs);
                        } else {
                            ToastUtil.showToast(CommunicationSelectActivity.this, "搜索内容长度为六位数!");
                        }
                    } else {
                        ToastUtil.showToast(CommunicationSelectActivity.this, "搜索内容限制为数字");
                    }

                } else {
                    ToastUtil.showToast(CommunicationSelectActivity.this, "请输入要搜索的通讯号");
                }
                break;

            case R.id.rl_help_choose:
                // The help screen receives back_hint 3.
                Intent intent = new Intent(this, HelpFeedbackActivity.class);
                intent.putExtra("back_hint", 3);
                startActivity(intent);
                break;
            case R.id.ll_mark:
                showRemindDialog();
                break;

            default:
                break;
        }

    }

    private void showRemindDialog() {
        final View mDialogView = LayoutInflater.from(this).inflate(R.layout.communication_remind_dialog_layout, null);
        final GravityDialog mDialog = new GravityDialog(this, mDialogView, R.style.dialog, Gravity.CENTER, -0.1f, 0);
        final Button btnNegative = (Button) mDialogView.findViewById(R.id.negativeButton);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The dialog can be closed only with its negative button, not by back or by an outside
        // touch.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // create is called before show on the custom dialog.
        mDialog.create();
        mDialog.show();
    }

    private boolean isNumeral(String str) {
        // This pattern also matches the empty string; the search handler rejects empty input
        // before calling this.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Replaces the grid with the single result. On a null result it shows the empty hint and hides
     * the grid; INVISIBLE keeps the grid's layout space.
     */
    private void searchUserNo(final UserNoRequestArgs requestArgs) {
        new AsyncTask<Void, Void, UserNoListGet>() {

            @Override
            protected UserNoListGet doInBackground(Void... params) {
                return getUserNumber.searchUserNo(requestArgs);
            }

            @Override
            protected void onPostExecute(UserNoListGet result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (userNoList != null) {
                        userNoList.clear();
                        // Leaves the list at size 1, which is what lets onQueryTextChange restore
                        // the full batch when the text is cleared.
                        userNoList.add(result);
                    }
                    if (chooseAdapter != null) {
                        chooseAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Stays visible until the next text change.
                    mTvRobEmptyHint.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.INVISIBLE);
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The tap position is used directly as an index into userNoList, the list the adapter was
        // built over.
        final UserNoListGet userNoListGet = userNoList.get(position);
        final String userNo = userNoListGet.getUserNo();
        String price = userNoListGet.getPrice();
        Log.e(tag, "onItemClick: 通讯号：" + userNo);
        // Only the exact string "0" counts as free; "0.00" or a null price takes the paid path.
        if ("0".equals(price)) {
            showHintDialog(false, userNo, price);
        } else {
            showHintDialog(true, userNo, price);
        }
    }

    /**
     * Builds either a paid dialog, with a colored title and the price, or a free one, with the
     * number underlined; the positive button then starts PayActivity or RegistActivity.
     */
    private void showHintDialog(final boolean isPay, final String userNo, String price) {
        final CustomDialog.CustomDialogBuilder customDialogBuild = new CustomDialog.CustomDialogBuilder(this);
        // The dialog can be closed only through its buttons.
        customDialogBuild.setCancelable(false);
        customDialogBuild.setCustomView(getLayoutInflater().inflate(R.layout.communication_dialog_layout, null));
        String positiveText = "";
        if (isPay) {
            positiveText = "付费";
            customDialogBuild.setBold(false);
            customDialogBuild.setPositiveTextColor(ContextCompat.getColor(this, R.color.btn_call));
            // Html.fromHtml lets the number appear in its own color after the plain title text.
            customDialogBuild.setTitleSpanned(Html.fromHtml(getResources().
                    getString(R.string.choosecommunication_dialog_title) + "<font color='#178d59'>" + userNo + "</font>"));
            // The price sits between two gray spans, followed by the currency unit.
            customDialogBuild.setContentSpanned(Html.fromHtml("<font color='#333333'>" + getResources().
                    getString(R.string.choosecommunication_dialog_message) + "</font>" + price + "<font color='#333333'> 元</font>"));
        } else {
            positiveText = "选取";
            customDialogBuild.setVerticalMargin(-0.17f);
            customDialogBuild.setBold(true);
            customDialogBuild.setUnderline(true);
            customDialogBuild.setContent(userNo);
            customDialogBuild.setTitle(getResources().getString(R.string.choosecommunication_dialog_no_pay_title));
        }

        customDialogBuild.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // The paid path keeps this screen open so the user can return and pick again; the
                // free path finishes it.
                if (isPay) {
                    dialog.dismiss();
                    intent.setClass(CommunicationSelectActivity.this, PayActivity.class);
                    intent.putExtra("userNo", userNo);
                    intent.putExtra("phone", phone);
                    intent.putExtra("code", code);
                    startActivity(intent);
                    // The toast is shown right after PayActivity starts, before any payment result
                    // is known.
                    ToastUtil.showToast(CommunicationSelectActivity.this, getString(R.string.choosecommunication_pay_complete_1) + userNo + "，"
                            + getString(R.string.choosecommunication_pay_complete_2));
                } else {
                    dialog.dismiss();
                    intent.setClass(CommunicationSelectActivity.this, RegistActivity.class);
                    intent.putExtra("communicationNumber", userNo);
                    intent.putExtra("phone", phone);
                    intent.putExtra("code", code);
                    startActivity(intent);
                    // Finishing removes the selection screen from the back stack once registration
                    // starts.
                    finish();
                }
            }
        });

        customDialogBuild.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // create the custom dialog
        CustomDialog dialog = customDialogBuild.create();
        // show it
        dialog.show();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView default; searching happens only through
        // the search button.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Any edit clears a failed search state by hiding the empty hint and showing the grid
        // again.
        if (mTvRobEmptyHint.getVisibility() != View.INVISIBLE) {
            mTvRobEmptyHint.setVisibility(View.INVISIBLE);
        }
        if (gridView.getVisibility() != View.VISIBLE) {
            gridView.setVisibility(View.VISIBLE);
        }
        // Enables the search button again after a search disabled it.
        btnSearchChoose.setEnabled(true);
        if (TextUtils.isEmpty(newText)) {
            btnSearchChoose.setSelected(false);
            // The batch is restored only when the list holds at most one entry, as after a search;
            // example: with 20 batch entries shown, clearing the text changes nothing.
            if (userNoList != null && userNoList.size() <= 1) {
                userNoList.clear();
                userNoList.addAll(userNoListStandby);
                if (chooseAdapter != null) {
                    chooseAdapter.notifyDataSetChanged();
                }
            }

        } else {
            // Up to six characters are accepted; a seventh, as in "1234567", rewrites the query to
            // "123456" without submitting and disables the SearchView.
            if (newText.length() < 7) {
                searchView.setEnabled(true);
                btnSearchChoose.setSelected(false);
            } else {
                searchView.setQuery(newText.substring(0, 6), false);
                searchView.setEnabled(false);
            }
        }
        return true;
    }
}
