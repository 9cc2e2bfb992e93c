/*
 * Reuses RongIM's conversation screen for the system channel. The only change is that its message
 * list is shown through SystemConversationAdapter.
 */
package com.telvitix.app.im;

import android.content.Context;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * Description: 系统频道（系统通知、订单动态、商机推送）的会话界面，消息由SystemConversationAdapter显示，点击按IMJump跳转
 */
public class SystemConversationFragment extends ConversationFragment {

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new SystemConversationAdapter(context);
    }
}
