/*
 * Turns car-source prices, given as whole yuan or as boxed and decimal numbers, into display
 * strings, and binds them to Android TextViews with arrow icons and colours. The string helpers
 * build on formatPriceInWan, which divides by 10000, keeps two decimals and appends 万; most other
 * formatters and every TextView helper call it. The show* methods style and show or hide one
 * discount view from a quote amount or a point count. The bind* methods read guide, quote and
 * naked-car prices from an entity, reset the views to a default look first, and then pick a show*
 * helper by quoteType (0 for money, 1 for points).
 */
package com.telvitix.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.bean.ObraVik;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.newbean.CSourceListInfo;
import com.telvitix.app.newbean.MyCSourceListInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 类描述:车源中对于价格的显示
 * 
 */
public class PriceDisplayUtils {
	/**
	 * Description:Float型的价格转换
	 * 
	 * @param price
	 */
	public static String formatPrice(Float price) {
		// A null price returns the empty string. Above 999 the grouped pattern gives, for example,
		// 1234.5 → "1,234.50". Other values, negatives included, use "0.00", so 12.3 → "12.30".
		// DecimalFormat rounds HALF_EVEN and takes its separators from the default locale.
		String formatPrice = "";
		if (null != price && price > 999) {
			DecimalFormat df = new DecimalFormat("#,###.00");
			formatPrice = df.format(price);
		} else if (null != price) {
			DecimalFormat df = new DecimalFormat("0.00");
			formatPrice = df.format(price);
		}
		return formatPrice;
	}

	/**
	 * Description:浮点型的价格转换
	 * 
	 * @param price
	 */
	public static String formatPrice(Double price) {
		// Same rules as the Float overload, so 2500000.0 → "2,500,000.00" and 0.456 → "0.46".
		String formatPrice = "";
		if (null != price && price > 999) {
			DecimalFormat df = new DecimalFormat("#,###.00");
			formatPrice = df.format(price);
		} else if (null != price) {
			DecimalFormat df = new DecimalFormat("0.00");
			formatPrice = df.format(price);
		}
		return formatPrice;
	}

	/**
	 * Description:Integer型的价格转换
	 * 
	 * @param price
	 */
	public static String formatPrice(Integer price) {
		// An Integer always gets two zero decimals, for example 1500 → "1,500.00" and 80 →
		// "80.00".
		String formatPrice = "";
		if (null != price && price > 999) {
			DecimalFormat df = new DecimalFormat("#,###.00");
			formatPrice = df.format(price);
		} else if (null != price) {
			DecimalFormat df = new DecimalFormat("0.00");
			formatPrice = df.format(price);
		}
		return formatPrice;
	}

	public static String formatPrice(BigDecimal price) {
		String formatPrice = "";
		// The threshold uses intValue(), which drops the fraction, so 999.99 still takes the
		// "0.00" branch and prints "999.99", while 1000.5 prints "1,000.50".
		if (null != price && price.intValue() > 999) {
			DecimalFormat df = new DecimalFormat("#,###.00");
			formatPrice = df.format(price);
		} else if (null != price) {
			DecimalFormat df = new DecimalFormat("0.00");
			formatPrice = df.format(price);
		}
		return formatPrice;
	}

	/**
	 * Converts whole yuan to 万 with exactly two decimals. Both branches compute price / 10000, so
	 * 30000 → "3.00万", 125000 → "12.50万", 0 → "0.00万" and -5000 → "-0.50万".
	 */
	public static String formatPriceInWan(int price) {
		String formatPrice = "";
		DecimalFormat df = new DecimalFormat("0.00");
		double mDoublePrice = price;

		if (mDoublePrice % 10000 == 0) {
			mDoublePrice = mDoublePrice / 10000;
			formatPrice = df.format(mDoublePrice) + "万";
		} else {
			mDoublePrice = 1.0 * mDoublePrice / 10000;
			formatPrice = df.format(mDoublePrice) + "万";
		}

		return formatPrice;
	}

	public static String formatPriceTwoDecimals(BigDecimal price) {
		// Rounds half up to two places: 12.345 → "12.35" and 7 → "7.00". The price must not be
		// null, because it is dereferenced directly.
		BigDecimal mDecimal = price.setScale(2, BigDecimal.ROUND_HALF_UP);
		return mDecimal.toString();
	}

	/**
	 * Like formatPriceInWan but with no 万 suffix, and on the absolute value, so a negative price
	 * prints like its positive counterpart.
	 */
	public static String formatPriceWanCompact(int price) {
		String formatPrice = "";
		DecimalFormat df = new DecimalFormat("0.00");
		double mDoublePrice = price;

		// Strips the sign before any branch, so -2500 becomes 2500 and prints "0.25".
		if (price < 0) {
			mDoublePrice = -price;
		}
		// Values from 100 to 999 are also divided by 10000 here, so 500 → "0.05". This matches the
		// result of the other branches.
		if (mDoublePrice > 99 && mDoublePrice < 1000) {
			mDoublePrice = mDoublePrice / 10000;
			formatPrice = df.format(mDoublePrice);
		} else if (mDoublePrice % 10000 == 0) {
			mDoublePrice = mDoublePrice / 10000;
			formatPrice = df.format(mDoublePrice);
		} else {
			mDoublePrice = 1.0 * mDoublePrice / 10000;
			formatPrice = df.format(mDoublePrice);
		}

		return formatPrice;
	}

	/**
	 * 不足1000时以元为单位，否则以万为单位
	 * 
	 * @param price
	 *            (单位为元：int)
	 * @return
	 */
	public static String formatPriceWithUnit(int price) {
		// Prices below 1000 are shown in yuan, all others in 万.
		String formatPrice = "";
		DecimalFormat df = new DecimalFormat("0.00");
		double mDoublePrice = price;

		// This branch concatenates the double itself rather than formatting it, so 500 reads
		// "500.0元". Negative prices also land here.
		if (mDoublePrice < 1000) {
			formatPrice = mDoublePrice + "元";
		} else if (mDoublePrice % 10000 == 0) {
			mDoublePrice = mDoublePrice / 10000;
			formatPrice = df.format(mDoublePrice) + "万";
		} else {
			mDoublePrice = 1.0 * mDoublePrice / 10000;
			formatPrice = df.format(mDoublePrice) + "万";
		}

		return formatPrice;
	}

	/**
	 * 取指导价（为0时取裸车价）的前3位或前4位数字
	 * 
	 * @param guidePrice
	 * @param nakedCarPrice
	 * @return
	 */
	public static int leadingPriceDigits(int guidePrice, int nakedCarPrice) {
		// Uses the guide price unless it is exactly 0, then falls back to the naked-car price. The
		// chosen value needs at least three characters in its decimal string (for example 100 or
		// more), otherwise substring throws StringIndexOutOfBoundsException.
		int price;
		if (guidePrice == 0) {
			// Below 100000 the first three digits are kept, for example 89900 → 899. From 100000
			// up four are kept, for example 256800 → 2568.
			if (nakedCarPrice < 100000) {
				price = Integer.valueOf(String.valueOf(nakedCarPrice)
						.substring(0, 3));
			} else {
				price = Integer.valueOf(String.valueOf(nakedCarPrice)
						.substring(0, 4));
			}
		} else {
			if (guidePrice < 100000) {
				price = Integer.valueOf(String.valueOf(guidePrice).substring(0,
						3));
			} else {
				price = Integer.valueOf(String.valueOf(guidePrice).substring(0,
						4));
			}
		}
		return price;
	}

	/**
	 * 方法描述：以万为单位显示指导价和报价
	 * 
	 * @param guidePrice
	 *            (单位为元：int)
	 * @return
	 */
	public static String formatGuideAndQuote(int guidePrice,
			boolean quoteIsDown, int quoteMoney) {
		// Builds "指导价：<guide>/<下 or 加><quote>". For example guide 200000, down, quote 5000 gives
		// "指导价：20.00万/下0.50万". A zero quote is not treated specially and prints "加0.00万" or
		// "下0.00万".
		StringBuffer guidePriceAndQuote = new StringBuffer("指导价：");
		guidePriceAndQuote.append(PriceDisplayUtils.formatPriceInWan(guidePrice)
				+ "/");
		if (quoteIsDown) {
			guidePriceAndQuote.append("下");
		} else {
			guidePriceAndQuote.append("加");
		}

		guidePriceAndQuote.append(PriceDisplayUtils.formatPriceInWan(quoteMoney));
		return guidePriceAndQuote.toString();
	}

	/**
	 * 
	 * 功能：车源的报价文字（quoteType 0：按金额报价，1：按点数报价）
	 * @return
	 */
	public static String formatQuoteText(int quoteType, boolean quoteIsDown,
										 int quoteMoney, double quotePoint) {
		String quoteText;
		// The zero checks apply only to the type that matches, so a type-0 quote with money 0 is
		// 平价 even if quotePoint is non-zero, and the reverse holds for type 1.
		if (quoteType == 0 && quoteMoney == 0) { // 当收车价为0时，平价
			quoteText = "平价";
		} else if (quoteType == 1 && quotePoint == 0) { // 当报价点数为0时，平价
			quoteText = "平价";
		} else {
			// 下 marks a price below guide and 加 one above it. If quoteType is neither 0 nor 1,
			// only that single character is returned.
			StringBuffer buffer = new StringBuffer();
			if (quoteIsDown) {
				buffer.append("下");
			} else {
				buffer.append("加");
			}

			if (quoteType == 0) {
				buffer.append(PriceDisplayUtils.formatPriceInWan(quoteMoney));
			} else if (quoteType == 1) {
				// The double is concatenated as is, so 2 reads "2.0点" and 1.5 reads "1.5点". For
				// example type 1, up, 2.0 gives "加2.0点".
				buffer.append(quotePoint + "点");
			}
			quoteText = buffer.toString();
		}

		return quoteText;
	}

	/**
	 * Same rules as formatQuoteText, but a money quote is appended as raw yuan without 万
	 * conversion, so type 0, down, 5000 gives "下5000".
	 */
	public static String formatQuoteTextRaw(int quoteType, boolean quoteIsDown,
											int quoteMoney, double quotePoint) {
		String quoteText;
		if (quoteType == 0 && quoteMoney == 0) { // 当收车价为0时，平价
			quoteText = "平价";
		} else if (quoteType == 1 && quotePoint == 0) { // 当报价点数为0时，平价
			quoteText = "平价";
		} else {
			StringBuffer buffer = new StringBuffer();
			if (quoteIsDown) {
				buffer.append("下");
			} else {
				buffer.append("加");
			}

			if (quoteType == 0) {
				buffer.append(quoteMoney);
			} else if (quoteType == 1) {
				buffer.append(quotePoint + "点");
			}
			quoteText = buffer.toString();
		}

		return quoteText;
	}


	public static String formatGuideAndQuotePoint(int guidePrice, boolean quoteIsDown,
												  double quotePoint) {
		// The point form of formatGuideAndQuote. Guide 200000, down, 1.5 points gives
		// "指导价：20.00万/下1.5点". A zero point count prints "0.0点" rather than 平价.
		StringBuffer guidePriceAndQuote = new StringBuffer("指导价：");
		guidePriceAndQuote.append(PriceDisplayUtils.formatPriceInWan(guidePrice) + "/");
		if (quoteIsDown) {
			guidePriceAndQuote.append("下");
		} else {
			guidePriceAndQuote.append("加");
		}

		guidePriceAndQuote.append(quotePoint + "点");
		return guidePriceAndQuote.toString();
	}
	
	public static String formatGuideAndQuoteFull(int guidePrice, int quoteType,
			boolean quoteIsDown, int quoteMoney, double quotePoint) {
		// Has no "指导价：" prefix and reuses formatQuoteText, so a zero quote gives for example
		// "20.00万/平价", and a money quote gives "20.00万/下0.50万".
		return formatPriceInWan(guidePrice) + "/" + formatQuoteText(quoteType, quoteIsDown, quoteMoney, quotePoint);
	}

	public static String formatGuideAndQuoteBare(int guidePrice, boolean quoteIsDown,
			int quoteMoney) {
		// Same output as formatGuideAndQuote without the "指导价：" prefix. A zero quote still prints
		// "0.00万".
		StringBuffer guidePriceAndQuote = new StringBuffer("");
		guidePriceAndQuote.append(PriceDisplayUtils.formatPriceInWan(guidePrice)
				+ "/");
		if (quoteIsDown) {
			guidePriceAndQuote.append("下");
		} else {
			guidePriceAndQuote.append("加");
		}

		guidePriceAndQuote
				.append(PriceDisplayUtils.formatPriceInWan(quoteMoney));
		return guidePriceAndQuote.toString();
	}

	public static String formatGuideAndQuotePointBare(int guidePrice, boolean quoteIsDown,
			double quotePoint) {
		// Point variant without the prefix: guide 150000, up, 3.0 gives "15.00万/加3.0点".
		StringBuffer guidePriceAndQuote = new StringBuffer("");
		guidePriceAndQuote.append(PriceDisplayUtils.formatPriceInWan(guidePrice)
				+ "/");
		if (quoteIsDown) {
			guidePriceAndQuote.append("下");
		} else {
			guidePriceAndQuote.append("加");
		}

		guidePriceAndQuote
				.append(quotePoint + "点");
		return guidePriceAndQuote.toString();
	}
	
	/**
	 * 显示优惠价格
	 * 
	 * @param tvFavorable
	 * @param quoteIsDown
	 * @param quoteMoney
	 */
	public static void showQuoteMoney(TextView tvFavorable, boolean quoteIsDown,
			int quoteMoney) {
		// Only a positive amount is shown. Zero or negative hides the view with GONE, which frees
		// its layout space, and leaves its old text and icon unchanged.
		if (quoteMoney > 0) {
			if (quoteIsDown) {
				// setCompoundDrawables draws with the bounds already on the drawable, so setBounds
				// to the minimum size is needed or the icon would have empty bounds. Down uses
				// icon_down with color_29c73f, up uses icon_up with color_ff6c00.
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_29c73f));
			} else {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_ff6c00));
			}
			// The text carries no arrow character. Direction comes only from the icon and colour,
			// so 5000 shows as "0.50万".
			tvFavorable.setText(PriceDisplayUtils.formatPriceInWan(quoteMoney));
			tvFavorable.setVisibility(View.VISIBLE);
		} else {
			tvFavorable.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示优惠的报价点数
	 * 
	 * @param tvFavorable
	 * @param quoteIsDown
	 * @param quotePoint
	 */
	public static void showQuotePoint(TextView tvFavorable, boolean quoteIsDown,
			double quotePoint) {
		// Same styling rules as showQuoteMoney, but the text is the point count with 点, for
		// example 1.5 → "1.5点". Zero or negative points hide the view.
		if (quotePoint > 0) {
			if (quoteIsDown) {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_29c73f));
			} else {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_ff6c00));
			}
			tvFavorable.setText(quotePoint + "点");
			tvFavorable.setVisibility(View.VISIBLE);
		} else {
			tvFavorable.setVisibility(View.GONE);
		}
	}
	
	public static void showQuotePointText(TextView tvFavorable,boolean quoteIsDown, String quotePoint){
		// Only the exact string "0" hides the view, so "0.0" or "0.00" would still display, as
		// "0.0点". The string is appended unchanged before 点.
		if(!"0".equals(quotePoint)){
			if (quoteIsDown) {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_29c73f));
			} else {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_ff6c00));
			}
			tvFavorable.setText(quotePoint + "点");
			tvFavorable.setVisibility(View.VISIBLE);
		}else{
			tvFavorable.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示价格差
	 * 
	 * @param tvFavorable
	 * @param nakePrice
	 * @param guidePrice
	 */
	public static void showPriceDifference(TextView tvFavorable,
			int nakePrice, int guidePrice) {
		// The difference is guide minus naked. A positive result means the naked price is below
		// guide and gets the down arrow. For example guide 200000 and naked 185000 give 15000,
		// shown as "1.50万".
		int price = guidePrice - nakePrice;
		// Made visible up front. Only the equal-price branch below turns it back to INVISIBLE.
		tvFavorable.setVisibility(View.VISIBLE);
		if (price > 0) {
			Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
					R.mipmap.icon_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvFavorable.setCompoundDrawables(drawable, null, null, null);
			tvFavorable.setTextColor(ContextCompat.getColor(
					tvFavorable.getContext(), R.color.color_29c73f));
			tvFavorable.setText(PriceDisplayUtils.formatPriceInWan(price));
		} else if (price < 0) {
			Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
					R.mipmap.icon_up);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvFavorable.setCompoundDrawables(drawable, null, null, null);
			tvFavorable.setTextColor(ContextCompat.getColor(
					tvFavorable.getContext(), R.color.color_ff6c00));
			// Negated so that the 万 text carries no minus sign and the up arrow alone shows the
			// direction. Naked 210000 against guide 200000 shows "1.00万".
			tvFavorable.setText(PriceDisplayUtils.formatPriceInWan(-price));
		} else {
			// Equal prices use INVISIBLE rather than GONE, so the view keeps its layout space,
			// unlike the hidden state in the other show* methods.
			tvFavorable.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Like showQuoteMoney, but it also colours the naked-car price view to match the discount
	 * direction.
	 */
	public static void showNakedQuoteMoney(TextView tvFavorable,
			TextView tvNakedCarPrice, boolean quoteIsDown, int quoteMoney) {
		// Resets the naked price to color_1c65c8 before the check, so with a zero or negative
		// quote it keeps this neutral colour instead of the previous direction's colour.
		tvNakedCarPrice.setTextColor(ContextCompat.getColor(
				tvFavorable.getContext(), R.color.color_1c65c8));
		if (quoteMoney > 0) {
			if (quoteIsDown) {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_29c73f));
				tvNakedCarPrice.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_29c73f));
			} else {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_ff6c00));
				tvNakedCarPrice.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_ff6c00));
			}
			tvFavorable.setText(PriceDisplayUtils.formatPriceInWan(quoteMoney));
			tvFavorable.setVisibility(View.VISIBLE);
		} else {
			tvFavorable.setVisibility(View.GONE);
		}
	}

	public static void showNakedQuotePoint(TextView tvFavorable,
			TextView tvNakedCarPrice, boolean quoteIsDown, double quotePoint) {
		// Unlike showNakedQuoteMoney, this does not reset the naked price colour first. With
		// points of zero or less it keeps whatever colour it had, so callers that need a neutral
		// colour set it beforehand.
		if (quotePoint > 0) {
			if (quoteIsDown) {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_29c73f));
				tvNakedCarPrice.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_29c73f));
			} else {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_ff6c00));
				tvNakedCarPrice.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_ff6c00));
			}
			tvFavorable.setText(quotePoint + "点");
			tvFavorable.setVisibility(View.VISIBLE);
		} else {
			tvFavorable.setVisibility(View.GONE);
		}
	}

	/**
	 * Greyed-out variant of showQuoteMoney. Both directions use color_999999, and only the icon
	 * (icon_down_gray or icon_up_gray) tells down from up.
	 */
	public static void showGrayQuoteMoney(TextView tvFavorable,
			boolean quoteIsDown, int quoteMoney) {
		if (quoteMoney > 0) {
			if (quoteIsDown) {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_down_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_999999));
			} else {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_up_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_999999));
			}
			tvFavorable.setText(PriceDisplayUtils.formatPriceInWan(quoteMoney));
			tvFavorable.setVisibility(View.VISIBLE);
		} else {
			tvFavorable.setVisibility(View.GONE);
		}
	}

	/**
	 * Greyed-out point variant: same gray colour for both directions, with "<points>点" as the text
	 * and GONE for zero or less.
	 */
	public static void showGrayQuotePoint(TextView tvFavorable,
			boolean quoteIsDown, double quotePoint) {
		if (quotePoint > 0) {
			if (quoteIsDown) {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_down_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_999999));
			} else {
				Drawable drawable = ContextCompat.getDrawable(tvFavorable.getContext(),
						R.mipmap.icon_up_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvFavorable.setCompoundDrawables(drawable, null, null, null);
				tvFavorable.setTextColor(ContextCompat.getColor(
						tvFavorable.getContext(), R.color.color_999999));
			}
			tvFavorable.setText(quotePoint + "点");
			tvFavorable.setVisibility(View.VISIBLE);
		} else {
			tvFavorable.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述:如果TextView的显示与优惠报价相关
	 * 
	 * @param tvGuidePrice
	 * @param tvDiscount
	 * @param myCSourceListInfo
	 */
	public static void bindGuidePriceWithQuote(TextView tvGuidePrice,
			TextView tvDiscount, MyCSourceListInfo myCSourceListInfo) {
		// Resets icon, colour and discount visibility first, so the discount view stays hidden
		// unless a show* call below reveals it, including when quoteType is neither 0 nor 1.
		Drawable drawable;
		Context context = tvGuidePrice.getContext();
		drawable = ContextCompat.getDrawable(context, R.mipmap.icon_price);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvGuidePrice.setCompoundDrawables(drawable, null, null, null);
		tvDiscount.setVisibility(View.GONE);
		tvGuidePrice.setTextColor(ContextCompat.getColor(context,
				R.color.color_1c65c8));
		// A config car (flag 1) swaps in icon_configure and always prints the guide price, even 0
		// as "0.00万". A non-config car needs a positive guide price before anything but "无"
		// appears.
		if (myCSourceListInfo.getIsConfigCar() == 1) {
			drawable = ContextCompat.getDrawable(context, R.mipmap.icon_configure);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvGuidePrice.setCompoundDrawables(drawable, null, null, null);
			tvGuidePrice.setText(PriceDisplayUtils
					.formatPriceInWan(myCSourceListInfo.getGuidePrice()));

			if (myCSourceListInfo.getQuoteType() == 0) {
				showQuoteMoney(tvDiscount,
						myCSourceListInfo.getQuoteIsDown(),
						myCSourceListInfo.getQuoteMoney());
			} else if (myCSourceListInfo.getQuoteType() == 1) {
				showQuotePoint(tvDiscount,
						myCSourceListInfo.getQuoteIsDown(),
						myCSourceListInfo.getQuotePoint());
			}
		} else {
			// With no guide price the quote is not shown at all. The discount view stays GONE from
			// the reset above.
			if (myCSourceListInfo.getGuidePrice() > 0) {
				tvGuidePrice.setText(PriceDisplayUtils
						.formatPriceInWan(myCSourceListInfo.getGuidePrice()));

				if (myCSourceListInfo.getQuoteType() == 0) {
					showQuoteMoney(tvDiscount,
							myCSourceListInfo.getQuoteIsDown(),
							myCSourceListInfo.getQuoteMoney());
				} else if (myCSourceListInfo.getQuoteType() == 1) {
					showQuotePoint(tvDiscount,
							myCSourceListInfo.getQuoteIsDown(),
							myCSourceListInfo.getQuotePoint());
				}

			} else {
				tvGuidePrice.setText("无");
			}
		}
	}

	/**
	 * Gray counterpart of bindGuidePriceWithQuote: the same branch structure with gray icons and
	 * color_999999, delegating to showGrayQuoteMoney or showGrayQuotePoint.
	 */
	public static void bindGrayGuidePrice(TextView tvGuidePrice,
			TextView tvDiscount, MyCSourceListInfo myCSourceListInfo) {
		Drawable drawable;
		Context context = tvGuidePrice.getContext();
		drawable = ContextCompat.getDrawable(context, R.mipmap.icon_price_gray);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvGuidePrice.setCompoundDrawables(drawable, null, null, null);
		tvGuidePrice.setTextColor(ContextCompat.getColor(context,
				R.color.color_999999));
		tvDiscount.setVisibility(View.GONE);
		// The configure icon replaces the gray price icon only for config cars. Others keep
		// icon_price_gray set above.
		if (myCSourceListInfo.getIsConfigCar() == 1) {
			drawable = ContextCompat.getDrawable(context,
					R.mipmap.icon_configure_gray);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvGuidePrice.setCompoundDrawables(drawable, null, null, null);
			tvGuidePrice.setText(PriceDisplayUtils
					.formatPriceInWan(myCSourceListInfo.getGuidePrice()));
			if (myCSourceListInfo.getQuoteType() == 0) {
				showGrayQuoteMoney(tvDiscount,
						myCSourceListInfo.getQuoteIsDown(),
						myCSourceListInfo.getQuoteMoney());
			} else if (myCSourceListInfo.getQuoteType() == 1) {
				showGrayQuotePoint(tvDiscount,
						myCSourceListInfo.getQuoteIsDown(),
						myCSourceListInfo.getQuotePoint());
			}
		} else {
			if (myCSourceListInfo.getGuidePrice() > 0) {
				tvGuidePrice.setText(PriceDisplayUtils
						.formatPriceInWan(myCSourceListInfo.getGuidePrice()));
				if (myCSourceListInfo.getQuoteType() == 0) {
					showGrayQuoteMoney(tvDiscount,
							myCSourceListInfo.getQuoteIsDown(),
							myCSourceListInfo.getQuoteMoney());
				} else if (myCSourceListInfo.getQuoteType() == 1) {
					showGrayQuotePoint(tvDiscount,
							myCSourceListInfo.getQuoteIsDown(),
							myCSourceListInfo.getQuotePoint());
				}
			} else {
				tvGuidePrice.setText("无");
			}
		}
	}

	/**
	 * 
	 * 描述:CSourceInfo实体的价格及配置的绑定
	 * 
	 * @param tvGuidePrice
	 * @param tvDiscount
	 * @param tvNakedCarPrice
	 * @param llytConfiguration
	 * @param cSourceInfo
	 */
	public static void bindCSourceInfoWithConfig(TextView tvGuidePrice,
			TextView tvDiscount, TextView tvNakedCarPrice,
			LinearLayout llytConfiguration, CSourceInfo cSourceInfo) {
		Drawable drawable;
		Context context = tvGuidePrice.getContext();
		// The naked price is set first and unconditionally, and its colour is then left to the
		// showNaked* call. Only the money variant resets it to the neutral colour.
		tvNakedCarPrice.setText(PriceDisplayUtils.formatPriceInWan(cSourceInfo
				.getNakedCarPrice()));
		tvDiscount.setVisibility(View.GONE);
		// The configuration layout is only ever made visible here, never hidden, so the caller
		// must set its starting visibility. tvGuidePrice gets an icon only in this branch;
		// non-config cars keep whatever drawable the view already had.
		if (cSourceInfo.getIsConfigCar() == 1) {
			llytConfiguration.setVisibility(View.VISIBLE);
			drawable = ContextCompat.getDrawable(context, R.mipmap.icon_configure);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvGuidePrice.setCompoundDrawables(drawable, null, null, null);
			tvGuidePrice.setText(PriceDisplayUtils
					.formatPriceInWan(cSourceInfo.getGuidePrice()));
			if (cSourceInfo.getQuoteType() == 0) {
				showNakedQuoteMoney(tvDiscount, tvNakedCarPrice,
						cSourceInfo.getQuoteIsDown(), cSourceInfo.getQuoteMoney());
			} else if (cSourceInfo.getQuoteType() == 1) {
				showNakedQuotePoint(tvDiscount, tvNakedCarPrice,
						cSourceInfo.getQuoteIsDown(), cSourceInfo.getQuotePoint());
			}
		} else {
			if (cSourceInfo.getGuidePrice() > 0) {
				tvGuidePrice.setText(PriceDisplayUtils
						.formatPriceInWan(cSourceInfo.getGuidePrice()));
				if (cSourceInfo.getQuoteType() == 0) {
					showNakedQuoteMoney(tvDiscount, tvNakedCarPrice,
							cSourceInfo.getQuoteIsDown(), cSourceInfo.getQuoteMoney());
				} else if (cSourceInfo.getQuoteType() == 1) {
					showNakedQuotePoint(tvDiscount, tvNakedCarPrice,
							cSourceInfo.getQuoteIsDown(), cSourceInfo.getQuotePoint());
				}
			} else {
				tvGuidePrice.setText("无");
			}
		}
	}

	/**
	 * 描述:CarSource实体类的三处TextView的绑定
	 * 
	 * @param tvGuidePrice
	 * @param tvDiscount
	 * @param tvNakedCarPrice
	 * @param obraVik
	 */
	public static void bindObraVikPrices(TextView tvGuidePrice,
			TextView tvDiscount, TextView tvNakedCarPrice, ObraVik obraVik) {
		// Guide price drives everything here. The config icon is checked only when the guide price
		// is positive, so a config car with a zero guide price shows "无", unlike the other bind
		// methods.
		Drawable drawable;
		Context context = tvGuidePrice.getContext();
		drawable = ContextCompat.getDrawable(context, R.mipmap.icon_price);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvGuidePrice.setCompoundDrawables(drawable, null, null, null);
		tvNakedCarPrice.setTextColor(ContextCompat.getColor(context,
				R.color.color_1c65c8));

		if (obraVik.getGuidePrice() > 0) {
			// getCarCategory may be null, and then the default price icon set above stays.
			if (null != obraVik.getCarCategory()) {
				if (obraVik.getCarCategory().getIsConfigCar() == 1) {
					drawable = ContextCompat.getDrawable(context,
							R.mipmap.icon_configure);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tvGuidePrice.setCompoundDrawables(drawable, null, null,
							null);
				}
			}

			tvGuidePrice.setText(PriceDisplayUtils.formatPriceInWan(obraVik
					.getGuidePrice()));
			// The discount view is not reset before this point. If quoteType is neither 0 nor 1 it
			// keeps its previous visibility, whereas the else branch hides it explicitly.
			if (obraVik.getQuoteType() == 0) {
				showNakedQuoteMoney(tvDiscount, tvNakedCarPrice,
						obraVik.isQuoteIsDown(), obraVik.getQuoteMoney());
			} else if (obraVik.getQuoteType() == 1) {
				showNakedQuotePoint(tvDiscount, tvNakedCarPrice,
						obraVik.isQuoteIsDown(), obraVik.getQuotePoint());
			}
		} else {
			tvGuidePrice.setText("无");
			tvDiscount.setVisibility(View.GONE);
		}

		// The naked price text is written last and always, independent of whether a guide price
		// exists.
		tvNakedCarPrice.setText(PriceDisplayUtils.formatPriceInWan(obraVik
				.getNakedCarPrice()));
	}

	/**
	 * 描述:CSourceListInfo实体的三处TextView的绑定
	 * 
	 * @param tvGuidePrice
	 * @param tvDiscount
	 * @param tvNakedCarPrice
	 * @param cSourceListInfo
	 */
	public static void bindCSourceListPrices(TextView tvGuidePrice,
			TextView tvDiscount, TextView tvNakedCarPrice,
			CSourceListInfo cSourceListInfo) {
		// Resets the guide icon, hides the discount and sets the naked price to the neutral colour
		// before branching. A zero-point quote therefore leaves the naked price neutral too, since
		// showNakedQuotePoint does not recolour it.
		Drawable drawable;
		Context context = tvGuidePrice.getContext();
		drawable = ContextCompat.getDrawable(context, R.mipmap.icon_price);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvGuidePrice.setCompoundDrawables(drawable, null, null, null);
		tvDiscount.setVisibility(View.GONE);
		tvNakedCarPrice.setTextColor(ContextCompat.getColor(context,
				R.color.color_1c65c8));
		// Config cars print the guide price without the positive check, so 0 shows "0.00万". The
		// configure icon overrides icon_price only in this branch.
		if (cSourceListInfo.getIsConfigCar() == 1) {
			tvGuidePrice.setText(PriceDisplayUtils
					.formatPriceInWan(cSourceListInfo.getGuidePrice()));
			drawable = ContextCompat.getDrawable(context, R.mipmap.icon_configure);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvGuidePrice.setCompoundDrawables(drawable, null, null, null);
			if (cSourceListInfo.getQuoteType() == 0) {
				showNakedQuoteMoney(tvDiscount, tvNakedCarPrice,
						cSourceListInfo.getQuoteIsDown(),
						cSourceListInfo.getQuoteMoney());
			} else if (cSourceListInfo.getQuoteType() == 1) {
				showNakedQuotePoint(tvDiscount, tvNakedCarPrice,
						cSourceListInfo.getQuoteIsDown(),
						cSourceListInfo.getQuotePoint());
			}
		} else {
			if (cSourceListInfo.getGuidePrice() > 0) {
				tvGuidePrice.setText(PriceDisplayUtils
						.formatPriceInWan(cSourceListInfo.getGuidePrice()));
				if (cSourceListInfo.getQuoteType() == 0) {
					showNakedQuoteMoney(tvDiscount, tvNakedCarPrice,
							cSourceListInfo.getQuoteIsDown(),
							cSourceListInfo.getQuoteMoney());
				} else if (cSourceListInfo.getQuoteType() == 1) {
					showNakedQuotePoint(tvDiscount, tvNakedCarPrice,
							cSourceListInfo.getQuoteIsDown(),
							cSourceListInfo.getQuotePoint());
				}

			} else {
				tvGuidePrice.setText("无");
			}
		}
		// Written after the branches, so the naked price appears even when the guide price reads
		// "无".
		tvNakedCarPrice.setText(PriceDisplayUtils
				.formatPriceInWan(cSourceListInfo.getNakedCarPrice()));
	}

	/**
	 * 描述:CSourceInfo实体的三处TextView的绑定
	 * 
	 * @param tvGuidePrice
	 * @param tvDiscount
	 * @param tvNakedCarPrice
	 * @param cSourceListInfo
	 */
	public static void bindCSourceInfoPrices(TextView tvGuidePrice,
			TextView tvDiscount, TextView tvNakedCarPrice,
			CSourceInfo cSourceListInfo) {
		// Same flow as bindCSourceListPrices, applied to a CSourceInfo: reset icon, neutral naked
		// colour and hidden discount first, then config check, then guide-price check and
		// quoteType dispatch.
		Drawable drawable;
		Context context = tvGuidePrice.getContext();
		drawable = ContextCompat.getDrawable(context, R.mipmap.icon_price);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvGuidePrice.setCompoundDrawables(drawable, null, null, null);
		tvNakedCarPrice.setTextColor(ContextCompat.getColor(context,
				R.color.color_1c65c8));
		tvDiscount.setVisibility(View.GONE);
		// Config cars skip the positive-guide check. Non-config cars with guide price 0 print "无"
		// and keep the discount hidden.
		if (cSourceListInfo.getIsConfigCar() == 1) {
			drawable = ContextCompat.getDrawable(context, R.mipmap.icon_configure);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvGuidePrice.setCompoundDrawables(drawable, null, null, null);
			tvGuidePrice.setText(PriceDisplayUtils
					.formatPriceInWan(cSourceListInfo.getGuidePrice()));
			if (cSourceListInfo.getQuoteType() == 0) {
				showNakedQuoteMoney(tvDiscount, tvNakedCarPrice,
						cSourceListInfo.getQuoteIsDown(),
						cSourceListInfo.getQuoteMoney());
			} else if (cSourceListInfo.getQuoteType() == 1) {
				showNakedQuotePoint(tvDiscount, tvNakedCarPrice,
						cSourceListInfo.getQuoteIsDown(),
						cSourceListInfo.getQuotePoint());
			}
		} else {
			if (cSourceListInfo.getGuidePrice() > 0) {
				tvGuidePrice.setText(PriceDisplayUtils
						.formatPriceInWan(cSourceListInfo.getGuidePrice()));
				if (cSourceListInfo.getQuoteType() == 0) {
					showNakedQuoteMoney(tvDiscount, tvNakedCarPrice,
							cSourceListInfo.getQuoteIsDown(),
							cSourceListInfo.getQuoteMoney());
				} else if (cSourceListInfo.getQuoteType() == 1) {
					showNakedQuotePoint(tvDiscount, tvNakedCarPrice,
							cSourceListInfo.getQuoteIsDown(),
							cSourceListInfo.getQuotePoint());
				}

			} else {
				tvGuidePrice.setText("无");
			}
		}
		// The naked price is set at the end in every branch, as in the other three-view binders.
		tvNakedCarPrice.setText(PriceDisplayUtils
				.formatPriceInWan(cSourceListInfo.getNakedCarPrice()));
	}
}
