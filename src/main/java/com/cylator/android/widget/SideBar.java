/*
 * Splits its height into equal rows, one per entry in mLetters, and maps both drawing and touch
 * onto that same grid. mChoose, the highlighted row, is shared by onDraw and dispatchTouchEvent: a
 * touch sets it and reports the letter, and lifting or cancelling clears it. Subclasses swap the
 * letter set through setLetters.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Vertical strip of index letters; touching or sliding along it reports the letter under the
 * finger each time that letter changes.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Default letter set; package-private so subclasses can restore it.
     */
    static final String[] ALPHABET = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] mLetters;
    /**
     * -1 means no row is highlighted.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLetters = ALPHABET;
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    void setLetters(String[] letters) {
        mLetters = letters;
        // Clears the highlight, whose index might not exist in the new set.
        mChoose = -1;
        invalidate();
    }

    /** Shows exactly these letters, top to bottom. */
    public void setSideBarData(List<String> letters) {
        // The list is copied into an array, so later changes to it only show after another call.
        setLetters(letters.toArray(new String[0]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLetters.length == 0) {
            return;
        }
        // Example: height 540 with 27 letters gives 20-pixel rows.
        float rowHeight = (float) getHeight() / mLetters.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? Color.RED : Color.GRAY);
            // drawText's y is the baseline; subtracting half of ascent plus descent centres the
            // glyph on the row's middle.
            float y = rowHeight * i + rowHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mLetters[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // With no letters the touch is not consumed, so it passes on to the views behind.
        if (mLetters.length == 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            mChoose = -1;
            invalidate();
            return true;
        }
        setBackgroundColor(0x22000000);
        // Same row grid as onDraw. Example: height 540, 27 letters, y 95 gives index 4, the fifth
        // letter. A finger dragged well past the bottom gives an index outside the range, which
        // the next check ignores.
        int index = (int) (event.getY() / getHeight() * mLetters.length);
        // Only a change of row notifies the listener, so sliding within one letter reports it
        // once.
        if (index != mChoose && index >= 0 && index < mLetters.length) {
            mChoose = index;
            invalidate();
            if (mListener != null) {
                mListener.onTouchingLetterChanged(mLetters[index]);
            }
        }
        return true;
    }
}
