/*
 * Binds a list of text labels to rows and marks at most one row as selected. The chosen index is
 * stored in selectedPosition, and getView compares each row's position against it.
 * setSelectedPositionAndRefresh also redraws the visible rows. setSelectedPosition only stores the
 * index, which takes effect the next time rows are bound.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;

import java.util.List;

/**
 * 账户明细界面
 */

public class AccountTypeAdapter extends DataListAdapter<String> {
    private List<String> items8;
    /**
     * -1 matches no row because adapter positions start at 0, so nothing is selected until an
     * index is set.
     */
    private int selectedPosition = -1;
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPositionAndRefresh(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public AccountTypeAdapter(List<String> datas) {
        super(datas);
        items8 = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountTypeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_details_type, parent, false);
            holder = new AccountTypeViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_account_details_type);

            convertView.setTag(holder);
        } else {
            holder = (AccountTypeViewHolder) convertView.getTag();
        }
        String item = items8.get(position);

        // Both branches are needed because row views are recycled. A reused row would otherwise
        // keep the selected state of the item it showed before.
        if(selectedPosition == position){
            holder.typeText.setSelected(true);
        }else{
            holder.typeText.setSelected(false);
        }
        holder.typeText.setText(item);
        return convertView;
    }

    class AccountTypeViewHolder {
        TextView typeText;
    }

}
