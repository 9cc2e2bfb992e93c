/*
 * Backs a sticky-header list of car series grouped by producer, with each group's rows ordered by
 * the pinyin of the series name. setSeries gives every entry the pinyin of its name and of its
 * producer. It then finds runs of equal producer pinyin in the list's existing order, sorts each
 * run by name pinyin and stores the run starts and titles in two parallel arrays. Rows never move
 * between runs, so a producer forms one section only if the caller supplies its series next to
 * each other. The section arrays drive getHeaderId, the divider logic in getView and index-bar
 * jumps.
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
import com.telvitix.app.bean.CarSeries;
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

public class CarSeriesAdapter extends BaseAdapter implements SectionIndexer,
        StickyListHeadersAdapter {
    /**
     * The caller's own list; setSeries writes pinyin into its entries and reorders them inside
     * each producer run.
     */
    private List<CarSeries> seriesList;
    private Context context;
    private String[] sectionTitles;
    /**
     * Null until setSeries runs. getView and the section methods read it without a check, so
     * setSeries must come first.
     */
    private int[] sectionStarts;

    public CarSeriesAdapter(Context mContext) {
        context = mContext;
    }

    /**
     * Only stores the list; no pinyin is assigned and no sections exist until setSeries is called.
     */
    public CarSeriesAdapter(Context mContext, List<CarSeries> list) {
        this.context = mContext;
        this.seriesList = list;
    }

    public void setSeries(List<CarSeries> list) {
        seriesList = list;
        // Pinyin is assigned first because both the run scan and the per-run sort read it.
        assignPinyinGroups(list);

        sectionStarts = computeSectionStarts();
        sectionTitles = computeSectionTitles();
    }

    /**
     * Marks index 0 and every index whose producer pinyin differs from the row before. For
     * example, AODI, AODI, BAOMA, AODI gives starts [0, 2, 3], because the second AODI run is not
     * next to the first.
     */
    private int[] computeSectionStarts() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();

        if (seriesList != null && seriesList.size() > 0) {
            String lastChar = seriesList.get(0).getProducerPy();
            sectionIndices.add(0);
            for (int i = 1; seriesList != null && i < seriesList.size(); i++) {
                if (!seriesList.get(i).getProducerPy().equals(lastChar)) {
                    lastChar = seriesList.get(i).getProducerPy();
                    sectionIndices.add(i);
                }
            }
        }
        // The starts are copied into an int array before sorting; the sorts stay inside each run,
        // so these indices remain valid.
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        // A single run sorts the whole list. Otherwise each run is sorted by name pinyin through a
        // subList view, which writes into seriesList.
        if (sectionIndices.size() == 1) {
            Collections.sort(seriesList, new NamePyComparator());
        } else {
            for (int i = 1; i < sectionIndices.size(); i++) {
                Collections.sort(seriesList.subList(sectionIndices.get(i - 1), sectionIndices.get(i)), new NamePyComparator());
            }
            // The last run reaches to the end of the list; the check skips it when the list was
            // empty.
            if (sectionIndices.size() > 0)
                Collections.sort(seriesList.subList(sectionIndices.get(sectionIndices.size() - 1), seriesList.size()), new NamePyComparator());
        }
        return sections;
    }

    /**
     * Each title is the full producer pinyin of a run's first row, not a single letter; the result
     * is null only when sectionStarts is null.
     */
    private String[] computeSectionTitles() {
        String[] sections = null;
        if (sectionStarts != null) {
            sections = new String[sectionStarts.length];
            for (int i = 0; seriesList != null && i < sectionStarts.length; i++) {
                sections[i] = seriesList.get(sectionStarts[i]).getProducerPy() + "";
            }
        }
        return sections;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return seriesList != null && seriesList.size() > 0 ? seriesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which shifts whenever setSeries re-sorts the runs.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesViewHolder holder;
        // A fresh row inflates the layout and keeps its views in a holder set as the tag; a
        // recycled row reads the holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_car_series, parent, false);
            holder = new SeriesViewHolder();
            holder.seriesNameView = (TextView) convertView.findViewById(R.id.tv_car_series);
            holder.dividerView = convertView.findViewById(R.id.line_horizontal);
            convertView.setTag(holder);
        } else {
            holder = (SeriesViewHolder) convertView.getTag();
        }
        // hide the divider on the last row of each section except the last one
        if (sectionStarts.length == 1) {
            // With a single section every row shows its divider, the last row included.
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            // Take starts [0, 3, 7]. Position 2 is in section 0 and the next start is 3; the test
            // 2 < 2 fails, so its divider is hidden, while position 1 keeps its divider. Rows from
            // 7 on belong to the last section and always show it.
            if (getSectionForPosition(position) + 1 < sectionStarts.length) {
                if (position < sectionStarts[getSectionForPosition(position) + 1] - 1) {
                    holder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    holder.dividerView.setVisibility(View.GONE);
                }
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        // The row shows the plain series name; its pinyin serves only for ordering.
        holder.seriesNameView.setText(seriesList.get(position).getName());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the section into the range 0 to length - 1, and returns 0 when there are no
        // sections. With starts [0, 3, 7], section 9 gives 7.
        return sectionStarts.length == 0 ? 0 : sectionStarts[section >= sectionStarts.length ? sectionStarts.length - 1 : (section < 0) ? 0 : section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Linear scan for the last start at or before the position. With starts [0, 3, 7],
        // position 5 returns 1 and any position from 7 up returns 2.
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_car_brand_header, parent, false);
            holder = new HeaderViewHolder();
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_first_letter);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text comes from the producer field, while sections are split on producer
        // pinyin.
        holder.letterView.setText(seriesList.get(position).getProducer());
        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        // Using the section index as the id lets every row of a run share one header.
        return getSectionForPosition(position);
    }

    /**
     * Row views cached in the tag so lookups happen once per inflated row.
     */
    class SeriesViewHolder {
        TextView seriesNameView;
        View dividerView;
    }

    class HeaderViewHolder {
        TextView letterView;
    }

    /**
     * Orders entries by producer pinyin, with "@" first, "#" last and String order otherwise;
     * setSeries does not apply it.
     */
    private class ProducerPyComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            return compareProducerPy((CarSeries) object1, (CarSeries) object2);
        }

        public int compareProducerPy(CarSeries o1, CarSeries o2) {
            return o1.getProducerPy().equals(o2.getProducerPy()) ? 0 :
                    (!o1.getProducerPy().equals("@") && !o2.getProducerPy().equals("#")) ?
                    ((!o1.getProducerPy().equals("#") && !o2.getProducerPy().equals("@")) ?
                            o1.getProducerPy().compareTo(o2.getProducerPy()) :
                            1) :
                    -1;
        }
    }

    private class NamePyComparator implements Comparator<Object> {
        @Override
        public int compare(Object object1, Object object2) {
            return compareNamePy((CarSeries) object1, (CarSeries) object2);
        }

        /**
         * Equal name pinyin gives 0. "@" as o1 or "#" as o2 gives -1, and "#" as o1 or "@" as o2
         * gives 1. Anything else uses String.compareTo, so "A4" vs "A6" is negative. A null name
         * pinyin throws.
         */
        public int compareNamePy(CarSeries o1, CarSeries o2) {
            return o1.getNamePy().equals(o2.getNamePy()) ? 0 :
                    (!o1.getNamePy().equals("@") && !o2.getNamePy().equals("#")) ?
                    ((!o1.getNamePy().equals("#") && !o2.getNamePy().equals("@")) ?
                            o1.getNamePy().compareTo(o2.getNamePy()) :
                            1) :
                    -1;
        }
    }

    /**
     * Every entry gets namePy from its name. producerPy becomes the full producer pinyin when it
     * starts with a letter, and "#" otherwise, which the comparators place last.
     */
    private void assignPinyinGroups(List<CarSeries> list) {
        if (list != null) {
            for (CarSeries d : list) {
                // toPinyin returns upper case, so a producer written in Chinese characters passes
                // the letter test. A producer starting with a digit or symbol gets "#".
                String pinyin = CarSeriesAdapter.toPinyin(d.getProducer());
                // namePy is set for every entry, whatever its producer, and may be the empty
                // string.
                d.setNamePy(toPinyin(d.getName()));
                if (TextUtils.isEmpty(pinyin)) {
                    d.setProducerPy("#");
                } else if (pinyin.subSequence(0, 1).toString().matches("[A-Z]")
                        || pinyin.subSequence(0, 1).toString().matches("[a-z]")) {
                    d.setProducerPy(pinyin);
                } else {
                    d.setProducerPy("#");
                }
            }
        }
    }

    /**
     * Converts Chinese characters to upper-case pinyin without tones; other characters are kept.
     * Returns an empty string if the conversion fails.
     */
    public static String toPinyin(String src) {
        // Converting to a char array happens outside the try block, so a null name or producer
        // throws here.
        char[] t1 = src.toCharArray();
        String[] t2 = new String[t1.length];
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Output is lower case, with ü written as v; toUpperCase at the end makes it V.
        t3.setVCharType(HanyuPinyinVCharType.WITH_V);
        String t4 = "";
        int t0 = t1.length;
        try {
            for (int i = 0; i < t0; i++) {
                // Only the CJK range U+4E00 to U+9FA5 is looked up; anything else is copied. For
                // example, "宝马X5" builds "baoma" plus "X5" and returns "BAOMAX5".
                if (Character.toString(t1[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], t3);
                    // A character with several readings contributes only its first. A null lookup
                    // clears the text built so far, and the scan continues after that character.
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
}
