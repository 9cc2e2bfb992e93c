/*
 * List adapter for company search results that shows each company's name in a single text view.
 * When the list recycles a row, it reuses the holder cached in the row's tag.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.CompanyInfo;
import com.telvitix.app.utils.AppPrefs;

import java.util.List;

public class CompanySearchAdapter extends DataListAdapter {

    /**
     * Inflater is bound to the application context from AppPrefs and is created once per adapter.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
    private List<CompanyInfo> companies;

    public CompanySearchAdapter(List<CompanyInfo> datas) {
        super(datas);
        this.companies = datas;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new SearchViewHolder();
            convertView = inflater.inflate(R.layout.item_company_search, parent, false);
            viewHolder.searchView = (TextView) convertView.findViewById(R.id.tv_search);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }
        // A null or empty name skips the setText, so a recycled row keeps the text it showed
        // before.
        if (!TextUtils.isEmpty(companies.get(position).getCompanyName())) {
            viewHolder.searchView.setText(companies.get(position).getCompanyName());
        }

        return convertView;
    }

    class SearchViewHolder {
        private TextView searchView;
    }
}
