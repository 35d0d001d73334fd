// Stand-in for the RongCloud IM SDK: in-memory, for running the app under Robolectric.
package io.rong.imkit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** Hosts the ConversationFragment of the conversation given by RongIM.startConversation. */
public class ConversationActivity extends FragmentActivity {

    public static final String EXTRA_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ConversationFragment fragment = new ConversationFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
