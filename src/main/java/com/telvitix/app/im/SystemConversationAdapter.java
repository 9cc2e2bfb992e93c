/*
 * Renders each message of a system conversation as a custom row showing time, a type icon and the
 * title and text carried in a text message's extra. newView inflates the row and caches its views
 * in a ViewHolder tag, and bindView reads that tag on every bind to fill the row. The extra is
 * parsed into an IMJump, which supplies the title, text and click action.
 */
package com.telvitix.app.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.utils.JsonUtils;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class SystemConversationAdapter extends MessageListAdapter {

    private Context mContext;

    public SystemConversationAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // Inflating with the parent but without attaching gives the row the list's layout params
        // while the list adds the view itself.
        View result = LayoutInflater.from(mContext).inflate(R.layout.rc_item_system_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.llytItem = (LinearLayout) result.findViewById(R.id.llyt_item);
        holder.tvTime = (TextView) result.findViewById(R.id.tv_time);
        holder.ivIconType = (ImageView) result.findViewById(R.id.iv_icon_type);
        holder.tvTitle = (TextView) result.findViewById(R.id.tv_title);
        holder.tvContent = (TextView) result.findViewById(R.id.tv_content);
        result.setTag(holder);
        return result;
    }

    @Override
    protected void bindView(View v, int position, final UIMessage data) {
        // The tag set in newView, so rows must come from newView.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.tvTime.setText(IMDateUtils.getConversationFormatDate(data.getSentTime(), mContext));
        Message message = data.getMessage();
        MessageContent messageContent = message.getContent();
        // Only TextMessage content is bound, and other content types leave the reused row's views
        // as they were.
        if (messageContent instanceof TextMessage) {
            final TextMessage textMessage = (TextMessage) messageContent;
            final IMJump imPushJump = JsonUtils.fromJson(textMessage.getExtra(),IMJump.class);
            // The icon is chosen by conversation target id, and any other id keeps the row's
            // current icon.
            if (message.getTargetId().equals("10001")) {
                holder.ivIconType.setImageResource(R.mipmap.icon_system_message);
            } else if (message.getTargetId().equals("10002")) {
                holder.ivIconType.setImageResource(R.mipmap.iocn_newoder);
            }else if (message.getTargetId().equals("10003")) {
                holder.ivIconType.setImageResource(R.mipmap.icon_business_push);
            }
            // When the extra yields no IMJump, the title and message are cleared and the row has
            // no click handler.
            if (imPushJump != null) {
                // An empty title or text leaves the reused view's previous value in place.
                if (!TextUtils.isEmpty(imPushJump.getTitle())) {
                    holder.tvTitle.setText(imPushJump.getTitle());
                }
                if (!TextUtils.isEmpty(imPushJump.getMsg())) {
                    holder.tvContent.setText(imPushJump.getMsg());
                }
                // The click runs the parsed jump with the adapter's context.
                holder.llytItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转
                        imPushJump.launch(mContext);
                    }
                });
            } else {
                holder.tvTitle.setText("");
                holder.tvContent.setText("");
                holder.llytItem.setOnClickListener(null);
            }
        }
    }

    /**
     * Holds the row's views so bindView does not look them up again on each bind.
     */
    private static class ViewHolder {
        LinearLayout llytItem;
        TextView tvTime;
        ImageView ivIconType;
        TextView tvTitle;
        TextView tvContent;
    }
}
