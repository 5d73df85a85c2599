// Stand-in for the RongCloud IM library (not served by any registry): one message of a conversation,
// kept only on this device.
package io.rong.imlib.model;

public class Message {

    private final String mTargetId;
    private final MessageContent mContent;
    private String mSenderUserId;

    private Message(String targetId, MessageContent content) {
        mTargetId = targetId;
        mContent = content;
    }

    public static Message obtain(String targetId, MessageContent content) {
        return new Message(targetId, content);
    }

    public String getTargetId() {
        return mTargetId;
    }

    public MessageContent getContent() {
        return mContent;
    }

    public String getSenderUserId() {
        return mSenderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        mSenderUserId = senderUserId;
    }
}
