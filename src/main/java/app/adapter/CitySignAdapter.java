/*
 * Fills a list of cities, one row per entry showing the city name, reusing the bank row layout and
 * its text view. getView inflates a row and builds its holder only when nothing is recycled, and
 * otherwise takes the holder from the view's tag. It then sets the city name of the item at the
 * given position.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.CitySignListInfo;

import java.util.List;

public class CitySignAdapter extends DataListAdapter {

    public CitySignAdapter(List<CitySignListInfo> datas) {
        super(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("position", position + "");
        CitySignHolder holder;
        if (convertView == null) {
            holder = new CitySignHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_signature_select_bank, null);
            holder.cityName = (TextView) convertView.findViewById(R.id.tv_bank);
            convertView.setTag(holder);
        } else {
            holder = (CitySignHolder) convertView.getTag();
        }

        holder.cityName.setText(((CitySignListInfo) items.get(position)).getCityName());

        return convertView;
    }

    class CitySignHolder {
        TextView cityName;
    }
}
