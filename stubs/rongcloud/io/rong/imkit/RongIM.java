// Stand-in for the RongCloud IM SDK: in-memory, for running the app under Robolectric.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * The IM entry point. Messages this user sends are kept in memory for the process, per (type, targetId);
 * nothing is sent anywhere and nothing arrives.
 */
public class RongIM {

    private static final RongIM sInstance = new RongIM();

    static final List<IPluginModule> sPlugins = new ArrayList<>();
    // Most recently written conversation last (a conversation is re-inserted on every message).
    private static final LinkedHashMap<String, List<Message>> sMessages = new LinkedHashMap<>();
    private static final Map<String, String> sTitles = new HashMap<>();
    private static String sUserId;
    // The conversation screen on display, refreshed when a message is kept.
    static ConversationFragment sShown;

    /** Called once per process (Application.onCreate): starts with an empty store. */
    public static void init(Context context) {
        sPlugins.clear();
        sMessages.clear();
        sTitles.clear();
        sUserId = null;
        sShown = null;
    }

    public static void registerExtensionPlugin(IPluginModule plugin) {
        sPlugins.add(plugin);
    }

    /** The token is taken as the user id. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        sUserId = token;
        callback.onSuccess(sUserId);
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        sTitles.put(key(type, targetId), title);
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(ConversationActivity.EXTRA_TYPE, type);
        intent.putExtra(ConversationActivity.EXTRA_TARGET_ID, targetId);
        intent.putExtra(ConversationActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** One entry per conversation that has messages, newest first. */
    public List<UIConversation> getConversationList() {
        List<UIConversation> list = new ArrayList<>();
        for (Map.Entry<String, List<Message>> entry : sMessages.entrySet()) {
            List<Message> messages = entry.getValue();
            if (messages.isEmpty()) {
                continue;
            }
            Message last = messages.get(messages.size() - 1);
            String title = sTitles.containsKey(entry.getKey()) ? sTitles.get(entry.getKey()) : last.getTargetId();
            list.add(0, new UIConversation(last.getConversationType(), last.getTargetId(), title,
                    describe(last.getContent()), last.getSentTime()));
        }
        return list;
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, ImageMessage message,
                                 String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        Message kept = sendMessage(type, targetId, message);
        callback.onAttached(kept);
        callback.onSuccess(kept);
    }

    /** Keeps the message as sent by the current user and refreshes the open conversation screen. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = new Message(type, targetId, sUserId, content, System.currentTimeMillis());
        String key = key(type, targetId);
        List<Message> messages = messagesOf(type, targetId);
        sMessages.remove(key);
        messages.add(message);
        sMessages.put(key, messages);
        if (sShown != null) {
            sShown.refresh();
        }
        return message;
    }

    /** The kept messages of one conversation, oldest first (the live list). */
    static List<Message> messagesOf(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        List<Message> messages = sMessages.get(key);
        if (messages == null) {
            messages = new ArrayList<>();
            sMessages.put(key, messages);
        }
        return messages;
    }

    static String describe(MessageContent content) {
        return content instanceof TextMessage ? ((TextMessage) content).getContent() : "[图片]";
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }
}
