// Stand-in for the RongCloud IM SDK: in-memory, for running the app under Robolectric.
package io.rong.imlib.model;

/**
 * This stub's message holds only type, target, sender, content and sent time, all fixed at
 * construction, whereas the SDK's message also has setters and a message id.
 */
public class Message {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;
    private final long sentTime;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   MessageContent content, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}
