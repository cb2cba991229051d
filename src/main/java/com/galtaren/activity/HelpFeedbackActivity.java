/*
 * Shows a help screen listing four problems and opens a dialog explaining the one tapped. initView
 * sets the back label from the "back_hint" extra, fills mList with title string ids and binds a
 * vertical RecyclerView through HelpFeedBackAdapter, which reports taps to onItemClick.
 * onItemClick uses the tapped position to index both mList and contenthint, then adds extra
 * paragraphs for some positions.
 */
package com.galtaren.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.liudaixintongxun.contact.R;
import com.galtaren.adapter.HelpFeedBackAdapter;
import com.galtaren.base.BaseActivity;
import com.galtaren.dialog.HelpFeedbackDialog;
import com.galtaren.view.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

public class HelpFeedbackActivity extends BaseActivity
        implements View.OnClickListener, HelpFeedBackAdapter.OnItemClickListener {

    /**
     * Title string resource ids, one per problem. Their order must match contenthint, because both
     * are read with the same position.
     */
    private List<Integer> mList = new ArrayList<>();
    /**
     * The first explanation string for each problem, indexed like mList. It holds four entries, so
     * positions 0 to 3 are valid.
     */
    private int[] contenthint = {
            R.string.help_list_item_problem_one_explain_1,
            R.string.help_list_item_problem_two_explain_1,
            R.string.help_list_item_problem_three_explain_1,
            R.string.help_list_item_problem_four_explain};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this, null);
        swipeBackLayout.attachToActivity(this);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.ll_state_bar).setVisibility(View.GONE);
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.rl_help_back).setOnClickListener(this);
        TextView backFeedbackView = (TextView) findViewById(R.id.tv_back_feedback);
        // Values 1 to 5 pick the label of the screen to return to. The default 0, used when the
        // extra is absent, and any other value leave the layout's own text.
        switch (getIntent().getIntExtra("back_hint", 0)) {
            case 1:
                backFeedbackView.setText("登录");
                break;
            case 2:
                backFeedbackView.setText("注册");
                break;
            case 3:
                backFeedbackView.setText("选取");
                break;
            case 4:
                backFeedbackView.setText("支付");
                break;
            case 5:
                backFeedbackView.setText("信息填写");
        }
        // 向集合中添加需要跳转的问题
        mList.add(R.string.help_list_item_problem_one);
        mList.add(R.string.help_list_item_problem_two);
        mList.add(R.string.help_list_item_problem_three);
        mList.add(R.string.help_list_item_problem_four);
        // 根据id找到 recyclerView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.problem_recycler);
        // 创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置为垂直布局，这也是默认的
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        //创建 adapter
        HelpFeedBackAdapter adapter = new HelpFeedBackAdapter(mList, this);
        // Taps come back to onItemClick carrying the row position.
        adapter.setOnItemClickListener(this);
        //给 recyclerView 设置 adapter
        recyclerView.setAdapter(adapter);
        //通知改变
        adapter.notifyDataSetChanged();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_help_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and returns true, so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(int position) {
        // The close button only dismisses the dialog.
        HelpFeedbackDialog.Builder builder = new HelpFeedbackDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.tv_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setTitle(getResources().getString(mList.get(position)))
                .setContent(getResources().getString(contenthint[position]));
        // Position 0 gets one extra paragraph, positions 1 and 2 get two, and position 3 gets none
        // but uses the compact layout. Example: tapping the second row gives the
        // help_list_item_problem_two title, its explain_1 text, then explain_2 and explain_3.
        switch (position) {
            case 0:
                builder.setContent2(getResources().getString(R.string.help_list_item_problem_one_explain_2));
                break;
            case 1:
                builder.setContent2(getResources().getString(R.string.help_list_item_problem_two_explain_2));
                builder.setContent3(getResources().getString(R.string.help_list_item_problem_two_explain_3));
                break;
            case 2:
                builder.setContent2(getResources().getString(R.string.help_list_item_problem_three_explain_2));
                builder.setContent3(getResources().getString(R.string.help_list_item_problem_three_explain_3));
                break;
            case 3:
                builder.setCompact(true);
                break;
        }
        builder.create().show();
    }
}
