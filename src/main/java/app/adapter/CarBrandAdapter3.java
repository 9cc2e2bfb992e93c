/*
 * Feeds a sticky-header list of brand entries grouped under initial letters, and one row can be
 * highlighted. Loading a list, through the list constructor or updateData, has three steps. Each
 * entry gets a group from the pinyin of its name, the list is sorted in place by group, and the
 * start index and title of each group's run go into two parallel arrays. getSectionForPosition and
 * getHeaderId read those arrays, so rows in one run share a header, and getPositionForSection lets
 * an index bar jump to a run. The caller's list is stored and reordered as it is.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.bean.FuzzySearchFilterMoudle;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class CarBrandAdapter3 extends BaseAdapter implements SectionIndexer,
        StickyListHeadersAdapter {
    /**
     * The caller's own list object, reordered in place by every load.
     */
    private List<FuzzySearchFilterMoudle> brands;
    private Context context;
    /**
     * Parallel to sectionStarts: entry i is the group of the row at sectionStarts[i]. Both are
     * rebuilt together on each load and stay null until a list is loaded.
     */
    private String[] sectionTitles;
    private int[] sectionStarts;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;


    /**
     * Sets no list or section arrays. updateData must run before any section method is called,
     * because those methods read sectionStarts without a null check.
     */
    public CarBrandAdapter3(Context mContext) {
        context = mContext;
    }

    public CarBrandAdapter3(Context mContext, List<FuzzySearchFilterMoudle> list) {
        this.context = mContext;
        this.brands = list;
        // Groups are assigned before sorting because the comparator orders by group; a null list
        // is passed through and skipped.
        assignGroups(list);
        if (list != null && list.size() > 0) {
            // After this sort, equal groups form one contiguous run: "@" comes first, "#" comes
            // last and other groups follow String order. computeSectionStarts relies on these
            // runs.
            Collections.sort(list, new GroupOrderComparator());
        }

        // Starts must be computed before titles, since computeSectionTitles reads the
        // sectionStarts field.
        this.sectionStarts = computeSectionStarts();
        this.sectionTitles = computeSectionTitles();
    }

    /**
     * Runs the same pipeline as the list constructor and also records the highlighted position;
     * only setSelectedPosition calls notifyDataSetChanged itself.
     */
    public void updateData(int selection,List<FuzzySearchFilterMoudle> list) {
        this.selectedPosition = selection;
        this.brands = list;
        assignGroups(list);
        if (list != null && list.size() > 0) {
            Collections.sort(list, new GroupOrderComparator());
        }

        this.sectionStarts = computeSectionStarts();
        this.sectionTitles = computeSectionTitles();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws the visible rows so getView reapplies the selected state.
        notifyDataSetChanged();
    }


    /**
     * Scans the group-sorted list once, recording index 0 and every index whose group differs from
     * the row before. For example, groups A, A, B, C, C give starts [0, 2, 3]. A null or empty
     * list gives an empty array.
     */
    private int[] computeSectionStarts() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();

        if (brands != null && brands.size() > 0) {
            String lastChar = brands.get(0).getGroup();
            sectionIndices.add(0);
            for (int i = 1; brands != null && i < brands.size(); i++) {
                if (!brands.get(i).getGroup().equals(lastChar)) {
                    lastChar = brands.get(i).getGroup();
                    sectionIndices.add(i);
                }
            }
        }
        // The starts are copied into the int array before the per-run sorts; those sorts only
        // reorder inside a run, so the indices stay valid.
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        // With a single run the whole list is sorted. Otherwise each run, from one start up to the
        // next, is sorted through a subList view, which writes back into brands.
        if (sectionIndices.size() == 1) {
            Collections.sort(brands, new GroupSortComparator());
        } else {
            for (int i = 1; i < sectionIndices.size(); i++) {
                Collections.sort(brands.subList(sectionIndices.get(i - 1), sectionIndices.get(i)), new GroupSortComparator());
            }
            // The final run goes from the last start to the end of the list; the size check skips
            // it when no runs were found.
            if (sectionIndices.size() > 0)
                Collections.sort(brands.subList(sectionIndices.get(sectionIndices.size() - 1), brands.size()), new GroupSortComparator());
        }
        return sections;
    }

    /**
     * Returns null only if sectionStarts is null; otherwise it gives one title per start.
     * Appending "" makes the group a String, so a null group becomes "null".
     */
    private String[] computeSectionTitles() {
        String[] sections = null;
        if (sectionStarts != null) {
            sections = new String[sectionStarts.length];
            for (int i = 0; brands != null && i < sectionStarts.length; i++) {
                sections[i] = brands.get(sectionStarts[i]).getGroup() + "";
            }
        }
        return sections;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built without data shows nothing.
        return brands != null && brands.size() > 0 ? brands.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when a reload re-sorts the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder holder;
        // A fresh row inflates the layout and caches its views in a holder stored as the view's
        // tag; a recycled row takes its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_car_search_list_car_brand_popup_window, parent, false);
            holder = new BrandViewHolder();
            holder.brandNameView = (TextView) convertView.findViewById(R.id.tv_car_brand);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_car_brand_number);
            holder.dividerView = convertView.findViewById(R.id.line_horizontal);
            convertView.setTag(holder);
        } else {
            holder = (CarBrandAdapter3.BrandViewHolder) convertView.getTag();
        }
        // Both branches set the state, so a recycled row that was highlighted at another position
        // gets cleared.
        if (selectedPosition == position) {
            holder.brandNameView.setSelected(true);
            holder.countView.setSelected(true);
        } else {
            holder.brandNameView.setSelected(false);
            holder.countView.setSelected(false);
        }

        FuzzySearchFilterMoudle fuzzySearchFilterMoudle = brands.get(position);
        String carBrandName = fuzzySearchFilterMoudle.getName();
        // An empty name leaves the text view's content as it was.
        if (!TextUtils.isEmpty(carBrandName)) {
            holder.brandNameView.setText(carBrandName);
        }
        // The count is shown with a fixed unit suffix appended.
        holder.countView.setText(brands.get(position).getCount() + "条");
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the section into range so requests from an index bar never index outside the
        // array. With starts [0, 2, 3], section 5 gives position 3 and section -1 gives 0. With no
        // sections the answer is 0.
        return sectionStarts.length == 0 ? 0 : sectionStarts[section >= sectionStarts.length ? sectionStarts.length - 1 : (section < 0) ? 0 : section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the index of the last start not greater than the position. With starts [0, 2,
        // 3], position 1 stops at i = 1 because 1 < 2, and returns 0. Position 4 passes every
        // start and returns 2. With no starts the result is -1.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i])
                return i - 1;
        }
        return sectionStarts.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_car_source_filter_list_car_brand_popup_window_header, parent, false);
            holder = new HeaderViewHolder();
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_first_letter);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is the group of the given row; all rows in a run share one group, so any
        // of them yields the same letter.
        holder.letterView.setText(brands.get(position).getGroup());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the section index as the header id makes every row of a run share one header, with
        // a new header at each start.
        return getSectionForPosition(position);
    }

    /**
     * Converts Chinese characters to upper-case pinyin without tones; other characters are kept.
     * Returns an empty string if the conversion fails.
     */
    public static String toPinyin(String src) {
        // toCharArray runs outside the try block, so a null name throws here instead of returning
        // the empty string.
        char[] t1 = src.toCharArray();
        String[] t2 = new String[t1.length];
        // Output is lower case, with ü written as v; the final toUpperCase turns it into V.
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        t3.setVCharType(HanyuPinyinVCharType.WITH_V);
        String t4 = "";
        int t0 = t1.length;
        try {
            for (int i = 0; i < t0; i++) {
                // Only characters in the CJK range U+4E00 to U+9FA5 go through the pinyin lookup;
                // letters, digits and symbols are copied as they are. For example, "奥迪A4" builds
                // "aodi" plus "A4" and returns "AODIA4".
                if (Character.toString(t1[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], t3);
                    // A character with several readings contributes only its first. When the
                    // lookup yields null, the text built so far is discarded and the scan goes on,
                    // so only the text after that character is kept.
                    if (t2 != null && !t2.equals("")) {
                        t4 += t2[0];
                    } else {
                        t4 = "";
                    }
                } else {
                    t4 += Character.toString(t1[i]);
                }
            }
            return t4.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets each entry's group to the first letter of its pinyin, or to a fixed catch-all label
     * when the pinyin is empty. If the pinyin starts with a digit or symbol, the entry keeps
     * whatever group it already had.
     */
    private void assignGroups(List<FuzzySearchFilterMoudle> list) {
        if (list != null) {
            for (FuzzySearchFilterMoudle di : list) {
                String pinyin = CarBrandAdapter3.toPinyin(di.getName());
                if (TextUtils.isEmpty(pinyin)) {
                    di.setGroup("其它");
                } else if (pinyin.subSequence(0, 1).toString().matches("[A-Z]")
                        || pinyin.subSequence(0, 1).toString().matches("[a-z]")) {
                    di.setGroup(pinyin.toUpperCase().substring(0, 1));
                }
            }
        }
    }


    /**
     * Row views looked up once per inflated row and kept in the view's tag.
     */
    class BrandViewHolder {
        TextView brandNameView;
        TextView countView;
        View dividerView;
    }



    class HeaderViewHolder {
        TextView letterView;
    }

    /**
     * Applied to each run inside computeSectionStarts.
     */
    private class GroupSortComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            return compareGroup((FuzzySearchFilterMoudle) object1, (FuzzySearchFilterMoudle) object2);
        }

        /**
         * "@" sorts before everything and "#" after everything; other groups use String.compareTo,
         * so every group must be non-null. For example, "@" vs "A" gives -1, "#" vs "B" gives 1,
         * "A" vs "#" gives -1, and "B" vs "A" is positive.
         */
        public int compareGroup(FuzzySearchFilterMoudle o1, FuzzySearchFilterMoudle o2) {
            return o1.getGroup().equals(o2.getGroup()) ? 0 :
                    (!o1.getGroup().equals("@") && !o2.getGroup().equals("#")) ?
                    ((!o1.getGroup().equals("#") && !o2.getGroup().equals("@")) ?
                            o1.getGroup().compareTo(o2.getGroup()) :
                            1) :
                    -1;
        }
    }

    /**
     * Sorts the whole list by group so that equal groups sit together before the starts are
     * scanned.
     */
    private class GroupOrderComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            return compareGroup((FuzzySearchFilterMoudle) object1, (FuzzySearchFilterMoudle) object2);
        }

        /**
         * Uses the same rule as GroupSortComparator. Because "@" is tested first, "@" vs "#" gives
         * -1 and "#" vs "@" gives 1, so the two orders agree.
         */
        public int compareGroup(FuzzySearchFilterMoudle o1, FuzzySearchFilterMoudle o2) {
            return o1.getGroup().equals(o2.getGroup()) ? 0 :
                    (!o1.getGroup().equals("@") && !o2.getGroup().equals("#")) ?
                    ((!o1.getGroup().equals("#") && !o2.getGroup().equals("@")) ?
                            o1.getGroup().compareTo(o2.getGroup()) :
                            1) :
                    -1;
        }
    }

}
