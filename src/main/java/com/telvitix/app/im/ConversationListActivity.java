/*
 * Shows the IM conversations in a ListView built in code. onCreate wires the click handler once.
 * onResume rebuilds the adapter from RongIMClient's current conversation list. A click looks up
 * the row in whichever adapter is current and opens that conversation through RongIM.
 */
package com.telvitix.app.im;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Description: 会话列表，最新的在前，系统频道由IMConversationListAdapter置顶；点击打开该会话（单聊或系统频道）
 */
public class ConversationListActivity extends Activity {

    private ListView listView;
    /**
     * Replaced with a new instance on every onResume. Code must not hold on to an older reference.
     */
    private IMConversationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter field when the click happens, so a row always maps to the
                // adapter that is on screen now.
                UIConversation uiConversation = adapter.getItem(position);
                RongIM.getInstance().startConversation(ConversationListActivity.this, uiConversation.getConversationType(),
                        uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
            }
        });
        setContentView(listView);
    }

    /**
     * The list is rebuilt each time the screen shows, so a chat left just now is up to date.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter means the old rows are never merged with the new ones, so a deleted
        // conversation simply disappears.
        adapter = new IMConversationListAdapter(this);
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            // Inserting at getCount() appends each row, so rows go into the adapter in the order
            // the client returns them. For 3 conversations the positions are 0, 1 and 2.
            adapter.add(UIConversation.obtain(conversation), adapter.getCount());
        }
        // The new adapter must be set here, because the old one still holds the previous rows.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
