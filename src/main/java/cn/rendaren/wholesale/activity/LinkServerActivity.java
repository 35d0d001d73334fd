package cn.rendaren.wholesale.activity;

import android.view.View;

import cn.rendaren.wholesale.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * No screen of its own: opens the private chat with customer service and closes.
 */
public class LinkServerActivity extends BaseActivity {

    /**
     * 客服的融云id
     */
    private static final String KEFU_ID = "kefu";

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, KEFU_ID, "联系客服");
        finish();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void processClick(View v) {

    }
}
