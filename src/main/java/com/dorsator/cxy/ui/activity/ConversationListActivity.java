/*
 * Only inflates the conversation-list layout; the class adds no behaviour of its own.
 */
package com.dorsator.cxy.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsator.cxy.R;

public class ConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation_list);
    }
}
