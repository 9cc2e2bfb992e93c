/*
 * Extends the IMKit message list adapter and, after the base class binds a row, rewrites that
 * row's read-receipt label. It looks up the message's provider and provider tag, falling back to
 * the UnknownMessage ones. Outgoing messages show an orange label reading 未读, switched to a grey
 * 已读 only when the message is READ in a private conversation whose tag enables read state.
 * Incoming messages hide the label.
 */
package com.telvitix.app.im;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.telvitix.app.R;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;

/**
 * Description: 在bindView时重新设置已读回执的显示
 */
public class IMMessageListAdapter extends MessageListAdapter {

    public IMMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View v, final int position, final UIMessage data) {

        // The base binding runs first, so the label text, colour and visibility set below are the
        // last values applied to this row.
        super.bindView(v, position, data);

        ViewHolder holder = (ViewHolder) v.getTag();

        if (RongContext.getInstance() != null && data != null
                && data.getContent() != null) {
            IContainerItemProvider.MessageProvider provider;
            ProviderTag tag;
            provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());

            // When no template is registered for the content class, the UnknownMessage provider
            // and tag are used, so tag is non-null whenever that lookup succeeds.
            if (provider == null) {
                provider = RongContext.getInstance().getMessageTemplate(UnknownMessage.class);
                tag = RongContext.getInstance().getMessageProviderTag(UnknownMessage.class);
            } else {
                tag = RongContext.getInstance().getMessageProviderTag(data.getContent().getClass());
            }

            // A missing provider only logs an error and leaves the label as the base binding set
            // it.
            if (provider == null) {
                RLog.e("MessageListAdapter", data.getObjectName() + " message provider not found !");
            } else {

                if (data.getMessageDirection() == Message.MessageDirection.SEND) {

                    // The colour is reset to orange on every outgoing bind because the READ branch
                    // below turns it grey; without the reset, a reused row could keep grey text
                    // for an unread message.
                    holder.readReceipt.setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_ff6c00));
                    holder.readReceipt.setVisibility(View.VISIBLE);

                    // SENDING, FAILED, SENT and any other status all show 未读; only READ can
                    // produce 已读.
                    if (data.getSentStatus() == Message.SentStatus.SENDING) {
                        holder.readReceipt.setText("未读");
                    } else if (data.getSentStatus() == Message.SentStatus.FAILED) {
                        holder.readReceipt.setText("未读");
                    } else if (data.getSentStatus() == Message.SentStatus.SENT) {
                        holder.readReceipt.setText("未读");
                    } else if (data.getSentStatus() == Message.SentStatus.READ) {
                        // Both conditions must hold: a READ message in a group conversation, or
                        // one whose tag has showReadState false, still shows 未读.
                        if (data.getConversationType().equals(Conversation.ConversationType.PRIVATE)
                                && tag.showReadState()) {
                            holder.readReceipt.setText("已读");
                            holder.readReceipt.setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_999999));
                        } else {
                            holder.readReceipt.setText("未读");
                        }
                    } else {
                        holder.readReceipt.setText("未读");
                    }
                } else {
                    // Received messages never show the label.
                    holder.readReceipt.setVisibility(View.GONE);
                }

            }
        } else {
            RLog.e("MessageListAdapter", "Message is null !");
        }

    }
}
