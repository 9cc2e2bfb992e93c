/*
 * Shows saved receiving accounts, one row each with a name, an account number and a logo loaded
 * from a URL. The flag passed to the constructor decides for every row whether the edit area and
 * divider are shown, so one adapter serves both a selection list and an editable list. Taps on the
 * edit or delete areas are forwarded to a single ReceiptSettingListener set through
 * setReceiptSettingListener. While no listener is set, those taps do nothing.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.UserBankCardListInfo;
import com.telvitix.app.utils.AppPrefs;

import imageloader.ImageLoader;

import java.util.List;

/**
 * 收款设置界面
 */
public class BankCardListAdapter extends DataListAdapter<UserBankCardListInfo> {
    /**
     * When true, every row hides its edit container and divider. The value is fixed at
     * construction and has no setter.
     */
    private boolean selectAccount;
    private LayoutInflater inflater;
    private List<UserBankCardListInfo> items7;
    private String account;

    public BankCardListAdapter(List<UserBankCardListInfo> datas, boolean isSelectAcount) {
        super(datas);
        selectAccount = isSelectAcount;
        // Rows are inflated through the application context rather than the parent's context.
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        items7 = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new BankCardViewHolder();
            convertView = inflater.inflate(R.layout.item_receipt_setting, parent, false);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_bank_name);
            viewHolder.numberText = (TextView) convertView
                    .findViewById(R.id.tv_bank_number);
            viewHolder.logoImage = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            viewHolder.deleteLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_delete);
            viewHolder.editLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_edit);
            viewHolder.editContainer = (LinearLayout) convertView
                    .findViewById(R.id.ll_edit);
            viewHolder.dividerLine = (View) convertView
                    .findViewById(R.id.line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BankCardViewHolder) convertView.getTag();
        }

        if (selectAccount == true) {
            viewHolder.editContainer.setVisibility(View.GONE);
            viewHolder.dividerLine.setVisibility(View.GONE);
        } else {
            viewHolder.editContainer.setVisibility(View.VISIBLE);
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }

        // Fresh handlers are attached on every bind, replacing those left on a recycled row. Each
        // handler captures this call's position and reads the item and the current listener only
        // when tapped.
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(items7.get(position));
                }
            }
        });

        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(items7.get(position).getId().intValue());
                }
            }
        });

        viewHolder.nameText.setText(items7.get(position).getName());
        // This field is overwritten on every bind, so it holds only the account of the most
        // recently bound row.
        account = items7.get(position).getAccount();
        viewHolder.numberText.setText(account);
        // The default bank icon is shown while the logo loads and also if loading fails. The image
        // is center-cropped into the view.
        ImageLoader.with(convertView.getContext())
                .load(items7.get(position).getLogoUrl())
                .error(R.mipmap.default_icon_bank)
                .placeholder(R.mipmap.default_icon_bank)
                .centerCrop()
                .into(viewHolder.logoImage);
        return convertView;
    }

    public void setReceiptSettingListener(ReceiptSettingListener onReceriptSettingListener) {
        this.listener = onReceriptSettingListener;
    }

    /**
     * Callback for row actions. onEdit receives the whole card entry, while onDelete receives only
     * its id.
     */
    public interface ReceiptSettingListener {
        void onEdit(UserBankCardListInfo userBankCardListInfo);

        void onDelete(long ids);
    }

    class BankCardViewHolder {
        private TextView nameText;
        private TextView numberText;
        private ImageView logoImage;
        private RelativeLayout editLayout;
        private RelativeLayout deleteLayout;
        private LinearLayout editContainer;
        private View dividerLine;
    }

    /**
     * Null until setReceiptSettingListener is called. The click handlers check it at tap time, so
     * a listener set after rows are bound still receives taps.
     */
    private ReceiptSettingListener listener;
}
