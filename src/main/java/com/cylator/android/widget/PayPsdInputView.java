/*
 * A numeric EditText limited to MAX_COUNT characters that draws its content itself. onDraw never
 * calls super, so the usual text and cursor are not drawn. Instead there are MAX_COUNT outlined
 * boxes of equal width, with the i-th typed character centred in box i.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** Six-digit code field drawn as six boxes, one digit in each. */
public class PayPsdInputView extends EditText {

    public static final int MAX_COUNT = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops input at MAX_COUNT, so there is never more text than boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(0xFFCCCCCC);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split evenly: 600 px gives six boxes of 100 px.
        float boxWidth = (float) getWidth() / MAX_COUNT;
        float inset = mBorderPaint.getStrokeWidth();
        CharSequence text = getText();
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the glyphs vertically. The ascent is negative, so subtracting the average of
        // ascent and descent moves the baseline below the middle. Example: height 100, ascent -30
        // and descent 8 give a baseline of 61.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < MAX_COUNT; i++) {
            // Each box is inset by the stroke width so the borders of neighbouring boxes do not
            // overlap and the outer strokes are not cut off at the view's edge.
            mRect.set(i * boxWidth + inset, inset, (i + 1) * boxWidth - inset, getHeight() - inset);
            canvas.drawRect(mRect, mBorderPaint);
            // Boxes past the text's length are drawn empty.
            if (i < text.length()) {
                canvas.drawText(text, i, i + 1, mRect.centerX(), baseline, mTextPaint);
            }
        }
    }
}
