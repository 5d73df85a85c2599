/*
 * Hosts a chat screen. It reads the target id and title from query parameters of the launching
 * Intent's data URI, then reshapes the shared title bar: it hides the extra buttons and shows a
 * left arrow that closes the screen. The final title reads 与<name>聊天, using the title parameter,
 * or the target id when that parameter is empty.
 */
package com.dorsator.cxy.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.cxy.R;

public class ConversationActivity extends FragmentActivity {

    private String mTargetId;
    private String mUserName;
    private RelativeLayout mRlTitleBar;
    private LinearLayout mLlFindLovelyTitleBar;
    private TextView mTvTitle;
    private ImageButton mIbArrowLeft;
    private ImageButton mIbPublish;
    private Button mBtnSeach;
    private ImageButton mIbMultiGuanzhu;
    private TextView mTvPublish;
    private ImageButton mIbSettings;
    private ImageButton mIbBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation);

        // initData must run before initViews, because the title text built there reads mTargetId
        // and mUserName.
        initData();

        initViews();
    }

    private void initData() {
        // getData() is dereferenced directly, so this activity must be opened with a data URI; an
        // Intent without one fails here with a NullPointerException.
        mTargetId = getIntent().getData().getQueryParameter("targetId");

        mUserName = getIntent().getData().getQueryParameter("title");
    }

    private void initViews() {

        mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        mLlFindLovelyTitleBar = (LinearLayout) findViewById(R.id.ll_find_lovely_title_bar);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIbBack = (ImageButton) findViewById(R.id.ib_back);
        mIbArrowLeft = (ImageButton) findViewById(R.id.ib_arrow_left);
        mIbPublish = (ImageButton) findViewById(R.id.ib_pulish);
        mTvPublish = (TextView) findViewById(R.id.tv_publish);
        mIbSettings = (ImageButton) findViewById(R.id.iv_setting);
        mBtnSeach = (Button) findViewById(R.id.btn_search);
        mIbMultiGuanzhu = (ImageButton) findViewById(R.id.ib_multi_guanzhu);

        // Switches the generic title bar to its plain form: the search-style bar is hidden, and of
        // the buttons only the left arrow stays visible.
        mRlTitleBar.setVisibility(View.VISIBLE);
        mLlFindLovelyTitleBar.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("话题详情");
        mIbBack.setVisibility(View.GONE);
        mIbArrowLeft.setVisibility(View.VISIBLE);
        mIbPublish.setVisibility(View.GONE);
        mTvPublish.setVisibility(View.GONE);
        mIbArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationActivity.this.finish();
            }
        });
        mIbSettings.setVisibility(View.GONE);
        mIbMultiGuanzhu.setVisibility(View.GONE);

        // TextUtils.isEmpty covers both a missing title parameter (null) and an empty one; with
        // title= the screen shows 与<targetId>聊天.
        if (TextUtils.isEmpty(mUserName)) {
            mTvTitle.setText("与" + mTargetId + "聊天");
        } else {
            mTvTitle.setText("与" + mUserName + "聊天");
        }
    }
}
