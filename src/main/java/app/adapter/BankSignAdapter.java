/*
 * Fills a list of banks, one row per entry, showing each entry's name. getView inflates the row
 * layout only when the list has no view to recycle, keeps the row's text view in a holder stored
 * as the view's tag, and on every call rewrites the text from the item at the given position, so a
 * reused row never keeps an earlier name.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.BankSignListInfo;

import java.util.List;

public class BankSignAdapter extends DataListAdapter {

    public BankSignAdapter(List<BankSignListInfo> datas) {
        super(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("position", position + "");
        BankSignHolder holder;
        if (convertView == null) {
            holder = new BankSignHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_signature_select_bank, null);
            holder.bankName = (TextView) convertView.findViewById(R.id.tv_bank);
            convertView.setTag(holder);
        } else {
            holder = (BankSignHolder) convertView.getTag();
        }

        holder.bankName.setText(((BankSignListInfo) items.get(position)).getName());

        return convertView;
    }

    class BankSignHolder {
        TextView bankName;
    }
}
