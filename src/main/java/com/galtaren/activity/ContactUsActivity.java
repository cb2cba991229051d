package com.galtaren.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.liudaixintongxun.contact.R;
import com.galtaren.base.BaseActivity;
import com.galtaren.view.SwipeBackLayout;

/**
 * 联系我们: 客服电话, 电子邮箱和网址
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        new SwipeBackLayout(this, null).attachToActivity(this);
        if (Build.VERSION.SDK_INT <= 19) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        RelativeLayout rl_contact_us_back = (RelativeLayout) findViewById(R.id.rl_contact_us_back);
        rl_contact_us_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_contact_us_back:
                finish();
                break;
            default:
                break;
        }
    }
}
