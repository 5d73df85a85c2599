/*
 * Shows the details of one message or mail, all taken from string extras on the launching Intent,
 * with no network call for the text fields. The view IDs are filled from extras named title, name,
 * time, content, isvip, url and id. Tapping the avatar opens another user's detail page through
 * MenuDetaiActivity, passing the same name and id. The back view closes the screen.
 */
package com.dorsator.cxy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.cxy.R;
import com.dorsator.cxy.utils.BitmapHelper;
import com.dorsator.cxy.utils.ConstantUtils;

/**
 * 一条消息/邮件的详情
 */
public class MessageItemActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call stays ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_item);
        // Declared final so the anonymous click listener below can read the same extras later,
        // when the avatar is tapped.
        final Intent intent = getIntent();

        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_time)).setText(intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.tv_content)).setText(intent.getStringExtra("content"));
        // The VIP badge is hidden only when isvip is exactly "0". Any other value, including a
        // missing extra (null), leaves it visible.
        findViewById(R.id.tv_vip).setVisibility("0".equals(intent.getStringExtra("isvip")) ? View.GONE : View.VISIBLE);

        ImageView ivHead = (ImageView) findViewById(R.id.iv_head);
        // Loads the avatar image asynchronously from the "url" extra into the head view.
        BitmapHelper.getBitmapUtils().display(ivHead, intent.getStringExtra("url"));
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the other-user detail page. The "id" extra becomes lookUserId, so the
                // launcher of this screen must supply the sender's user id under "id".
                Intent otherDetailIntent = new Intent(MessageItemActivity.this, MenuDetaiActivity.class);
                otherDetailIntent.putExtra("targetPage", ConstantUtils.PAGE_OTHER_DETAIL);
                otherDetailIntent.putExtra("userName", intent.getStringExtra("name"));
                otherDetailIntent.putExtra("lookUserId", intent.getStringExtra("id"));
                startActivity(otherDetailIntent);
            }
        });

        // Finishing this activity returns to whichever screen launched it.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
