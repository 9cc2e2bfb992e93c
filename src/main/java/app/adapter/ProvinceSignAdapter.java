/*
 * Fills a list of provinces, one row per entry showing the province name, reusing the bank row
 * layout and its text view. getView inflates the row and builds its holder only when no recycled
 * view is given, and otherwise recovers the holder from the view's tag. It then writes the
 * province name of the item at the requested position.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.ProvinceSignListInfo;

import java.util.List;

public class ProvinceSignAdapter extends DataListAdapter {

    public ProvinceSignAdapter(List<ProvinceSignListInfo> datas) {
        super(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("position", position + "");
        ProvinceSignHolder holder;
        if (convertView == null) {
            holder = new ProvinceSignHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_signature_select_bank, null);
            holder.provinceName = (TextView) convertView.findViewById(R.id.tv_bank);
            convertView.setTag(holder);
        } else {
            holder = (ProvinceSignHolder) convertView.getTag();
        }

        holder.provinceName.setText(((ProvinceSignListInfo) items.get(position)).getProvinceName());

        return convertView;
    }

    class ProvinceSignHolder {
        TextView provinceName;
    }
}
