/*
 * Binds car-source entries into list rows: brand series and model, colours with a region label, a
 * submission status badge, three price fields and the brand picture. The base adapter inflates the
 * layout passed to the constructor and calls convert once per row with that row's holder and item,
 * so all binding happens in convert.
 */
package app.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import baseadapter.BaseRecyclerAdapter;
import baseadapter.ItemHolder;
import imageloader.ImageLoader;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.utils.PriceDisplayUtils;

import java.util.List;

public class CSourceAdapter extends BaseRecyclerAdapter<CSourceInfo, ItemHolder> {
    public CSourceAdapter(int layoutResId, List<CSourceInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ItemHolder baseViewHolder, CSourceInfo batchCSourceInfo) {
        baseViewHolder.setText(R.id.tv_brand, batchCSourceInfo.getSeriesName())
                .setText(R.id.tv_car_modle, batchCSourceInfo.getCarName());
        // This only registers the delete view as clickable through the base adapter; what the
        // click does is decided by whoever listens on the adapter.
        baseViewHolder.addOnClickListener(R.id.tv_delate);
        // Region codes 1 to 4 append east, south, west or north region text after the inner/outer
        // colour pair, and 5 appends nationwide. Any other code leaves the colour view untouched,
        // so a recycled row keeps its previous text. For example, code 2 with colours black and
        // white gives "black/white   南区车".
        switch (batchCSourceInfo.getCarRegion()) {
            case 1:
                baseViewHolder.setText(R.id.tv_text_color, batchCSourceInfo.getInnerColor() + "/" + batchCSourceInfo.getOutColor() + "   东区车");
                break;
            case 2:
                baseViewHolder.setText(R.id.tv_text_color, batchCSourceInfo.getInnerColor() + "/" + batchCSourceInfo.getOutColor() + "   南区车");
                break;
            case 3:
                baseViewHolder.setText(R.id.tv_text_color, batchCSourceInfo.getInnerColor() + "/" + batchCSourceInfo.getOutColor() + "   西区车");
                break;
            case 4:
                baseViewHolder.setText(R.id.tv_text_color, batchCSourceInfo.getInnerColor() + "/" + batchCSourceInfo.getOutColor() + "   北区车");
                break;
            case 5:
                baseViewHolder.setText(R.id.tv_text_color, batchCSourceInfo.getInnerColor() + "/" + batchCSourceInfo.getOutColor() + "   全国车");
                break;
        }
        // Submission status 0 shows a grey waiting badge, 1 a blue in-progress badge and 2 a red
        // failed badge, each setting text, text colour and background together. Any other value
        // changes nothing in the badge.
        switch (batchCSourceInfo.getSubMitStatus()) {
            case 0:
                baseViewHolder.setText(R.id.tv_item_status, "等待提交")
                        .setTextColor(R.id.tv_item_status, ContextCompat.getColor(BaseApplication.appContext, R.color.color_dddddd))
                        .setBackgroundRes(R.id.tv_item_status, R.drawable.btn_shape_grey);
                break;
            case 1:
                baseViewHolder
                        .setText(R.id.tv_item_status, "正在提交")
                        .setTextColor(R.id.tv_item_status, ContextCompat.getColor(BaseApplication.appContext, R.color.color_0061aa))
                        .setBackgroundRes(R.id.tv_item_status, R.drawable.btn_shape_blue);
                break;
            case 2:
                baseViewHolder.setText(R.id.tv_item_status, "提交失败")
                        .setTextColor(R.id.tv_item_status, ContextCompat.getColor(BaseApplication.appContext, R.color.color_ff4848))
                        .setBackgroundRes(R.id.tv_item_status, R.drawable.btn_shape_red);
                break;
        }
        final TextView tvGuidePrice = (TextView) baseViewHolder.getView(R.id.tv_guide_price);
        final TextView tvDiscount = (TextView) baseViewHolder.getView(R.id.tv_favorable_price);
        final TextView tvNakedCarPrice = (TextView) baseViewHolder.getView(R.id.tv_car_price);

        // Guide price, discount and naked-car price are all filled in by the shared price helper
        // from this one item.
        PriceDisplayUtils.bindCSourceInfoPrices(tvGuidePrice, tvDiscount, tvNakedCarPrice, batchCSourceInfo);

        // The brand picture URL goes to the image loader and is centre-cropped to fill the brand
        // icon; context is the base adapter's field.
        ImageLoader.with(context)
                .load(batchCSourceInfo.getBrandPicUrl())
                .centerCrop()
                .into((ImageView) baseViewHolder.getView(R.id.iv_brand));
    }

}
