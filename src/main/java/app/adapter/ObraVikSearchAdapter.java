/*
 * Binds user search results as single-line text rows, with the same list held both here and by the
 * DataListAdapter parent.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.SearchUserListInfo;
import com.telvitix.app.utils.AppPrefs;

import java.util.List;

public class ObraVikSearchAdapter extends DataListAdapter {
    private List<SearchUserListInfo> dataList;
    /**
     * One inflater from the application context serves every row.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());


    public ObraVikSearchAdapter(List<SearchUserListInfo> datas) {
        super(datas);
        this.dataList = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder = null;
        // A fresh row inflates the layout and stores its text view in a holder set as the tag; a
        // recycled row reads the holder back.
        if (convertView == null) {
            viewHolder = new SearchViewHolder();
            convertView = inflater.inflate(R.layout.item_obravik_search, parent, false);
            viewHolder.searchText = (TextView) convertView.findViewById(R.id.tv_search);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }
        // With an empty or null company name only the name is shown. Otherwise the text is the
        // name, four spaces, then the company, so "name" and "company" become "name    company".
        if (TextUtils.isEmpty(dataList.get(position).getCompanyName())) {
            viewHolder.searchText.setText(dataList.get(position).getName() );
        }else {
            viewHolder.searchText.setText(dataList.get(position).getName() + "    " + dataList.get(position).getCompanyName());
        }


        return convertView;
    }

    class SearchViewHolder {
        private TextView searchText;
    }
}
