/*
 * Supplies list rows that show a brand name and its car count. Each row is inflated once, and its
 * two TextViews are cached in a ViewHolder kept as the view's tag, so recycled rows skip the
 * lookups.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.MySourceBrandInfo;

import java.util.List;

public class CarBrandAdapter extends DataListAdapter {
	private List<MySourceBrandInfo> brands;
	private int selectedPosition = -1;

	public CarBrandAdapter(List<MySourceBrandInfo> datas) {
		super(datas);
		this.brands = datas;
	}

	/**
	 * getView draws from this list, so rows bound after this call use the new entries.
	 */
	public void setBrands(List<MySourceBrandInfo> datas) {
		this.brands = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_car_source_list_car_brand_popup_window, parent, false);
			holder = new ViewHolder();
			holder.brandName = (TextView) convertView.findViewById(R.id.tv_car_brand);
			holder.carCount = (TextView) convertView.findViewById(R.id.tv_car_brand_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MySourceBrandInfo item = brands.get(position);
		holder.brandName.setText(item.getName());
		// The count is followed by the unit character, so a count of 12 shows as 12条.
		holder.carCount.setText(item.getCarCount() + "条");
		return convertView;
	}

	class ViewHolder {
		TextView brandName;
		TextView carCount;
	}
}
