/*
 * Lists interior color names as plain text rows, inflating item_select_color_oinner and writing
 * each string from its own color list, which is the same list handed to the base adapter at
 * construction.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;

import java.util.List;

import com.telvitix.app.utils.AppPrefs;

public class InnerColorAdapter extends DataListAdapter {
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
    private List<String> colors;

    public InnerColorAdapter(List<String> dates) {
        super(dates);
        this.colors=dates;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and tagged with its holder; recycled rows reach the text
        // view through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_color_oinner, parent, false);// 填充布局.
            viewHolder.colorView = (TextView) convertView.findViewById(R.id.tv_out_color);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.colorView.setText(colors.get(position));
        return convertView;
    }

    class ViewHolder {
        private TextView colorView;
    }
}
