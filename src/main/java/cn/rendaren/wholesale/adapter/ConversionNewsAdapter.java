/*
 * Replaces the row of the RongCloud IM kit conversation list with a custom layout. newView
 * inflates item_list_conversion. bindView lets the base adapter bind first, then writes the title,
 * last message, time, unread badge and avatar into child views cached in a ViewHolder kept on the
 * row's tag.
 */
package cn.rendaren.wholesale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.rendaren.wholesale.R;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversionNewsAdapter extends ConversationListAdapter {

    ViewHolder holder;

    public ConversionNewsAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return View.inflate(context, R.layout.item_list_conversion, null);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // Discussion conversations are switched to REMIND_ONLY before the base binding runs, so
        // the base class already sees the changed remind type.
        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        super.bindView(v, position, data);

        ViewHolder holder = getHolder(v);
        holder.mTvName.setText(data.getUIConversationTitle());
        holder.mTvContent.setText(data.getConversationContent());
        // The conversation time in milliseconds is formatted as yyyy-MM-dd HH:mm:ss in the
        // device's default time zone.
        holder.mTvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(data.getUIConversationTime())));
        // The badge is hidden at zero; a count of 3 shows the text "3".
        if (data.getUnReadMessageCount() > 0) {
            holder.mTvNumber.setVisibility(View.VISIBLE);
            holder.mTvNumber.setText(data.getUnReadMessageCount() + "");
        } else {
            holder.mTvNumber.setVisibility(View.GONE);
        }
        holder.mIvHead.setImageURI(data.getIconUrl());
    }

    /**
     * Returns the holder cached in the view's tag, creating and storing one on first use, so
     * findViewById runs once per inflated row.
     */
    private ViewHolder getHolder(View view) {
        holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Holds the five child views of item_list_conversion, so later binds skip the lookups.
     */
    class ViewHolder {
        private ImageView mIvHead;
        private TextView mTvNumber;
        private TextView mTvTime;
        private TextView mTvContent;
        private TextView mTvName;

        public ViewHolder(View view) {
            mIvHead = (ImageView) view.findViewById(R.id.iv_item_conversion_head);
            mTvNumber = (TextView) view.findViewById(R.id.tv_item_conversion_number);
            mTvTime = (TextView) view.findViewById(R.id.tv_item_conversion_time);
            mTvContent = (TextView) view.findViewById(R.id.tv_item_conversion_news);
            mTvName = (TextView) view.findViewById(R.id.tv_item_conversion_name);
        }
    }
}
