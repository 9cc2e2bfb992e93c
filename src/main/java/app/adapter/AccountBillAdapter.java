/*
 * Binds each wallet bill to one row of the account-detail list, showing its title, a signed
 * formatted amount, its bill number after a fixed label, and its creation time as year-month-day
 * hour:minute.
 */
package app.adapter;

import com.telvitix.app.R;
import com.telvitix.app.newbean.WalletAccountBill;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;

import java.util.List;

import baseadapter.BaseRecyclerAdapter;
import baseadapter.ItemHolder;

public class AccountBillAdapter extends BaseRecyclerAdapter<WalletAccountBill, ItemHolder> {


    public AccountBillAdapter(List<WalletAccountBill> walletAccountBillList) {
        super(R.layout.item_account_details, walletAccountBillList);
    }

    @Override
    protected void convert(ItemHolder helper, WalletAccountBill item) {
        helper.setText(R.id.tv_title, item.getTitle());
        // Only type 1 gets a plus sign. Every other type value is shown with a minus, and the
        // amount is formatted the same way in both cases.
        if (item.getType() == 1) {
            helper.setText(R.id.tv_trade_amount, "+"+ PriceDisplayUtils.formatPrice(item.getTradeAmount()));
        } else {
            helper.setText(R.id.tv_trade_amount, "-"+PriceDisplayUtils.formatPrice(item.getTradeAmount()));
        }
        helper.setText(R.id.tv_bill_no, "流水号：" + item.getBillNo());
        helper.setText(R.id.tv_time, DateUtils2.formatWithPattern(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
    }
}
