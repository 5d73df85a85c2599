// Stand-in for the RongCloud IM kit (not served by any registry): the list of the conversations kept on
// this device; a tap opens that conversation.
package io.rong.imkit.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationListFragment extends Fragment {

    private List<String> mTargetIds;
    private ArrayAdapter<String> mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String targetId = mTargetIds.get(position);
                RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE,
                        targetId, RongIM.getInstance().getConversationTitle(targetId));
            }
        });
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(empty);
        listView.setEmptyView(empty);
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

    private void refresh() {
        RongIM rongIM = RongIM.getInstance();
        mTargetIds = rongIM.getConversationTargetIds();
        mAdapter.clear();
        for (String targetId : mTargetIds) {
            List<Message> messages = rongIM.getMessages(targetId);
            // Each row holds only the title and the summary of the last kept message. The
            // RongCloud kit's list also shows a portrait, a time and an unread count, and none of
            // these appear here.
            mAdapter.add(rongIM.getConversationTitle(targetId) + ": "
                    + ConversationFragment.summary(messages.get(messages.size() - 1).getContent()));
        }
    }
}
