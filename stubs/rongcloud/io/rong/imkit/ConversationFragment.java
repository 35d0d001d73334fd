// Stand-in for the RongCloud IM SDK: in-memory, for running the app under Robolectric.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** One conversation: title, kept messages, a text field with send, and the registered plugins. */
public class ConversationFragment extends Fragment {

    private Conversation.ConversationType mType;
    private String mTargetId;
    private RongExtension mExtension;
    private List<Message> mMessages;
    private BaseAdapter mAdapter;
    private EditText mEtInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        Bundle args = getArguments();
        mType = (Conversation.ConversationType) args.getSerializable(ConversationActivity.EXTRA_TYPE);
        mTargetId = args.getString(ConversationActivity.EXTRA_TARGET_ID);
        mExtension = new RongExtension(this, mType, mTargetId);
        // The list shown is RongIM's live in-memory list of messages sent in this process, so
        // earlier history and incoming messages never appear in this stub, unlike the SDK's
        // conversation screen, which loads stored and received messages.
        mMessages = RongIM.messagesOf(mType, mTargetId);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText(args.getString(ConversationActivity.EXTRA_TITLE));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title);

        ListView list = new ListView(context);
        mAdapter = new MessageAdapter();
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(context);
        mEtInput = new EditText(context);
        input.addView(mEtInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        input.addView(send);
        root.addView(input);

        // Extension bar: obtainTitle runs before any onClick, as the plugins expect.
        LinearLayout bar = new LinearLayout(context);
        for (IPluginModule plugin : RongIM.sPlugins) {
            Button button = new Button(context);
            button.setText(plugin.obtainTitle(context));
            button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(context), null, null);
            button.setOnClickListener(v -> plugin.onClick(this, mExtension));
            bar.addView(button);
        }
        root.addView(bar);

        RongIM.sShown = this;
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (RongIM.sShown == this) {
            RongIM.sShown = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mExtension.onActivityResult(requestCode, resultCode, data);
    }

    void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    private void sendText() {
        String text = mEtInput.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        // Sending here only appends to that in-memory list and refreshes the screen; nothing goes
        // to a server, as it would with the SDK.
        RongIM.getInstance().sendMessage(mType, mTargetId, TextMessage.obtain(text));
        mEtInput.setText("");
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Message getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = getItem(position);
            if (message.getContent() instanceof ImageMessage) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setMaxHeight(400);
                // a file:// picture, decoded directly (setImageURI goes through the content resolver)
                image.setImageBitmap(BitmapFactory.decodeFile(((ImageMessage) message.getContent()).getLocalUri().getPath()));
                return image;
            }
            TextView text = new TextView(getContext());
            text.setPadding(24, 16, 24, 16);
            text.setText(RongIM.describe(message.getContent()));
            return text;
        }
    }
}
