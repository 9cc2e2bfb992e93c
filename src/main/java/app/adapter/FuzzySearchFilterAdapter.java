/*
 * Lists filter options as name-and-count rows and marks one position as selected by setting the
 * selected state on both of its texts. The list and the selection can be swapped after
 * construction. getCount follows the swapped list, not the one handed to the superclass. The row
 * layout is either the default filter layout or one passed to the constructor.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.FuzzySearchFilterMoudle;

import java.util.List;

public class FuzzySearchFilterAdapter extends DataListAdapter{
    /**
     * -1 selects no row, because positions start at 0.
     */
    private int selectedPosition = -1;
    private List<FuzzySearchFilterMoudle> items2;
    /**
     * 0 is the int default that the one-argument constructor leaves in place, and it means the
     * default filter layout is used.
     */
    private int layoutId;

    public FuzzySearchFilterAdapter(List<FuzzySearchFilterMoudle> datas) {
        super(datas);
        items2 = datas;
    }

    public FuzzySearchFilterAdapter(List<FuzzySearchFilterMoudle> datas, int layoutId) {
        super(datas);
        items2 = datas;
        this.layoutId = layoutId;
    }


    /**
     * Replaces the list and the selection without notifying, so the caller must call
     * notifyDataSetChanged before the list redraws.
     */
    public void setDataAndSelection(int selectedPosition, List<FuzzySearchFilterMoudle> datas) {
        items2 = datas;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Notifies so that every visible row rebinds and the previous selection is cleared.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return items2 == null ? 0 : items2.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            if (layoutId == 0) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fuzzy_search_filter_moudle, parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            }
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FuzzySearchFilterMoudle item = items2.get(position);
        // The selected state is set both ways on every bind, so a recycled row that was selected
        // gets cleared; with selectedPosition 2, only row 2 shows as selected.
        if (selectedPosition == position) {
            viewHolder.nameView.setSelected(true);
            viewHolder.countView.setSelected(true);
        } else {
            viewHolder.nameView.setSelected(false);
            viewHolder.countView.setSelected(false);
        }
        viewHolder.nameView.setText(item.getName());
        // The count is followed by 条, so 12 shows as 12条.
        viewHolder.countView.setText(item.getCount() + "条");

        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView countView;
    }

}
