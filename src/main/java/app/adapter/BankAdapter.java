/*
 * Binds each Bank to a recycler row by writing its full name into a text view and loading its logo
 * URL into an image view, using the constructor's context for the image loader.
 */
package app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.telvitix.app.R;
import com.telvitix.app.bean.Bank;

import java.util.List;

import imageloader.ImageLoader;
import baseadapter.BaseRecyclerAdapter;
import baseadapter.ItemHolder;

public class BankAdapter extends BaseRecyclerAdapter<Bank, ItemHolder> {
    private Context context;
    public BankAdapter(int layoutResId, List<Bank> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(ItemHolder baseViewHolder, Bank bank) {
        baseViewHolder.setText(R.id.tv_bank, bank.getFullName());
        // The same default bank icon serves as placeholder while loading and as fallback when the
        // logo fails to load.
        ImageView loginImge = (ImageView) baseViewHolder.getView(R.id.iv_bank);
        ImageLoader.with(context).load(bank.getLogoUrl()).placeholder(R.mipmap.default_icon_bank).error(R.mipmap.default_icon_bank).into(loginImge);
    }
}
