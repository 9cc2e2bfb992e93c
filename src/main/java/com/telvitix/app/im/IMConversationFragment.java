/*
 * Gives RongCloud's conversation screen an IMMessageListAdapter by overriding onResolveAdapter, so
 * messages are drawn through that adapter.
 */
package com.telvitix.app.im;

import android.content.Context;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class IMConversationFragment extends ConversationFragment {

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new IMMessageListAdapter(context);
    }

}
