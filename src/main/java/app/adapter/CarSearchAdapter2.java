/*
 * Creates rows for a search result list. Each new row is inflated from the search item layout, and
 * its eight TextViews are looked up once and stored in a ViewHolder on the view's tag. When the
 * list hands back a recycled row, the holder is read from the tag instead of repeating the
 * lookups, and the row is returned as it is.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.bean.CarSearch;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.CSearchListInfo;
import com.telvitix.app.utils.AppPrefs;

import java.util.List;

public class CarSearchAdapter2 extends DataListAdapter {
    private CarSearch carSearch;
    /**
     * Built once when the adapter is created, from the context that AppPrefs.getAppContext
     * returns, rather than from the parent passed to getView.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
    private List<CSearchListInfo> datas;

    public CarSearchAdapter2(List<CSearchListInfo> datas) {
        super(datas);
        this.datas = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder= new ViewHolder();
            convertView = inflater.inflate(R.layout.item_math_seeckcar_information, parent, false);
            viewHolder.time= (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.province= (TextView) convertView.findViewById(R.id.tv_province);
            viewHolder.city= (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder.guidePrice= (TextView) convertView.findViewById(R.id.tv_guide_price);
            viewHolder.brand= (TextView) convertView.findViewById(R.id.tv_brand);
            viewHolder.carModel= (TextView) convertView.findViewById(R.id.tv_car_modle);
            viewHolder.quoteStatus= (TextView) convertView.findViewById(R.id.iv_quote_status);
            viewHolder.textColor= (TextView) convertView.findViewById(R.id.tv_text_color);
            // The tag is what the else branch reads back; a convertView whose tag is not a
            // ViewHolder would fail the cast there.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView brand;
        private TextView textColor;
        private TextView guidePrice;
        private TextView province;
        private TextView city;
        private TextView time;
        private TextView carModel;
        private TextView quoteStatus;

    }
}
