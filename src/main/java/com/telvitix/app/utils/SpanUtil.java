/*
 * Builds partly coloured text in two ways. The static methods colour one range of a whole string.
 * The Builder joins pieces one after another and colours the piece added last. of and getBuilder
 * both start a Builder.
 */
package com.telvitix.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 文字部分变色
 *
 * The callers use several names for one function: colour text[start, end) with a "#rrggbb"
 * colour. An empty colour leaves the text uncoloured.
 */
public class SpanUtil {

    /**
     * color goes through Color.parseColor, which throws IllegalArgumentException for text it
     * cannot read. start and end must lie within the text, or setSpan throws
     * IndexOutOfBoundsException. For "价格: 10万" with start 4 and end 7, the colour covers "10万".
     */
    public static Spannable highlight(String text, String color, int start, int end, Context context) {
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(color)) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static Spannable highlightText(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Spannable buildColoredText(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Spannable colorRange(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Spannable colorSpan(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Spannable colorText(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Spannable colorize(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Spannable createColorSpan(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Spannable createColorSpannable(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Spannable getColorSpan(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Spannable getColorSpannable(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Spannable styleText(String text, String color, int start, int end, Context context) {
        return highlight(text, color, start, end, context);
    }

    public static Builder of(String text) {
        return new Builder(text);
    }

    public static Builder getBuilder(String text) {
        return new Builder(text);
    }

    /**
     * Joins pieces of text; a colour applies to the piece appended just before it.
     */
    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * Index where the most recently appended piece begins; each append moves it to the old end
         * of the text.
         */
        private int pieceStart;

        /**
         * The initial text becomes the first piece, so a colour set right after of applies to it.
         */
        private Builder(CharSequence text) {
            append(text);
        }

        public Builder append(CharSequence text) {
            pieceStart = builder.length();
            builder.append(text);
            return this;
        }

        public Builder text(String text) {
            return append(text);
        }

        /**
         * Colours from pieceStart to the current end. For example,
         * of("共").append("3").color(red).append("辆") leaves only "3" coloured. Calling this twice
         * on one piece stacks two spans on the same range.
         */
        public Builder setForegroundColor(int color) {
            builder.setSpan(new ForegroundColorSpan(color), pieceStart, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder color(int color) {
            return setForegroundColor(color);
        }

        /**
         * Returns the builder's own object, not a copy, so appending after this changes what was
         * returned.
         */
        public SpannableStringBuilder create() {
            return builder;
        }

        public SpannableStringBuilder build() {
            return create();
        }
    }
}
