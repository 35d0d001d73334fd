// Stand-in for the RongCloud IM SDK: in-memory, for running the app under Robolectric.
package io.rong.imkit;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/** The extension bar of one conversation screen; plugins start activities through it. */
public class RongExtension {

    private final Fragment mFragment;
    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;
    private IPluginModule mRequestingPlugin;

    RongExtension(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        mFragment = fragment;
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    /** The result comes back to the plugin's onActivityResult with the same request code. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        mRequestingPlugin = plugin;
        mFragment.startActivityForResult(intent, requestCode);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRequestingPlugin != null) {
            mRequestingPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
