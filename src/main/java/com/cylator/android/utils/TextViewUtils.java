/*
 * Helpers for checking, parsing and trimming numeric text, plus a few TextView setters. Parsing
 * always trims and catches every exception, so null text (through NullPointerException) and
 * malformed text both end up as 0. isZeroValue and parseIntOrDefault are built on parseDoubleSafe.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text checks, lenient number parsing and small TextView helpers. The parse methods never throw:
 * a null, blank or malformed string gives 0.
 */
public class TextViewUtils {

    private TextViewUtils() {
    }

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlankText(CharSequence text) {
        // Works on any CharSequence, such as an Editable, by converting it to a String first.
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * A whole number, e.g. "12" gives 12; anything that is not an integer ("12.5", "", null)
     * gives 0.
     */
    public static int parseIntSafe(String text) {
        try {
            // Surrounding spaces are allowed: " 12 " gives 12. Null throws NullPointerException at
            // trim, which the catch turns into 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A number cut to its whole part, e.g. "129.90" gives 129; unparseable text gives 0.
     */
    public static int parseIntOrDefault(String text) {
        // The cast cuts toward zero, so "-3.7" gives -3. Values beyond the int range saturate at
        // Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) parseDoubleSafe(text);
    }

    public static float parseFloatSafe(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static double parseDoubleSafe(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * True when the text holds no usable amount: blank, not a number, or a number equal to 0
     * ("0", "0.00").
     */
    public static boolean isZeroValue(String text) {
        // "abc" and "" count as zero too, because they parse to 0.
        return parseDoubleSafe(text) == 0d;
    }

    /**
     * Drops trailing zeros of the decimal part, and the point when nothing is left after it:
     * "12.50" gives "12.5", "12.00" gives "12". Text without a point is returned as is.
     */
    public static String trimTrailingZeros(String text) {
        if (text == null || text.indexOf('.') < 0) {
            // This guard matters: without it, "100" would lose its zeros and become "1".
            return text;
        }
        // "0.00" first becomes "0." and then "0".
        return text.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * The part before the decimal point: "129.90" gives "129".
     */
    public static String stripDecimal(String text) {
        if (text == null || text.indexOf('.') < 0) {
            return text;
        }
        // No rounding: "129.99" gives "129".
        return text.substring(0, text.indexOf('.'));
    }

    public static void setStrikeThrough(TextView textView) {
        // ORs into the current flags, so flags already set, such as underline, are kept.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public static void setTextOrFallback(TextView textView, String text, String fallback) {
        // Whitespace-only text counts as blank, so the fallback is shown.
        textView.setText(isBlankText(text) ? fallback : text);
    }

    /**
     * Sets the text cut with an ellipsis so that it fits in width pixels at the view's text size.
     */
    public static void setTextFitWidth(TextView textView, String text, int width) {
        // Measured with the view's current paint, so text size and typeface must be set before
        // calling.
        textView.setText(TextUtils.ellipsize(text, textView.getPaint(), width, TextUtils.TruncateAt.END));
    }

    /**
     * The id of a resource named at run time, e.g. ("icon_vip_level_2", "drawable"); 0 if none.
     */
    public static int getResourceId(Context context, String name, String type) {
        // Searches only the app's own package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
