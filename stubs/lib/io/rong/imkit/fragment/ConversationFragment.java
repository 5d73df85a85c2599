// Stand-in for the RongCloud IM kit (not served by any registry): the chat screen of one private
// conversation (target from the activity's rong:// data Uri). It lists this device's messages with the
// target, sends typed text as a TextMessage and shows one button per extension provider.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationFragment extends Fragment {

    private String mTargetId;
    private InputProvider.ExtendProvider[] mProviders;
    private List<Message> mMessages;
    private BaseAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        Uri data = getActivity().getIntent().getData();
        mTargetId = data.getQueryParameter("targetId");
        mMessages = RongIM.getInstance().getMessages(mTargetId);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ListView listView = new ListView(context);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mAdapter = new MessageAdapter();
        listView.setAdapter(mAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(context);
        final EditText edit = new EditText(context);
        edit.setHint("请输入消息");
        input.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                edit.setText("");
                RongIM.getInstance().sendMessage(mTargetId, TextMessage.obtain(text));
            }
        });
        input.addView(send);
        root.addView(input);

        LinearLayout plugins = new LinearLayout(context);
        mProviders = RongIM.getInstance().getExtendProviders();
        for (int i = 0; i < mProviders.length; i++) {
            final InputProvider.ExtendProvider provider = mProviders[i];
            provider.attach(this, i, mTargetId);
            Button button = new Button(context);
            button.setText(provider.obtainPluginTitle(context));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onPluginClick(v);
                }
            });
            plugins.addView(button);
        }
        root.addView(plugins);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIM.getInstance().registerObserver(mObserver);
        refresh();
    }

    @Override
    public void onStop() {
        RongIM.getInstance().unregisterObserver(mObserver);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < mProviders.length) {
            mProviders[index].onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    private void refresh() {
        mMessages = RongIM.getInstance().getMessages(mTargetId);
        mAdapter.notifyDataSetChanged();
    }

    static String summary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof VoiceMessage) {
            return "[语音]";
        }
        return "";
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            Message message = mMessages.get(position);
            final UserInfo userInfo = RongIM.getInstance().getUserInfo(message.getSenderUserId());

            LinearLayout row = new LinearLayout(context);
            row.setPadding(16, 12, 16, 12);
            // The RongCloud kit shows the sender's portrait image here. This stub shows only the
            // sender's name as text and never uses getPortraitUri.
            TextView portrait = new TextView(context);
            portrait.setText(userInfo != null ? userInfo.getName() : message.getSenderUserId());
            portrait.setTextColor(Color.parseColor("#3f7fbf"));
            portrait.setPadding(0, 0, 16, 0);
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a tap on the sender name reaches the ConversationBehaviorListener, and
                    // always with the PRIVATE type. The kit also calls onMessageClick,
                    // onMessageLinkClick, onMessageLongClick and onUserPortraitLongClick, but this
                    // stub never calls any of them.
                    RongIM.ConversationBehaviorListener listener = RongIM.getInstance().getConversationBehaviorListener();
                    if (listener != null && userInfo != null) {
                        listener.onUserPortraitClick(context, Conversation.ConversationType.PRIVATE, userInfo);
                    }
                }
            });
            row.addView(portrait);

            TextView text = new TextView(context);
            text.setText(summary(message.getContent()));
            row.addView(text);
            return row;
        }
    }
}
