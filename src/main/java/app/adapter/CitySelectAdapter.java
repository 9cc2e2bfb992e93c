/*
 * Shows a list of cities grouped by the first character of each item's letter, feeding both a
 * sticky-header list and a fast-scroll section index. Whenever the list is set,
 * computeSectionIndices records the position where each new first character begins, and
 * computeSectionTitles then reads the letter at each of those positions; getView,
 * getSectionForPosition and getPositionForSection all read those two arrays. The list is expected
 * to arrive already ordered by letter, since a character that reappears later starts a new
 * section.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.bean.LogisticsAreaInfo;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class CitySelectAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private Context context;
    private int[] sectionIndices; //这是位置的索引
    private String[] sectionTitles;//这是title


    private List<LogisticsAreaInfo> cities;

    /**
     * Leaves the list and both section arrays null until setCities is called.
     */
    public CitySelectAdapter(Context mContext) {
        this.context = mContext;
    }

    public CitySelectAdapter(Context mContext, List<LogisticsAreaInfo> list) {
        this.context = mContext;
        this.cities = list;
        // Indices must be computed first, because computeSectionTitles reads them.
        sectionIndices = computeSectionIndices();
        sectionTitles = computeSectionTitles();
    }

    public void setCities(List<LogisticsAreaInfo> list) {
        this.cities = list;
        sectionIndices = computeSectionIndices();
        sectionTitles = computeSectionTitles();
    }

    /**
     * Example: letters A, A, B, C, C give [0, 2, 3]; an empty or null list gives an empty array.
     */
    private int[] computeSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<>();
        if (cities != null && cities.size() > 0) {
            char lastFirstChar = cities.get(0).getLetter().charAt(0);
            sectionIndices.add(0);
            for (int i = 1; cities != null && i < cities.size(); i++) {
                if (cities.get(i).getLetter().charAt(0) != lastFirstChar) {
                    lastFirstChar = cities.get(i).getLetter().charAt(0);
                    sectionIndices.add(i);
                }
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private String[] computeSectionTitles() {
        String[] sectionTitles = null;
        if (null != sectionIndices) {
            sectionTitles = new String[sectionIndices.length];
            for (int i = 0; cities != null && i < sectionIndices.length; i++) {
                sectionTitles[i] = cities.get(sectionIndices[i]).getLetter();
            }
        }
        return sectionTitles;
    }


    @Override
    public int getCount() {
        return cities != null && cities.size() > 0 ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_city, parent, false);
            holder = new ItemViewHolder();
            holder.cityName = (TextView) convertView.findViewById(R.id.tv_city);
            holder.divider = convertView.findViewById(R.id.line_horizontal);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Hides the divider on the last row of each section. With sections starting at [0, 2, 3]
        // in five rows, row 1 is in section 0 whose successor starts at 2, so 1 < 1 fails and the
        // divider is hidden; row 0 keeps it.
        if (getSectionForPosition(position) + 1 < sectionIndices.length) {
            if (position < sectionIndices[getSectionForPosition(position) + 1] - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        } else {
            // In the final section the divider is hidden only on the list's last row.
            if (position < cities.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }
        holder.cityName.setText(cities.get(position).getCity());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range section indexes are clamped: with three sections, 5 maps to section 2 and
        // -1 to section 0.
        if (sectionIndices.length == 0) {
            return 0;
        }
        if (sectionIndex >= sectionIndices.length) {
            sectionIndex = sectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start that lies beyond the position; e.g. with
        // starts [0, 2, 3], position 1 stops at start 2 and yields section 0, and position 4
        // passes all starts and yields 2.
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_brand_header, parent, false);
            holder = new HeaderViewHolder();
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_first_letter);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the whole letter string in upper case, not only its first character.
        holder.letterView.setText(cities.get(position).getLetter().toUpperCase());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows sharing a first character share a header because the id is that character's code; a
        // null letter falls back to the row position.
        if (cities.get(position).getLetter() != null) {
            return cities.get(position).getLetter().charAt(0);
        }
        return position;
    }

    class HeaderViewHolder {
        TextView letterView;
    }

    class ItemViewHolder {
        TextView cityName;
        View divider;
    }

}
