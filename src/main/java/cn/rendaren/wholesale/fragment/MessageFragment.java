/*
 * Shows a car notice entry above a list of the IM's conversations. initView inflates the layout
 * and finds both views, initData builds the adapter and fills it, and initListener wires the
 * clicks, so the adapter exists only after initData has run. The list is rebuilt from RongIM on
 * every onResume. Tapping a row opens that conversation through RongIM, and tapping the car notice
 * entry starts CarNoticeActivity.
 */
package cn.rendaren.wholesale.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.activity.CarNoticeActivity;
import cn.rendaren.wholesale.adapter.ConversionNewsAdapter;
import cn.rendaren.wholesale.base.BaseFragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

import java.util.List;

/**
 * "消息" page of the news tab: the car notice entry above the IM conversation list.
 */
public class MessageFragment extends BaseFragment {

    /**
     * Set by NewsFragment before the page is attached.
     */
    private FragmentActivity activity;
    private RelativeLayout mCarNotice;
    private ListView mListView;
    private ConversionNewsAdapter mAdapter;

    /**
     * The activity given here is the adapter's context, the context RongIM opens conversations
     * from and the Intent's source, so it must be set before initData runs.
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        mCarNotice = (RelativeLayout) view.findViewById(R.id.rl_message_car_notice);
        mListView = (ListView) view.findViewById(R.id.lv_message_conversation);
        return view;
    }

    @Override
    public void initData() {
        // Needs mListView from initView and the activity from setActivity; getConversationList
        // depends on the adapter created here.
        mAdapter = new ConversionNewsAdapter(activity);
        mListView.setAdapter(mAdapter);
        getConversationList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a conversation: its new messages show in the list.
        getConversationList();
    }

    /**
     * Refills the adapter from the IM's current conversations.
     */
    private void getConversationList() {
        // Clearing first keeps conversations from being listed twice, since every onResume calls
        // this again.
        mAdapter.clear();
        List<UIConversation> conversations = RongIM.getInstance().getConversationList();
        for (UIConversation conversation : conversations) {
            mAdapter.add(conversation);
        }
        // Tells the ListView to redraw with the refilled rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        mCarNotice.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = mAdapter.getItem(position);
                // The row's conversation type, target id and title are handed to RongIM, which
                // opens the chat screen for that conversation.
                RongIM.getInstance().startConversation(activity, conversation.getConversationType(),
                        conversation.getConversationTargetId(), conversation.getUIConversationTitle());
            }
        });
    }

    @Override
    public void processClick(View v) {
        // The car notice entry is the only id handled; any other view does nothing.
        switch (v.getId()) {
            case R.id.rl_message_car_notice://车辆动态通知
                Intent intent = new Intent(activity, CarNoticeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
