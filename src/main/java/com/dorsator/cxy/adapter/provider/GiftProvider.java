package com.dorsator.cxy.adapter.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.dorsator.cxy.ui.activity.MenuDetaiActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * 聊天输入栏的"礼物": 打开聊天对象的资料页, 用资料页的送礼物对话框送礼
 */
public class GiftProvider extends InputProvider.ExtendProvider {

    public GiftProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return new ColorDrawable(Color.parseColor("#e91e63"));
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "礼物";
    }

    @Override
    public void onPluginClick(View view) {
        Activity activity = (Activity) view.getContext();
        Uri conversation = activity.getIntent().getData();
        Intent intent = new Intent(activity, MenuDetaiActivity.class);
        intent.putExtra("targetPage", 9);
        intent.putExtra("userName", conversation.getQueryParameter("title"));
        intent.putExtra("lookUserId", conversation.getQueryParameter("targetId"));
        activity.startActivity(intent);
    }
}
