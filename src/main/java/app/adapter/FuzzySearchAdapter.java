/*
 * Lists fuzzy-search suggestions, each row showing a name and its count, and reuses recycled rows
 * through a ViewHolder stored in the view's tag.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.FuzzySearchFilterMoudle;
import com.telvitix.app.utils.AppPrefs;

import java.util.List;

public class FuzzySearchAdapter extends DataListAdapter {
	
	/**
	 * Built from the application context during field initialization.
	 */
	private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
	
	private List<FuzzySearchFilterMoudle> items;
	
	/**
	 * Keeps the caller's list, shared with DataListAdapter, so both read the same entries.
	 */
	public FuzzySearchAdapter(List<FuzzySearchFilterMoudle> datas) {
		super(datas);
		items = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_bluzzy_obravik_search, parent, false);
			viewHolder.searchText = (TextView) convertView.findViewById(R.id.tv_search);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.searchText.setText(items.get(position).getName());
		// Appending an empty string turns the count into text before it is passed to setText.
		viewHolder.countText.setText(items.get(position).getCount()+"");
		return convertView;
	}
	
	/**
	 * Caches the two TextViews found when the row is inflated so recycled rows can be rebound
	 * directly.
	 */
	class ViewHolder {
		private TextView searchText;
		private TextView countText;
	}
	
}
