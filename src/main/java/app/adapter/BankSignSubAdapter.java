/*
 * Shows a list of bank sub-entries, one row each with the entry's name, using the same row layout
 * and text view as the bank list. getView builds a row and its holder only when no recycled view
 * is passed in, and otherwise reads the holder back from the view's tag. It then sets the name of
 * the item at the given position, which it first casts to BankSignSubListInfo.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.BankSignSubListInfo;

import java.util.List;

public class BankSignSubAdapter extends DataListAdapter {

    public BankSignSubAdapter(List<BankSignSubListInfo> datas) {
        super(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("position", position + "");
        BankSignSubHolder holder;
        if (convertView == null) {
            holder = new BankSignSubHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_signature_select_bank, null);
            holder.bankName = (TextView) convertView.findViewById(R.id.tv_bank);
            convertView.setTag(holder);
        } else {
            holder = (BankSignSubHolder) convertView.getTag();
        }

        final BankSignSubListInfo item = (BankSignSubListInfo) items.get(position);

        holder.bankName.setText(item.getName());

        return convertView;
    }

    class BankSignSubHolder {
        TextView bankName;
    }
}
