/*
 * A SeekBar that draws its current progress as centred text in the top padding, above the thumb's
 * horizontal position. setTextSize sets that padding to 1.5 times the text size, so the text has
 * room above the track.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** SeekBar that writes its progress value above the thumb. */
public class NumberSeekBar extends SeekBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp is converted to pixels. With scaledDensity 2 this gives 28 px and a top padding of
        // 42 px.
        setTextSize((int) (14 * getResources().getDisplayMetrics().scaledDensity));
    }

    /** Size of the number, in pixels; the bar leaves room above itself for it. */
    public void setTextSize(int px) {
        mPaint.setTextSize(px);
        // This replaces any top padding set earlier, including one from XML.
        setPadding(getPaddingLeft(), (int) (px * 1.5f), getPaddingRight(), getPaddingBottom());
        requestLayout();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = String.valueOf(getProgress());
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // A position along the track in proportion to the progress: with padding 20, track 300,
        // progress 25 and max 100, x is 95. A max of 0 is treated as the start.
        float x = getPaddingLeft() + trackWidth * (getMax() == 0 ? 0 : (float) getProgress() / getMax());
        // The baseline sits at the text's bounds height, so the digits fill the top band.
        canvas.drawText(text, x, mBounds.height(), mPaint);
    }
}
