/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * MessageListAdapter: the rows of a conversation, built in code: sender name, the body as its
 * message template shows it (a tap on it goes to the template), and a read-receipt line that
 * subclasses fill in. Sent messages sit on the right, received ones on the left. A refreshed user
 * info redraws the rows.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
        RongContext.getInstance().addOpenList(this);
    }

    public void add(UIMessage message) {
        messages.add(message);
    }

    public void clear() {
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        ViewHolder holder = new ViewHolder();
        holder.nameView = new TextView(context);
        holder.contentView = new FrameLayout(context);
        holder.readReceipt = new TextView(context);
        row.addView(holder.nameView);
        row.addView(holder.contentView);
        row.addView(holder.readReceipt);
        row.setTag(holder);
        return row;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        ((LinearLayout) v).setGravity(sent ? Gravity.END : Gravity.START);
        UserInfo userInfo = RongContext.getInstance().getUserInfo(data.getSenderUserId());
        holder.nameView.setText(userInfo != null ? userInfo.getName() : data.getSenderUserId());

        holder.contentView.removeAllViews();
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
        if (provider == null) {
            provider = RongContext.getInstance().getMessageTemplate(UnknownMessage.class);
        }
        if (provider != null) {
            final IContainerItemProvider.MessageProvider template = provider;
            View content = template.newView(v.getContext(), holder.contentView);
            template.bindView(content, position, data);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    template.onItemClick(view, position, data.getContent(), data);
                }
            });
            holder.contentView.addView(content);
        }
        // This stub always hides the read-receipt line, whereas the SDK's adapter shows it for a
        // sent private message whose status is READ when read receipts are enabled.
        holder.readReceipt.setVisibility(View.GONE);
    }

    /**
     * The SDK's row holder also has portrait, time, progress and sent-status views; rows built
     * here show only name, body and read receipt.
     */
    public static class ViewHolder {
        public TextView nameView;
        public FrameLayout contentView;
        public TextView readReceipt;
    }
}
