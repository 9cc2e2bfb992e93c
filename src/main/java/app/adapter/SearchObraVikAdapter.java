/*
 * Fills a list with one text row per SearchObraVikVO showing its title, and reuses rows through a
 * holder stored in the view tag.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.SearchObraVikVO;
import com.telvitix.app.utils.AppPrefs;

import java.util.List;

public class SearchObraVikAdapter extends DataListAdapter {

	private LayoutInflater inflater;
	private List<SearchObraVikVO> carSources;

	public SearchObraVikAdapter(List<SearchObraVikVO> datas) {
		super(datas);
		// Keeps the same list reference that was passed to the raw base class, so getView can read
		// typed items without casting.
		this.carSources = datas;
		inflater = LayoutInflater.from(AppPrefs.getAppContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder viewHolder;

		if(convertView == null) {
			viewHolder = new SearchViewHolder();

			// Passing parent with attachToRoot false applies the parent's layout params to the
			// row's root without adding the row to the parent, which the list does itself.
			convertView = inflater.inflate(R.layout.item_obravik_search, parent, false);

			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_search);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchViewHolder) convertView.getTag();
		}

		viewHolder.titleView.setText(carSources.get(position).getTitle());

		return convertView;
	}

	class SearchViewHolder {
		private TextView titleView;
	}

}
