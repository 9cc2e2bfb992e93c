/*
 * Backs a sticky-header popup list of car models grouped by a group label, with section indexing.
 * Whenever a list arrives, blank groups become 其他 and the list is sorted into groups by
 * GroupComparator. computeSectionStarts then records where each group begins and re-sorts each
 * group by the numeric second part of the name, and buildSectionLabels takes one label per start.
 * getView, getPositionForSection, getSectionForPosition and getHeaderId all read the shared
 * sectionStarts array. They only agree with the rows after these steps have run, in this order, on
 * the current list.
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
import com.telvitix.app.utils.PriceDisplayUtils;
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

/**
 * 车系分类适配器
 */
public class CarCategoryPopupAdapter extends BaseAdapter implements SectionIndexer,StickyListHeadersAdapter {

    private Context context;
    private List<FuzzySearchFilterMoudle> items;
    /**
     * Index in items of the first row of each group, in ascending order; the first entry is 0
     * whenever the list is non-empty.
     */
    private int[] sectionStarts;
    /**
     * Group label of each section, parallel to sectionStarts.
     */
    private String[] sectionLabels;
    /**
     * Row drawn as selected; the initial -1 matches no row.
     */
    private int selectedPosition=-1;


    /**
     * Leaves the list and both section arrays null. setData must run before sections are
     * requested, because getPositionForSection and getSectionForPosition read
     * sectionStarts.length.
     */
    public CarCategoryPopupAdapter(Context mContext){
        this.context=mContext;
    }
    public CarCategoryPopupAdapter(Context mContext, List<FuzzySearchFilterMoudle> list){
        this.context=mContext;
        // 为空组上名字
        items = list;
        // Blank groups are filled before sorting because GroupComparator and computeSectionStarts
        // call equals on every item's group.
        fillEmptyGroups(list);
        if(list!=null&&list.size()>0){
            Collections.sort(list, new GroupComparator());
        }
        // computeSectionStarts has to run before buildSectionLabels, which indexes items through
        // the stored starts.
        sectionStarts = computeSectionStarts();
        sectionLabels = buildSectionLabels();
    }

    /**
     * Sorts the given list in place and rebuilds both section arrays. Unlike setSelectedPosition,
     * it does not call notifyDataSetChanged, so the caller must refresh the list.
     */
    public void setData(int selectedPosition, List<FuzzySearchFilterMoudle> list){
        this.selectedPosition=selectedPosition;
        this.items = list;
        fillEmptyGroups(items);
        if(items!=null&&items.size()>0){
            Collections.sort(items, new GroupComparator());
        }
        sectionStarts = computeSectionStarts();
        sectionLabels = buildSectionLabels();
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition=selectedPosition;
        notifyDataSetChanged();
    }


    /**
     * 计算每个分组的起始位置，并在组内排序
     * @return
     */
    private int[] computeSectionStarts() {
        ArrayList<Integer> sectionList = new ArrayList<Integer>();
        // A new section starts wherever a row's group differs from the previous row's. Because the
        // list is already sorted by group, each group is one run: for groups @,A,A,B,B the starts
        // are 0,1,3.
        if (items!=null&& items.size()>0) {
            String lastChar = items.get(0).getGroup();
            sectionList.add(0);
            for (int i = 1; items != null && i < items.size(); i++) {
                if (!items.get(i).getGroup().equals(lastChar)) {
                    lastChar = items.get(i).getGroup();
                    sectionList.add(i);
                }
            }
        }
        int[] sections = new int[sectionList.size()];
        for (int i = 0; i < sectionList.size(); i++) {
            sections[i] = sectionList.get(i);
        }
        /* 组内按名称中第二段数值升序排列 */
        if (sectionList.size() == 1) {
            // With a single section, the whole list is one group and is sorted directly.
            Collections.sort(items, new CountComparator());
        } else {
            // Each section spans from its start up to the next start. subList is a view, so
            // sorting it reorders items itself. With starts 0,1,3 and five rows, this loop sorts
            // rows 0-1 and 1-3, and the last group, rows 3-5, is sorted below. An empty list has
            // no sections, so nothing is sorted.
            for (int i = 1; i < sectionList.size(); i++) {
                Collections.sort(items.subList(sectionList.get(i - 1), sectionList.get(i)), new CountComparator());
            }
            // 最后一组
            if (sectionList.size() > 0){
                Collections.sort(items.subList(sectionList.get(sectionList.size()-1), items.size()), new CountComparator());
            }
        }
        return sections;
    }

    /**
     * Returns one label per section, read from the group of the row at that section's start. It
     * returns null only while sectionStarts is null.
     */
    private String[] buildSectionLabels() {
        String[] letters = null;
        if (sectionStarts != null) {
            letters = new String[sectionStarts.length];
            for (int i = 0; items!=null && i < sectionStarts.length; i++) {
                letters[i] = String.valueOf(items.get(sectionStarts[i]).getGroup());
            }
        }
        return letters;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items!=null&&items.size()>0?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_car_source_filter_list_car_category_popup_window,parent,false);
            viewHolder=new CategoryViewHolder();
            viewHolder.nameText=(TextView)convertView.findViewById(R.id.tv_car_category);
            viewHolder.priceText=(TextView)convertView.findViewById(R.id.tv_car_price);
            viewHolder.countText=(TextView)convertView.findViewById(R.id.tv_car_source_number);
            viewHolder.divider=convertView.findViewById(R.id.line_horizontal);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(CategoryViewHolder)convertView.getTag();
        }
        //选中效果
        if(selectedPosition==position){
            viewHolder.nameText.setSelected(true);
            viewHolder.priceText.setSelected(true);
            viewHolder.countText.setSelected(true);
        }else{
            viewHolder.nameText.setSelected(false);
            viewHolder.priceText.setSelected(false);
            viewHolder.countText.setSelected(false);
        }
        //底部分隔线
        if (getSectionForPosition(position) + 1 < sectionStarts.length) {
            if (position < sectionStarts[getSectionForPosition(position) + 1] - 1) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.GONE);
            }
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        FuzzySearchFilterMoudle fuzzySearchFilterMoudle=items.get(position);
        String carCategoryName=fuzzySearchFilterMoudle.getName();
        if(!TextUtils.isEmpty(carCategoryName)){
            // A name holds a label and a whole-number price separated by ';'. For A4L;300 the row
            // shows A4L, and 300 is handed to formatPriceInWan.
            String[] splitDatas=carCategoryName.split(";");
            if(splitDatas!=null&&splitDatas.length>0&&splitDatas[0]!=null){
                viewHolder.nameText.setText(splitDatas[0]);
            }
            // With a positive value, a positive price part is formatted and shown, while a price
            // part of zero or less is hidden but keeps its space. A value of zero or less shows 无
            // instead.
            if(Long.valueOf(fuzzySearchFilterMoudle.getValue())>0) {
                if (splitDatas != null && splitDatas.length > 1 && splitDatas[1] != null) {
                    if (Integer.valueOf(splitDatas[1])>0) {
                        viewHolder.priceText.setVisibility(View.VISIBLE);
                        viewHolder.priceText.setText(PriceDisplayUtils.formatPriceInWan(Integer
                                .valueOf(splitDatas[1])));
                    }else {
                        viewHolder.priceText.setVisibility(View.INVISIBLE);
                    }

                }
            }else{
                viewHolder.priceText.setText("无");
            }
        }
        // The count gets the suffix 条, so 12 shows as 12条.
        viewHolder.countText.setText(items.get(position).getCount()+"条");
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sectionLabels;
    }

    @Override
    public int getPositionForSection(int section) {
        // Sections out of range are clamped. With starts 0,3,5, section 7 goes to row 5 and
        // section -1 to row 0, and an empty list always gives row 0.
        if (sectionStarts.length == 0) {
            return 0;
        }
        if (section >= sectionStarts.length) {
            section = sectionStarts.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionStarts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the last section whose start is not after the position. With starts 0,3,5,
        // position 4 first meets a larger start at 5 and returns section 1, while positions 5 and
        // above fall through to section 2.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_car_source_filter_list_car_category_popup_window_header,parent,false);
            viewHolder=new HeaderViewHolder();
            viewHolder.letterText=(TextView)convertView.findViewById(R.id.tv_first_letter);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(HeaderViewHolder)convertView.getTag();
        }
        // The header shows the group of the row it is drawn for. getHeaderId returns that row's
        // section index, so all rows of one group report the same header id.
        viewHolder.letterText.setText(items.get(position).getGroup());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return getSectionForPosition(position);
    }

    /**
     * 分组排序："@" 排最前，"#" 排最后，其余按分组名排序
     */
    private class GroupComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            FuzzySearchFilterMoudle groupO1 = (FuzzySearchFilterMoudle) lhs;
            FuzzySearchFilterMoudle groupO2 = (FuzzySearchFilterMoudle) rhs;
            return compareGroup(groupO1, groupO2);
        }

        public int compareGroup(FuzzySearchFilterMoudle groupO1, FuzzySearchFilterMoudle groupO2) {
            // Equal groups give 0. Otherwise, if lhs is "@" or rhs is "#", the result is -1. If lhs
            // is "#" or rhs is "@", it is 1. Otherwise group names are compared with String.compareTo.
            if (groupO1.getGroup().equals(groupO2.getGroup())) {
                return 0;
            }
            if (!groupO1.getGroup().equals("@") && !groupO2.getGroup().equals("#")) {
                if (groupO1.getGroup().equals("#") || groupO2.getGroup().equals("@")) {
                    return 1;
                }
                return groupO1.getGroup().compareTo(groupO2.getGroup());
            }
            return -1;
        }

    }

    /**
     * Orders rows by the integer second part of their names, in ascending order. Rows with an
     * empty name or no second part compare as equal to any row.
     */
    private class CountComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            FuzzySearchFilterMoudle countO1 = (FuzzySearchFilterMoudle) lhs;
            FuzzySearchFilterMoudle countO2 = (FuzzySearchFilterMoudle) rhs;
            return compareCount(countO1, countO2);
        }
        public int compareCount(FuzzySearchFilterMoudle countO1, FuzzySearchFilterMoudle countO2) {
            if(!TextUtils.isEmpty(countO1.getName())&&!TextUtils.isEmpty(countO2.getName())) {
                String[] splitData1 = countO1.getName().split(";");
                String[] splitData2 = countO2.getName().split(";");
                if (splitData1 != null && splitData1.length > 1 && splitData1[1]!=null&&splitData2 != null&& splitData2.length > 1&&splitData2[1]!=null) {
                    // The result is the difference of the two prices: 甲;300 against 乙;250 gives
                    // 50, so 乙 sorts first. A second part that is not a number makes
                    // Integer.valueOf throw NumberFormatException.
                    return Integer.valueOf(Integer.valueOf(splitData1[1])- Integer.valueOf(splitData2[1]));
                }
            }
            return 0;
        }
    }
    /**
     * 拼音转换
     *
     * @param src
     *            拼音匹配
     * @return
     */
    public static String toPinyin(String src) {

        // src must be non-null, because toCharArray is called on it at once.
        char[] t1 = null;
        t1 = src.toCharArray();
        String[] t2 = new String[t1.length];
        // Readings come out in lowercase, without tone marks, and with v for ü.
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        t3.setVCharType(HanyuPinyinVCharType.WITH_V);
        // 设置拼音的形式 如，大写，小写，声调
        String t4 = "";
        int t0 = t1.length;
        try {
            // 遍历字符串中的每一个字进行判断
            for (int i = 0; i < t0; i++) {
                // Only characters from U+4E00 to U+9FA5 are converted, each to its first reading.
                // Everything else is copied unchanged, so 宝马X5 builds baomaX5 and returns BAOMAX5.
                if (Character.toString(t1[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    // 将汉语拼音转换成字符串数组
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], t3);
                    if (t2 != null && !t2.equals("") ) {
                        // 拼接字符
                        t4 += t2[0];
                    }else {
                        // If a character in that range has no reading, everything built so far is
                        // dropped, and building starts again from the next character.
                        t4 = "";
                    }
                } else {
                    // 不是汉字字符就直接拼接
                    t4 += Character.toString(t1[i]);
                }
            }
        } catch (Exception e) {
            // Any exception during conversion makes the whole result empty.
            e.printStackTrace();
            return "";
        }
        return t4.toUpperCase();
    }



    /**
     * Gives each item whose group is null or empty the group 其他, changing the items in place. A
     * null list is ignored.
     */
    private void fillEmptyGroups(List<FuzzySearchFilterMoudle> list){
        if(list!=null){
            for(FuzzySearchFilterMoudle item:list){
                if(TextUtils.isEmpty(item.getGroup())){
                    item.setGroup("其他");
                }
            }
        }


    }
    class HeaderViewHolder{
        TextView letterText;
    }
    /**
     * Views of one model row; divider is the line under the row.
     */
    class CategoryViewHolder{
        TextView nameText;
        TextView priceText;
        TextView countText;
        View divider;
    }
}
