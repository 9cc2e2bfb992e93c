/*
 * Shows car series in a sticky-header list grouped by the model field, with a price on each row.
 * The incoming order is not sorted by model. computeSectionIndices treats each run of equal
 * neighbouring models as a section and then sorts each run in place by price. computeSectionLabels
 * then takes each run's model as its label. getView, getHeaderId and the SectionIndexer methods
 * all read sectionIndices, so it must match the current list.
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
import com.telvitix.app.bean.CarCategory;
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
 * 选择车系
 *
 */
public class CarCategoryAdapter extends BaseAdapter implements SectionIndexer,
		StickyListHeadersAdapter {

	/**
	 * The caller's list, reordered in place by price within each section.
	 */
	private List<CarCategory> categories;
	private Context context;
	private int[] sectionIndices;
	private String[] sectionLabels;

	/**
	 * No data yet; getCount reports 0 until setCategories supplies a list.
	 */
	public CarCategoryAdapter(Context mContext) {
		context = mContext;
	}

	public CarCategoryAdapter(Context mContext, List<CarCategory> list) {
		context = mContext;
		categories = list;
		normalizeModels(list);
		sectionIndices = computeSectionIndices();
		sectionLabels = computeSectionLabels();
	}

	/**
	 * Indices must be computed before labels, because computing indices also sorts the sections
	 * and the labels read the sectionIndices field.
	 */
	public void setCategories(List<CarCategory> list) {
		categories = list;
		normalizeModels(list);
		sectionIndices = computeSectionIndices();
		sectionLabels = computeSectionLabels();
	}

	/**
	 * Compares only neighbours, so models X,X,Y,X give {0,2,3} and the two X runs become separate
	 * sections. TextUtils.equals treats two null models as equal.
	 */
	private int[] computeSectionIndices() {
		String lastChar;
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		if (categories != null && categories.size() > 0) {
			lastChar = categories.get(0).getModel();
			sectionIndices.add(0);
			for (int i = 1; categories != null && i < categories.size(); i++) {
				if (!TextUtils.equals(categories.get(i).getModel(), lastChar)) {
					lastChar = categories.get(i).getModel();
					sectionIndices.add(i);
				}
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		
		// 按价格排序每个分组内的车系
		if(sectionIndices.size()==1){
			// With a single section the whole list is that section, so it is sorted as one piece.
			Collections.sort(categories, new PriceComparator());
		}else if (sectionIndices.size() > 1) {
			// Each subList spans one section's start to the next section's start. Sorting it
			// reorders only that range of the backing list, and since every model in the range is
			// equal, the section boundaries stay valid.
			for (int i = 1; i < sectionIndices.size(); i++) {
				Collections.sort(
						categories.subList(sectionIndices.get(i-1),
								sectionIndices.get(i)), new PriceComparator());
			}
			// The last section runs from its start to the end of the list.
			Collections.sort(categories.subList(sectionIndices.get(sectionIndices.size()-1),categories.size()), new PriceComparator());
		}

		return sections;
	}

	private String[] computeSectionLabels() {
		int sectionIndicesLength = 0;
		String[] labels = null;
		if (sectionIndices != null) {
			sectionIndicesLength = sectionIndices.length;
			labels = new String[sectionIndicesLength];
			for (int i = 0; categories != null && i < sectionIndices.length; i++) {
				// The label is the whole model string, not its first character.
				labels[i] = String.valueOf(categories.get(sectionIndices[i])
						.getModel());
			}
		}
		return labels;
	}

	@Override
	public int getCount() {
		return (categories != null && categories.size() > 0) ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_car_category, parent, false);
			holder = new CategoryViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_car_category);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_car_price);
			holder.divider = convertView.findViewById(R.id.line_horizontal);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		// The divider is hidden on the last row of every section except the final one, where every
		// row, including the last, shows it. With {0,2,3} and 5 rows, position 1 hides the
		// divider, while positions 0, 3 and 4 show it.
		if ((getSectionForPosition(position) + 1) < sectionIndices.length) {
			if (position < (sectionIndices[getSectionForPosition(position) + 1] - 1)) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.nameText.setText(categories.get(position).getOriginalName());
		// Positive prices are formatted through PriceDisplayUtils' wan formatter; zero or negative
		// prices show the fixed text "无".
		if(categories.get(position)!=null && categories.get(position).getPrice()>0){
			holder.priceText.setText(PriceDisplayUtils.formatPriceInWan(categories.get(position).getPrice())+"");
		}else {
			holder.priceText.setText("无");
		}
		
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sectionLabels;
	}

	/**
	 * Clamps out-of-range indexes to the first or last section; with no sections it returns 0.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		int result = 0;
		if (sectionIndices.length == 0) {
			return 0;
		} else {
			if (sectionIndex >= sectionIndices.length) {
				sectionIndex = sectionIndices.length - 1;
			} else if (sectionIndex < 0) {
				sectionIndex = 0;
			}
			result = sectionIndices[sectionIndex];
		}
		return result;
	}

	/**
	 * With {0,2,3}, position 1 gives section 0 and position 4 falls through to section 2; with no
	 * sections it returns -1.
	 */
	@Override
	public int getSectionForPosition(int position) {
		{
			int result = 0;
			for (int i = 0; i < sectionIndices.length; i++) {
				if (position < sectionIndices[i]) {
					result = i - 1;
					return result;
				}
			}
			result = sectionIndices.length - 1;
			return result;
		}
	}
	
	/**
	 * Orders categories by ascending price, using the difference of the two prices.
	 */
	private class PriceComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return comparePrice((CarCategory) o1, (CarCategory) o2);
		}

		public int comparePrice(CarCategory o1, CarCategory o2) {
			return o1.getPrice() - o2.getPrice();
		}
	}

	private class ModelComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareModels((CarCategory) o1, (CarCategory) o2);
		}

		public int compareModels(CarCategory o1, CarCategory o2) {
			if (TextUtils.equals(o1.getModel(), o2.getModel())) {
				return 0;
			} else if (TextUtils.isEmpty(o1.getModel()) || TextUtils.isEmpty(o2.getModel())) {
				return -1;
			} else if (o1.getModel().equals("@") || o2.getModel().equals("#")) {
				return -1;
			} else if (o1.getModel().equals("#") || o2.getModel().equals("@")) {
				return 1;
			} else {
				return o1.getModel().compareTo(o2.getModel());
			}

		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_car_brand_header, parent, false);
			holder = new HeaderViewHolder();
			holder.letterText = (TextView) convertView
					.findViewById(R.id.tv_first_letter);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The header text is the section's full model string.
		holder.letterText.setText(categories.get(position).getModel());
		return convertView;
	}

	/**
	 * The header id is the section index, so a model that appears in two separate runs gets two
	 * separate headers.
	 */
	@Override
	public long getHeaderId(int position) {
		int returnInt = 0;

		returnInt = getSectionForPosition(position);

		return returnInt;
	}

	class CategoryViewHolder {
		TextView nameText;
		TextView priceText;
		View divider;
	}

	class HeaderViewHolder {
		TextView letterText;
	}

	private void normalizeModels(List<CarCategory> list) {
		if (list != null) {
			for (CarCategory category : list) {
				if (!TextUtils.isEmpty(category.getModel())) {
					category.setModel(category.getModel());
				}
			}
		}
	}

	/**
	 * Replaces each char in the U+4E00 to U+9FA5 range with its first lowercase, toneless pinyin
	 * reading and keeps other chars; the result is uppercased, so "ab1" gives "AB1", and any
	 * exception returns an empty string.
	 */
	public static String toPinyin(String src) {
		char[] srcCharArray = src.toCharArray();
		String[] srcTempArray = new String[srcCharArray.length];
		String destString = "";
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			for (char c : srcCharArray) {
				if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
					srcTempArray = PinyinHelper.toHanyuPinyinStringArray(c,
							format);
					if (srcTempArray != null && !srcTempArray.equals("")) {
						destString += srcTempArray[0];
					} else {
						destString = "";
					}
				} else {
					destString += Character.toString(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			destString = "";
		}
		return destString.toUpperCase();
	}

}
