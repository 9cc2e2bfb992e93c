/*
 * Renders RichContentMessage cards in the chat. newView builds a bold title above a row that holds
 * an image and text, and stores the child views in a ViewHolder tag. bindView fills that holder
 * from the message and loads the image with Glide. A tap parses the card's extra JSON and opens
 * the matching detail screen.
 */
package com.telvitix.app.im;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvitix.app.activity.QuoteDetailsActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.utils.JsonUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.RichContentMessage;

/**
 * Description: 富文本消息（车源、找车、报价卡片）的显示模板，点击按extra里的IMRichMsgJump跳转
 */
@ProviderTag(messageContent = RichContentMessage.class, showReadState = true)
public class IMRichContentMessageItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Converts 8 dp to pixels, truncated by the int cast. At density 2.0 this gives 16 px, and
        // at 1.5 it gives 12 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        ViewHolder holder = new ViewHolder();
        holder.tvTitle = new TextView(context);
        holder.tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(holder.tvTitle);
        LinearLayout body = new LinearLayout(context);
        holder.ivImage = new ImageView(context);
        // The image box is 8 × 6 paddings, which is 64 × 48 dp. At density 2.0 that is 128 × 96
        // px.
        body.addView(holder.ivImage, new LinearLayout.LayoutParams(padding * 8, padding * 6));
        holder.tvContent = new TextView(context);
        holder.tvContent.setPadding(padding, 0, 0, 0);
        body.addView(holder.tvContent);
        card.addView(body);
        // bindView gets its child views back from this tag, so every view this provider binds must
        // come from newView.
        card.setTag(holder);
        return card;
    }

    @Override
    public void bindView(View v, int position, RichContentMessage content, UIMessage message) {
        // Assumes a view from newView. Any other view has no ViewHolder tag, and the cast or the
        // field access would fail.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.tvTitle.setText(content.getTitle());
        holder.tvContent.setText(content.getContent());
        // Glide loads into the recycled ImageView, so binding a new card replaces the request made
        // for the previous one.
        Glide.with(v.getContext()).load(content.getImgUrl()).into(holder.ivImage);
    }

    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        // The card title alone serves as the text summary of the message.
        return new SpannableString(data.getTitle());
    }

    /**
     * Opens the car source, seek-car or quote the card was made from; a card without a readable
     * IMRichMsgJump opens nothing.
     */
    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        // The extra is JSON text that is read into an IMRichMsgJump, holding a target view and a
        // uid.
        IMRichMsgJump jump = JsonUtils.fromJson(content.getExtra(), IMRichMsgJump.class);
        if (jump == null) {
            return;
        }
        Context context = view.getContext();
        // Each case opens a different detail screen with the same uid. A target value that matches
        // no case opens nothing.
        switch (jump.getTargetView()) {
            case IMRichMsgJump.JUMP_CAR_SOURCE_DETAIL:
                ObraVikDetailActivity.launchSimple(context, jump.getUid());
                break;
            case IMRichMsgJump.JUMP_CAR_SEARCH_DETAIL:
                SeekCarDetailActivity.start(context, jump.getUid());
                break;
            case IMRichMsgJump.JUMP_QUOTE_DETAIL:
                QuoteDetailsActivity.start(context, jump.getUid());
                break;
        }
    }

    /**
     * Holds the three views from newView so that bindView skips the view lookups.
     */
    private static class ViewHolder {
        TextView tvTitle;
        ImageView ivImage;
        TextView tvContent;
    }
}
