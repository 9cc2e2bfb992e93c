/*
 * Binds wallet freeze records to recycler rows built from a layout chosen by the caller, filling
 * in each record's title, formatted amount and freeze time.
 */
package app.adapter;

import com.telvitix.app.R;
import com.telvitix.app.bean.WalletFreezeBill;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;

import java.util.List;

import baseadapter.ItemHolder;
import baseadapter.BaseRecyclerAdapter;

public class WalletFreezeBillAdapter extends BaseRecyclerAdapter<WalletFreezeBill, ItemHolder> {

    /**
     * The layout passed here must contain the three ids that convert writes to.
     */
    public WalletFreezeBillAdapter(int layoutResId, List<WalletFreezeBill> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ItemHolder baseViewHolder, WalletFreezeBill walletFreezeBill) {
        // The freeze time is shown in year-month-day hour:minute form, accurate to the minute and
        // without seconds.
        baseViewHolder.setText(R.id.tv_classify_name, walletFreezeBill.getTitle())
                .setText(R.id.tv_classify_cash, PriceDisplayUtils.formatPrice(walletFreezeBill.getAmount()))
                .setText(R.id.tv_order_time, DateUtils2.formatWithPattern(walletFreezeBill.getFreezeTime(), "yyyy-MM-dd HH:mm"));
    }


}
