package com.galtaren.activity;

import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.MoreContactDetailAdapter;
import com.galtaren.base.BaseActivity;
import com.galtaren.data.DialInfo;
import com.galtaren.util.ContactUtils;
import com.galtaren.util.StringUtil;
import com.galtaren.view.SwipeBackLayout;

import java.util.ArrayList;

/**
 * 显示一个号码的全部通话记录
 */
public class MoreContactDetailActivtiy extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_contact_detail);
        new SwipeBackLayout(this, null).attachToActivity(this);
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        initView();
    }

    private void initView() {
        RelativeLayout rl_more_back = (RelativeLayout) findViewById(R.id.rl_more_back);
        rl_more_back.setOnClickListener(this);
        TextView tv_more_name = (TextView) findViewById(R.id.tv_more_name);
        ListView lv_more_records = (ListView) findViewById(R.id.lv_more_records);
        lv_more_records.setEmptyView(findViewById(R.id.tv_more_empty));

        DialInfo dialInfo = (DialInfo) getIntent().getSerializableExtra("DialInfo");
        String number = StringUtil.removeSymbol(dialInfo.getNumber());
        // 没有名字时以号码作标题
        if (!TextUtils.isEmpty(dialInfo.getName())) {
            tv_more_name.setText(dialInfo.getName());
        } else {
            tv_more_name.setText(number);
        }
        ArrayList<DialInfo> records = ContactUtils.getDialRecord(CallLog.Calls.NUMBER + "=?", new String[]{number});
        lv_more_records.setAdapter(new MoreContactDetailAdapter(this, records));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more_back:
                finish();
                break;
            default:
                break;
        }
    }
}
