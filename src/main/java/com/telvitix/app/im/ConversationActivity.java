/*
 * Hosts one chat screen. The conversation data URI decides both the title and which fragment fills
 * the whole content area.
 */
package com.telvitix.app.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Description: 聊天界面，单聊承载IMConversationFragment，系统频道承载SystemConversationFragment。由RongIM.startPrivateChat
 * 或startConversation打开(rong://包名/conversation/private|system?targetId=...&title=...)，对方和标题从intent的data读取
 */
public class ConversationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the "title" query parameter. A URI without that parameter gives a
        // null title.
        setTitle(getIntent().getData().getQueryParameter("title"));
        // Adds a fragment only on a fresh start. After recreation the fragment manager restores
        // the one it already holds, and adding another would stack a second chat on top of it.
        if (savedInstanceState == null) {
            // The last path segment picks the fragment: "system" gets SystemConversationFragment,
            // and any other value, such as "private", gets the single-chat one.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, getIntent().getData().getLastPathSegment().equals("system")
                            ? new SystemConversationFragment() : new IMConversationFragment())
                    .commit();
        }
    }
}
