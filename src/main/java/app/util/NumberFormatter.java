/*
 * Formats numbers with DecimalFormat patterns and shared US symbols, so the separators are always
 * "," and "." whatever the device locale. A new DecimalFormat is built per call from the one
 * shared symbols object. The aliases fall into three groups: up to two decimals, exactly two and
 * up to one. A span helper sets one text size over part of a string.
 */
package app.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number texts for coins, tickets and cash: whole amounts with thousands separators
 * (12345 -> "12,345"), cash with two decimals (0.5 -> "0.50").
 */
public class NumberFormatter {
    /**
     * Not changed after creation; only the DecimalFormat is built per call.
     */
    private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

    private static String pattern(String pattern, double value) {
        return new DecimalFormat(pattern, SYMBOLS).format(value);
    }

    /** Amount with thousands separators and at most two decimals. */
    public static String format(double value) {
        // "#" drops trailing zeros and "0" keeps one integer digit: 12345.678 gives "12,345.68",
        // 0.5 gives "0.5" and 3.0 gives "3".
        return pattern("#,##0.##", value);
    }

    public static String formatInt(double value) {
        return format(value);
    }

    /** A number given as text; text that is no number is returned as it is. */
    public static String formatInt(String value) {
        try {
            // A null or non-numeric value throws a RuntimeException, caught below, so "1,234"
            // comes back unchanged and null comes back as null.
            return format(Double.parseDouble(value.trim()));
        } catch (RuntimeException e) {
            return value;
        }
    }

    public static String formatInteger(double value) {
        return format(value);
    }

    public static String formatNumber(double value) {
        return format(value);
    }

    public static String formatAmount(double value) {
        return format(value);
    }

    public static String formatCoin(double value) {
        return format(value);
    }

    /** Cash with two decimals. */
    public static String formatCash(double value) {
        // 1234.5 gives "1,234.50" and 0 gives "0.00".
        return pattern("#,##0.00", value);
    }

    /** Cash without trailing zeros (1.50 -> "1.5"). */
    public static String formatCashShort(double value) {
        return format(value);
    }

    public static String formatDecimal(double value) {
        return formatCash(value);
    }

    public static String formatDouble(double value) {
        return formatCash(value);
    }

    /** One decimal at most (1.25 -> "1.3"), as for "1.3k". */
    public static String formatFloat(float value) {
        // The float is widened to double first; 12.34 gives "12.3".
        return pattern("#,##0.#", value);
    }

    /** The text with the characters start..end shown at sizeSp. */
    public static CharSequence formatAmount(Context context, String text, int sizeSp, int start, int end) {
        // The size is converted from sp to pixels first, so it follows the user's font scale.
        return createSpan(text, new AbsoluteSizeSpan(DensityUtils.spToPx(context, sizeSp)), start, end);
    }

    public static CharSequence createSpan(String text, Object span, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // start and end must lie within the text with start <= end, or setSpan throws;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
