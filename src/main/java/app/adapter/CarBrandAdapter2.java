/*
 * Shows car brands in a sticky-header list grouped by the first letter of each brand's py field,
 * with section indexing for fast scrolling. Setting data runs in a fixed order. normalizeInitials
 * rewrites each py to one uppercase letter or "#", the list is sorted in place with
 * PinyinComparator, computeSectionIndices finds where each letter starts, and computeSectionLabels
 * reads the letter at each start. getView, getHeaderView and the SectionIndexer methods all read
 * sectionIndices, so it must match the current brands list. On page type 3 each row also shows a
 * checked or unchecked icon.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.telvitix.app.R;
import com.telvitix.app.bean.CarbrandChecked;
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
 * 选择品牌
 *
 */
public class CarBrandAdapter2 extends BaseAdapter implements SectionIndexer,
		StickyListHeadersAdapter {
	/**
	 * Page mode; only the value 3 makes getView set the check icon.
	 */
	private int pageType;
	private List<CarbrandChecked> brands;
	private Context context;
	/**
	 * Ascending start positions of each letter group in brands; sectionLabels holds the matching
	 * letter at the same index.
	 */
	private int[] sectionIndices;
	private String[] sectionLabels;
	
	/**
	 * Leaves brands and the section arrays null; getCount reports 0 until setBrands supplies a
	 * list.
	 */
	public CarBrandAdapter2(Context mContext,int pageType) {
		this.pageType=pageType;
		context = mContext;
	}

	public CarBrandAdapter2(Context mContext, List<CarbrandChecked> list,int pageType) {
		context = mContext;
		brands = list;
		this.pageType=pageType;
		normalizeInitials(list);
		if (list != null && list.size() > 0) {
			Collections.sort(list, new PinyinComparator());
		}
		sectionIndices = computeSectionIndices();
		sectionLabels = computeSectionLabels();
	}
	

	/**
	 * Normalizes and sorts the given list in place, so the caller's list and its brand objects
	 * change as well.
	 */
	public void setBrands(List<CarbrandChecked> list) {
		brands = list;
		normalizeInitials(list);
		if (list != null && list.size() > 0) {
			Collections.sort(list, new PinyinComparator());
		}
		// Sections are computed after sorting because both methods read positions in the sorted
		// order.
		sectionIndices = computeSectionIndices();
		sectionLabels = computeSectionLabels();
	}

	/**
	 * Scans the sorted brands and records each index where the first char of py changes; py values
	 * A,A,A,B,B,B,B,C,C give {0,3,7}, and a null or empty list gives an empty array.
	 */
	private int[] computeSectionIndices() {
		char lastFirstChar;
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		if (brands != null && brands.size() > 0) {
			lastFirstChar = brands.get(0).getCarBrand().getPy().charAt(0);
			sectionIndices.add(0);
			for (int i = 1; brands != null && i < brands.size(); i++) {
				if (brands.get(i).getCarBrand().getPy().charAt(0) != lastFirstChar) {
					lastFirstChar = brands.get(i).getCarBrand().getPy()
							.charAt(0);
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

	/**
	 * Reads the sectionIndices field, so it must run after that field has been assigned.
	 */
	private String[] computeSectionLabels() {
		int sectionIndicesLength = 0;
		String[] labels = null;
		if (sectionIndices != null) {
			sectionIndicesLength = sectionIndices.length;
			labels = new String[sectionIndicesLength];
			for (int i = 0; brands != null && i < sectionIndices.length; i++) {
				labels[i] = String.valueOf(brands.get(sectionIndices[i])
						.getCarBrand().getPy().charAt(0));
			}
		}
		return labels;
	}

	@Override
	public int getCount() {
		return (brands != null && brands.size() > 0) ? brands.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_car_brand, parent, false);
			holder = new BrandViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_car_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_car_brand);
			holder.divider = convertView.findViewById(R.id.line_horizontal);
			holder.checkView=(ImageView)convertView.findViewById(R.id.iv_ischeck);
			convertView.setTag(holder);
		} else {
			holder = (BrandViewHolder) convertView.getTag();
		}

		// The divider is hidden on the last row of each group. With {0,3,7} and 9 brands, position
		// 1 lies in section 0 and the next section starts at 3, so 1 < 2 shows the divider, while
		// position 2 hides it. In the last section, only position 8 (size-1) hides it.
		if ((getSectionForPosition(position) + 1) < sectionIndices.length) {
			if (position < (sectionIndices[getSectionForPosition(position) + 1] - 1)) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
		} else {
			if (position < brands.size() - 1) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
		}
		//选择状态
		if(pageType==3){
			// Only page type 3 sets this icon; in other modes it keeps whatever the layout or the
			// recycled row left there.
			if(brands.get(position).ischecked()){
				holder.checkView.setImageResource(R.mipmap.btn_selected_h);
			}else {
				holder.checkView.setImageResource(R.mipmap.btn_selected_n);
			}
		}
		
		holder.nameText.setText(brands.get(position).getCarBrand().getName());
		Glide.with(convertView.getContext())
				.load(brands.get(position).getCarBrand().getPicUrl())
				.placeholder(R.mipmap.default_diagram)
				.error(R.mipmap.default_diagram)
				.crossFade()
				.into(holder.iconView);

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sectionLabels;
	}

	/**
	 * Clamps out-of-range indexes to the nearest section, so with three sections an index of 5
	 * returns section 2's start; with no sections it returns 0.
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
	 * Returns the section just before the first one that starts after the position; with {0,3,7},
	 * position 5 gives 1 and position 8 falls through to 2. With no sections it returns -1.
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
	 * Raw Comparator that casts both items to CarbrandChecked. Once py is a single letter or "#",
	 * letters compare alphabetically and "#" sorts after them; comparing "A" with "#" hits the o2
	 * == "#" case and returns -1.
	 */
	private class PinyinComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compare((CarbrandChecked) o1, (CarbrandChecked) o2);
		}

		public int compare(CarbrandChecked o1, CarbrandChecked o2) {
			if (o1.getCarBrand().getPy().equals(o2.getCarBrand().getPy())) {
				return 0;
			} else if (o1.getCarBrand().getPy().equals("@")
					|| o2.getCarBrand().getPy().equals("#")) {
				return -1;
			} else if (o1.getCarBrand().getPy().equals("#")
					|| o2.getCarBrand().getPy().equals("@")) {
				return 1;
			} else {
				return o1.getCarBrand().getPy()
						.compareTo(o2.getCarBrand().getPy());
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
		// The header text is the first char of py, which normalizeInitials has already reduced to
		// that letter or "#".
		holder.letterText.setText(brands.get(position).getCarBrand().getPy()
				.subSequence(0, 1));

		return convertView;
	}

	/**
	 * The header id is the char code of the first letter, e.g. 'B' gives 66, so every row in a
	 * group shares one header.
	 */
	@Override
	public long getHeaderId(int position) {
		return brands.get(position).getCarBrand().getPy().subSequence(0, 1) != null ? brands
				.get(position).getCarBrand().getPy().subSequence(0, 1).charAt(0)
				: position;
	}

	class BrandViewHolder {
		ImageView iconView;
		ImageView checkView;
		TextView nameText;
		View divider;
	}

	class HeaderViewHolder {
		TextView letterText;
	}

	/**
	 * Rewrites each brand's py in place: "bmw" becomes "B", an empty value becomes "#", and "3er"
	 * becomes "#". Sorting and section scanning read only this first char, so this must run before
	 * both.
	 */
	private void normalizeInitials(List<CarbrandChecked> list) {
		if (list != null) {
			for (CarbrandChecked brand : list) {
				String py = brand.getCarBrand().getPy();
				if (TextUtils.isEmpty(py)) {
					brand.getCarBrand().setPy("#");
				} else if (py.subSequence(0, 1).toString().matches("[A-Z]")|| py.subSequence(0, 1).toString().matches("[a-z]")) {
					brand.getCarBrand().setPy(py.toUpperCase().substring(0, 1));
				} else {
					brand.getCarBrand().setPy("#");
				}
			}
		}
	}

	/**
	 * Replaces each char in the U+4E00 to U+9FA5 range with its first pinyin reading, lowercase,
	 * without tone and with ü written as v. Other chars pass through unchanged, and the result is
	 * uppercased, so "ab1" gives "AB1".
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
			// Any exception from the lookup discards the whole result and returns an empty string.
			e.printStackTrace();
			destString = "";
		}
		return destString.toUpperCase();
	}

}
