// Stand-in for the RongCloud IM SDK: in-memory, for running the app under Robolectric.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION
    }
}
