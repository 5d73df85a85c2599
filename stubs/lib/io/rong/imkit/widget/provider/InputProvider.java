// Stand-in for the RongCloud IM kit (not served by any registry): holder of ExtendProvider, a plug-in
// of the chat input that ConversationFragment shows as a button.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.MessageContent;

public class InputProvider {

    private InputProvider() {
    }

    public abstract static class ExtendProvider {

        private final RongContext mContext;
        private Fragment mFragment;
        private int mIndex;
        private String mTargetId;

        public ExtendProvider(RongContext context) {
            mContext = context;
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);

        /** Called by ConversationFragment when it shows this provider as its index-th button. */
        public void attach(Fragment fragment, int index, String targetId) {
            mFragment = fragment;
            mIndex = index;
            mTargetId = targetId;
        }

        public RongContext getContext() {
            return mContext;
        }

        /** The result comes back to onActivityResult with the same requestCode (0-255). */
        public void startActivityForResult(Intent intent, int requestCode) {
            mFragment.startActivityForResult(intent, ((mIndex + 1) << 8) | (requestCode & 0xff));
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        void send(MessageContent content) {
            RongIM.getInstance().sendMessage(mTargetId, content);
        }
    }
}
