/*
 * Renders plain TextMessage content as a padded TextView. The full text is also used as the
 * message summary.
 */
package com.telvitix.app.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.TextMessage;

/**
 * Description: 文本消息的显示模板，发送方显示已读状态
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class IMTextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // The view is a bare TextView, and bindView casts it straight back to one.
        TextView textView = new TextView(context);
        // Converts 8 dp to pixels. At density 3.0 this gives 24 px on every side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        // The whole message text is the summary, not a shortened copy.
        return new SpannableString(data.getContent());
    }

    /**
     * A plain text has nothing to open.
     */
    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
