/*
 * Lists saved quotes, each row showing car series, car name, price and quote name, with four
 * action areas. Every action has its own listener interface and setter. The off-shelf area calls
 * DeleteQuoteListener and the copy area calls CopyQuoteListener, both with the quote id. The
 * modify area calls PreviewQuoteListener and the share area calls ShareQuoteListener, both with
 * the whole entry. Each listener is optional and checked at tap time, so any subset can be
 * registered in any order, before or after rows are bound.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.QuotaListInfo;

import java.util.List;

public class QuotaListAdapter extends DataListAdapter<QuotaListInfo> {
    private Context context;
    /**
     * All four listener fields start as null, and an area whose listener is unset ignores taps.
     */
    private DeleteQuoteListener deleteListener;
    private CopyQuoteListener copyListener;
    private PreviewQuoteListener previewListener;
    private ShareQuoteListener shareListener;

    public QuotaListAdapter(Context mContext, List<QuotaListInfo> datas) {
        super(datas);
        context = mContext;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuotaViewHolder holder;
        // Logs each bound position at error level, once per row bound.
        Log.e("position", "" + position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smile_quote_manage, null);
            holder = new QuotaViewHolder();
            holder.seriesText = (TextView) convertView.findViewById(R.id.tv_car_series);
            holder.matchNumText = (TextView) convertView.findViewById(R.id.tv_match_car_num);
            holder.categoryText = (TextView) convertView.findViewById(R.id.tv_car_category);
            holder.offShelfLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_off_shelf);
            holder.offShelfText = (TextView) convertView.findViewById(R.id.tv_off_shelf);
            holder.copyLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_copy);
            holder.copyText = (TextView) convertView.findViewById(R.id.tv_copy);
            holder.modifyLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_modify);
            holder.modifyText = (TextView) convertView.findViewById(R.id.tv_modify);
            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_share);
            holder.shareText = (TextView) convertView.findViewById(R.id.tv_share);
            holder.quoteNameText = (TextView) convertView.findViewById(R.id.tv_quote_name);

            convertView.setTag(holder);
        } else {
            // The holder was stored in the tag when this view was first inflated, so the view
            // lookups run only once per row view.
            holder = (QuotaViewHolder) convertView.getTag();
        }
        // Taken from the inherited items list and made final so the handlers capture this entry.
        // Each bind replaces the handlers left on a recycled row.
        final QuotaListInfo quotaListInfo = items.get(position);
        holder.seriesText.setText(quotaListInfo.getCarSeriesName());
        holder.categoryText.setText(quotaListInfo.getCarName());
        // The view held in matchNumText receives the entry's selling price.
        holder.matchNumText.setText(quotaListInfo.getSellPrice());
        holder.quoteNameText.setText(quotaListInfo.getName());
        // Tapping the off-shelf area reports a delete by quote id, not by list position.
        holder.offShelfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(quotaListInfo.getId());
                }
            }
        });
        holder.copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (copyListener != null) {
                    copyListener.onCopy(quotaListInfo.getId());
                }
            }
        });
        // The modify area forwards the full entry to the preview listener.
        holder.modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewListener != null) {
                    previewListener.onPreview(quotaListInfo);
                }
            }
        });
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(quotaListInfo);
                }
            }
        });
        return convertView;
    }

    public void setDeleteQuoteListener(DeleteQuoteListener onDeleteQuoteListener) {
        this.deleteListener = onDeleteQuoteListener;
    }

    public void setCopyQuoteListener(CopyQuoteListener onCopyQuoteListener) {
        this.copyListener = onCopyQuoteListener;
    }

    public void setPreviewQuoteListener(PreviewQuoteListener onPreviewQuoteListener) {
        this.previewListener = onPreviewQuoteListener;
    }

    public void setShareQuoteListener(ShareQuoteListener onShareQuoteListener) {
        this.shareListener = onShareQuoteListener;
    }

    class QuotaViewHolder {
        TextView seriesText;
        TextView categoryText;
        TextView matchNumText;
        RelativeLayout offShelfLayout;
        TextView offShelfText;
        RelativeLayout copyLayout;
        TextView copyText;
        RelativeLayout modifyLayout;
        TextView modifyText;
        RelativeLayout shareLayout;
        TextView shareText;
        TextView quoteNameText;
    }

    /**
     * Delete and copy pass only the quote id as a long, while preview and share pass the whole
     * entry.
     */
    public interface DeleteQuoteListener {
        void onDelete(long quoteId);
    }

    public interface CopyQuoteListener {
        void onCopy(long quoteId);
    }

    public interface PreviewQuoteListener {
        void onPreview(QuotaListInfo quotaListInfo);
    }

    public interface ShareQuoteListener {
        void onShare(QuotaListInfo quotaListInfo);
    }

}
