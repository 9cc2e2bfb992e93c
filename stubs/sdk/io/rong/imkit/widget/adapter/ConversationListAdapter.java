/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * ConversationListAdapter: the rows of the conversation list, built in code: title, summary of
 * the latest message, and its time (none for time 0). add and remove change the list only;
 * notifyDataSetChanged shows the change. A refreshed user info redraws the rows.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIConversation> conversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
        RongContext.getInstance().addOpenList(this);
    }

    public void add(UIConversation conversation, int position) {
        conversations.add(position, conversation);
    }

    public void remove(int position) {
        conversations.remove(position);
    }

    public int findPosition(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < conversations.size(); i++) {
            UIConversation conversation = conversations.get(i);
            if (conversation.getConversationType() == type && conversation.getConversationTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            TextView[] views = new TextView[3];
            for (int i = 0; i < views.length; i++) {
                views[i] = new TextView(context);
                row.addView(views[i]);
            }
            views[0].setTypeface(Typeface.DEFAULT_BOLD);
            row.setTag(views);
            convertView = row;
        }
        TextView[] views = (TextView[]) convertView.getTag();
        UIConversation conversation = getItem(position);
        views[0].setText(conversation.getUIConversationTitle());
        views[1].setText(conversation.getConversationContent());
        long time = conversation.getUIConversationTime();
        views[2].setText(time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
        return convertView;
    }
}
