/*
 * Writes prices into TextViews. The public methods differ only in how the struck-out text is built
 * (yen or another symbol, with or without trailing zeros); they all lead to setStruckPrice, which
 * compares the two amounts as doubles and sets visibility, and setStrike, which toggles only the
 * strike-through paint flag. setYenPrice and setConvertedYenPrice set text only and leave
 * visibility as it is. TextViewUtils does all parsing, zero checks and trimming.
 */
package com.cylator.android.presenter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.cylator.android.utils.TextViewUtils;

/**
 * Price texts of product rows and details. A price is written as "¥" and the server's amount.
 * An original price is struck through and shown only when it is above the current price;
 * otherwise its view is hidden.
 */
public class PriceTextHelper {
    private static final String YEN = "¥";

    /**
     * Only static methods, so there are no instances.
     */
    private PriceTextHelper() {
    }

    /**
     * "¥" + price, as the server sends it: "129.00" gives "¥129.00".
     */
    public static void setYenPrice(TextView textView, String price) {
        // Leaves visibility and paint flags unchanged, so a view hidden or struck through by an
        // earlier call stays that way.
        textView.setText(YEN + price);
    }

    /**
     * Hides the view when the price is blank or zero, otherwise shows "¥" + price.
     */
    public static void setYenPriceOrHide(TextView textView, String price) {
        if (TextViewUtils.isZeroValue(price)) {
            textView.setVisibility(View.GONE);
        } else {
            setYenPrice(textView, price);
            // Needed because an earlier call may have set GONE on the same view.
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The original price "¥" + originalPrice, struck through; hidden unless it is above price.
     */
    public static void setYenPrice(TextView textView, String price, String originalPrice) {
        setStruckPrice(textView, price, originalPrice, YEN + originalPrice);
    }

    /**
     * Gives the same result as setYenPrice(textView, price, originalPrice).
     */
    public static void setOriginalPrice(TextView textView, String price, String originalPrice) {
        setYenPrice(textView, price, originalPrice);
    }

    /**
     * "¥" + price without trailing zeros: "129.00" gives "¥129", "129.50" gives "¥129.5".
     */
    public static void setConvertedYenPrice(TextView textView, String price) {
        textView.setText(YEN + TextViewUtils.trimTrailingZeros(price));
    }

    /**
     * As setYenPrice(textView, price, originalPrice), with the original price's trailing zeros
     * dropped.
     */
    public static void setConvertedPrice(TextView textView, String price, String originalPrice) {
        setStruckPrice(textView, price, originalPrice, YEN + TextViewUtils.trimTrailingZeros(originalPrice));
    }

    /**
     * Gives the same result as setConvertedYenPrice.
     */
    public static void setFormattedYenPrice(TextView textView, String price) {
        setConvertedYenPrice(textView, price);
    }

    /**
     * Gives the same result as setConvertedPrice.
     */
    public static void setFormattedPrice(TextView textView, String price, String originalPrice) {
        setConvertedPrice(textView, price, originalPrice);
    }

    /**
     * An original price in another currency: symbol + originalPrice without trailing zeros.
     */
    public static void setPrefixedFormattedText(TextView textView, String price, String originalPrice, String symbol) {
        // The check still compares raw numbers whatever the currency: with symbol "$", price "80"
        // and original "100.00", it shows "$100" struck through.
        setStruckPrice(textView, price, originalPrice, symbol + TextViewUtils.trimTrailingZeros(originalPrice));
    }

    /**
     * label + "¥" + price, e.g. "单买价¥199"; struck through when strikeThrough is true.
     */
    public static void setLabeledText(TextView textView, String price, String label, boolean strikeThrough) {
        textView.setText(label + YEN + price);
        // Clears the strike when false, because the flag may remain on the view from an earlier
        // call; visibility is not touched.
        setStrike(textView, strikeThrough);
    }

    private static void setStruckPrice(TextView textView, String price, String originalPrice, String text) {
        // Equal amounts also hide, e.g. "99" against "99.00" compare as 99.0 <= 99.0; for text
        // that does not parse, the outcome rests on what parseDoubleSafe returns.
        if (TextViewUtils.parseDoubleSafe(originalPrice) <= TextViewUtils.parseDoubleSafe(price)) {
            // The text is cleared as well as hidden, so old text cannot show if another caller
            // makes the view visible later.
            textView.setText("");
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setText(text);
        setStrike(textView, true);
        textView.setVisibility(View.VISIBLE);
    }

    private static void setStrike(TextView textView, boolean strike) {
        int flags = textView.getPaintFlags();
        // OR adds and AND-NOT removes only the strike bit, so other paint flags such as
        // anti-aliasing are kept.
        textView.setPaintFlags(strike ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
