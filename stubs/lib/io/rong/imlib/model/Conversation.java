// Stand-in for the RongCloud IM library (not served by any registry): holder of the conversation type.
package io.rong.imlib.model;

public class Conversation {

    private Conversation() {
    }

    public enum ConversationType {
        PRIVATE
    }
}
