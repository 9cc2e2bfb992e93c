/*
 * Shows the orders a user has placed, one row per order with number, status, car series and model,
 * exterior and interior colors, guide price and highlighted deal price. Rows in status 0 get an
 * operate button that opens a list of cancel reasons; picking one passes the order id and the
 * chosen reason to the listener registered through setCancelOrderListener. Other statuses only
 * change the status label.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.SelfOrderListInfo;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.TextViewUtils;
import com.telvitix.app.view.DialogUtils;

import java.util.List;

/**
 * 我下的单适配器
 */
public class SelfOrderAdapter extends DataListAdapter<SelfOrderListInfo> {

    private CancelOrderListener listener;

    public SelfOrderAdapter(List<SelfOrderListInfo> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final so the button's click handler can open the dialog in this list's
        // context.
        final Context context = parent.getContext();
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_order_list, null);
            holder = new ViewHolder();
            holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.seriesView = (TextView) convertView.findViewById(R.id.tv_car_series);
            holder.categoryView = (TextView) convertView.findViewById(R.id.tv_car_category);
            holder.colorView = (TextView) convertView.findViewById(R.id.tv_car_color);
            holder.guidePriceView = (TextView) convertView.findViewById(R.id.tv_guide_price);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_car_price);
            holder.operateButton = (Button) convertView.findViewById(R.id.btn_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SelfOrderListInfo selfOrderListInfo = items.get(position);
        holder.orderNoView.setText("订单号 " + selfOrderListInfo.getOrderNo());
        // Status color and button visibility are reset on every bind because rows are recycled;
        // otherwise a row that once showed a status-0 order would keep its orange label and
        // button.
        holder.statusView.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.color_999999));
        holder.operateButton.setVisibility(View.GONE);
        // Status codes 0 to 4 each set their own label; only 0 adds the operate button.
        switch (selfOrderListInfo.getStatus()) {
            case 0:
                holder.statusView.setText("待确认");
                holder.statusView.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.color_ff6c00));
                holder.operateButton.setVisibility(View.VISIBLE);
                holder.operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog offers four fixed reason strings; the chosen string itself,
                        // not its index, is what reaches the listener.
                        DialogUtils.showListDialogWithCancel(context, "", new String[]{"不想找了", "暂无车源", "价格因素", "其他原因"}, "继续交易", new DialogUtils.ListItemListener() {
                            @Override
                            public void onItemClick(String result, int which) {
                                // With no listener registered the selection is dropped, so
                                // setCancelOrderListener has to be called before users can cancel.
                                if (null != listener) {
                                    listener.onCancelOrder(selfOrderListInfo.getId(), result);
                                }
                            }

                            @Override
                            public void onCancel3() {

                            }
                        });
                    }
                });
                break;
            case 1:
                holder.statusView.setText("交易中");
                break;
            case 2:
                holder.statusView.setText("已完成");
                break;
            case 3:
                holder.statusView.setText("已取消");
                break;
            case 4:
                holder.statusView.setText("已关闭");
                break;
        }
        holder.seriesView.setText(selfOrderListInfo.getSeriesName());
        holder.categoryView.setText(selfOrderListInfo.getCarName());
        // Colors are joined as outer/inner, e.g. a white exterior and black interior read as
        // white/black.
        TextViewUtils.setText(holder.colorView, selfOrderListInfo.getOuterColor() + "/" + selfOrderListInfo.getInnerColor());
        holder.guidePriceView.setText(PriceDisplayUtils.formatPrice(selfOrderListInfo.getGuidePrice()));
        String carPriceText = "成交价" + PriceDisplayUtils.formatPrice(selfOrderListInfo.getNakedPrice());
        // The span starts at index 3, just past the three-character 成交价 prefix, so only the
        // formatted price is colored #ff6c00.
        Spannable spannableCarPrice = SpanUtil.colorSpan(carPriceText, "#ff6c00", 3, carPriceText.length(), context);
        holder.priceView.setText(spannableCarPrice);
        return convertView;
    }


    public void setCancelOrderListener(CancelOrderListener cancelOnlineOrderInterface) {
        this.listener = cancelOnlineOrderInterface;
    }

    /**
     * Receives the order id and the reason text picked in the dialog for a status-0 order.
     */
    public interface CancelOrderListener {
        void onCancelOrder(int orderId, String reason);
    }


    class ViewHolder {
        TextView orderNoView;
        TextView statusView;
        TextView seriesView;
        TextView categoryView;
        TextView colorView;
        TextView guidePriceView;
        TextView priceView;
        Button operateButton;
    }
}
