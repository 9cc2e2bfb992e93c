/*
 * Binds order list rows, each from a MyOrderListInfo, to a recycled item view: series, car name
 * with colours and shipping label, guide and favorable price, naked price, order number, deposit,
 * status text and the counterparty block. The orderActing value passed to the constructor picks
 * one of three ways to fill the deposit and party fields: seller, buyer, or any other value.
 * getView stores the order for its position in the shared currentOrder field and fills every view
 * from it, handing price formatting, span colouring and badge display to helper classes, while
 * setOrderStateText turns the numeric status into a label.
 */
package app.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.MyOrderListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.UserCertHelper;

import java.util.List;

/**
 * 订单列表项的适配器
 */
public class OrderListAdapter extends DataListAdapter {

    private LayoutInflater inflater;
    /**
     * The same list given to the superclass; getView indexes into it directly, so each position
     * must be within its size.
     */
    private List<MyOrderListInfo> orders;
    /**
     * Holds only the order bound by the latest getView call; it is overwritten on every bind and
     * has no meaning between calls.
     */
    private MyOrderListInfo currentOrder;
    /**
     * Compared against sellerRole and buyerRole in getView; any value other than 1 or 2, including
     * the default 0, takes the fallback branch.
     */
    private int orderActing=0;
    private int sellerRole=1;//内容展示角色为卖家
    private int buyerRole=2;//内容展示角色为买家
    private int otherRole=3;//内容展示角色为其他

    public OrderListAdapter(List<MyOrderListInfo> datas,int orderActing1) {
        super(datas);
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        orders = datas;
        orderActing=orderActing1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_order_list, parent, false);
            vh.brandText = (TextView) convertView.findViewById(R.id.tv_brand);
            vh.orderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
            vh.paymentText = (TextView) convertView.findViewById(R.id.tv_order_payment);
            vh.nakedPriceText = (TextView) convertView.findViewById(R.id.tv_price);
            vh.orderStateText = (TextView) convertView.findViewById(R.id.tv_order_state);
            vh.carColorText = (TextView) convertView.findViewById(R.id.tv_car_moudle_color);
            vh.identityIcon = (TextView) convertView.findViewById(R.id.tv_identity_icon);
            vh.companyStateText = (TextView) convertView.findViewById(R.id.tv_compant_state);
            vh.buyCompanyText = (TextView) convertView.findViewById(R.id.tv_buy_company);
            vh.guidePriceText = (TextView) convertView.findViewById(R.id.tv_guide_price);
            vh.favorablePriceText = (TextView) convertView.findViewById(R.id.tv_favorable_price);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        currentOrder = orders.get(position);
        ContextCompat.getDrawable(convertView.getContext(), R.mipmap.icon_price);
        vh.brandText.setText(currentOrder.getSeriesName());
        String logist="";
        // A shipping way of 0 selects the pickup label; every other value selects the courier
        // label, which is appended after the colours.
        if (currentOrder.getShippingWay()==0){
            logist="自提";
        }else {
            logist="示例快运";
        }
        // Both branches build the same car line, for example "X | red/black    " followed by the
        // shipping label; they differ only in the guide price, an input car always showing "无"
        // with the favorable price hidden.
        if (currentOrder.getIsInputCar()){
            vh.carColorText.setText(currentOrder.getCarName()+" | "+currentOrder.getOutColor()+"/"+currentOrder.getInnerColor()+"    "+logist);
            vh.guidePriceText.setText("无");
            vh.favorablePriceText.setVisibility(View.GONE);
        }else {
            vh.carColorText.setText(currentOrder.getCarName()+" | "+currentOrder.getOutColor()+"/"+currentOrder.getInnerColor()+"    "+logist);
            // A non-positive category price is treated as no guide price, so "无" is shown and no
            // difference is computed; otherwise the helper compares the naked price with the guide
            // price in favorablePriceText.
            if (currentOrder.getCategoryPrice()>0){
                vh.guidePriceText.setText(PriceDisplayUtils.formatPrice(currentOrder.getCategoryPrice()));
                PriceDisplayUtils.showPriceDifference(vh.favorablePriceText,currentOrder.getNakedCarPrice(),currentOrder.getCategoryPrice());
            }else {
                vh.guidePriceText.setText("无");
                vh.favorablePriceText.setVisibility(View.GONE);
            }
        }
        vh.orderNumber.setText(currentOrder.getOrderId()+"");
        // In the seller view the deposit line is a span, the label "订金" in one colour and the
        // amount with "元" in an accent colour, and the badge helper also receives the company id.
        if(orderActing==sellerRole){
            String deposit = currentOrder.getDeposit() + "元";
            vh.paymentText.setText(SpanUtil.getBuilder("订金")
                    .setForegroundColor(ContextCompat.getColor(convertView.getContext(), R.color.color_333333))
                    .append(deposit)
                    .setForegroundColor(ContextCompat.getColor(convertView.getContext(), R.color.color_ff6c00))
                    .create());
            vh.companyStateText.setText("卖方");
            UserCertHelper.showVipAndCertBadgesForCompany(convertView.getContext(), currentOrder.getVip(),currentOrder.getUserCertStatus(),currentOrder.getCompanyCertStatus(),vh.identityIcon, currentOrder.getCompanyId());

        }else if(orderActing==buyerRole){
             vh.paymentText.setText("订金"+currentOrder.getDeposit()+"元") ;
            vh.companyStateText.setText("买方") ;
            UserCertHelper.showNameWithBadges(convertView.getContext(),currentOrder.getUserName(),currentOrder.getCompanyName(),currentOrder.getVip(),currentOrder.getUserCertStatus(),currentOrder.getCompanyCertStatus(),vh.buyCompanyText,vh.identityIcon);
        }else {
            // The fallback casts the deposit to int before joining it, unlike the other two
            // branches, and shows only the company name with no badges.
            vh.paymentText.setText("订金"+(int)currentOrder.getDeposit()+"元");
            vh.companyStateText.setText("卖方");
            vh.buyCompanyText.setText(currentOrder.getCompanyName());
        }
        vh.orderNumber.setText(currentOrder.getOrderId()+"");
        setOrderStateText(vh.orderStateText,currentOrder.getOrderStatus());
        vh.nakedPriceText.setText(PriceDisplayUtils.formatPrice(currentOrder.getNakedCarPrice()));


        return convertView;
    }
    //根据订单状态码显示状态文字
    private void setOrderStateText(TextView tv,int orderStateInt){

        if(orderStateInt==10){
            tv.setText("待卖家确认订单");
        }else if(orderStateInt==70){
            tv.setText("担保金交割中");
        }else if(orderStateInt==80){
            tv.setText("取消中");
        }else if (orderStateInt==90){
            tv.setText("仲裁中");
        }else if (orderStateInt==120){
            tv.setText("仲裁完成");
        }else if(orderStateInt==40){
            tv.setText("待卖家支付");
        }else if(orderStateInt==50){
            tv.setText("卖家到款确认中");
        }else if(orderStateInt==20){
            tv.setText("待买家支付");
        }else if(orderStateInt==30){
            tv.setText("买家到款确认中");
        }else if(orderStateInt==60){
            tv.setText("待买家提车");
        }else if(orderStateInt==100){
            tv.setText("交易已完成");
        }else if(orderStateInt==110){
            tv.setText("交易已取消");
        }
    }
    class ViewHolder {//订单
        private TextView brandText;//车系
        private TextView guidePriceText;//指导价
        private TextView favorablePriceText;//优惠价
        private TextView nakedPriceText;//裸车价
        private TextView orderStateText;//订单状态
        private TextView orderNumber;//订单id
        private TextView paymentText;//订金文字
        private TextView carColorText;//车型颜色详情
        private TextView companyStateText;//买方卖方文字
        private TextView identityIcon;//个人认证
        private TextView buyCompanyText;//名字和公司
        private LinearLayout extraLayout;
    }
}
