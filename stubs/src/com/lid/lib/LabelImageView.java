// Stand-in for LabelView's LabelImageView (com.lid.lib, not served): an ImageView with a text label across its top-left corner.
package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LabelImageView extends ImageView {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String labelText = "";
    private boolean labelVisual = true;

    public LabelImageView(Context context) {
        this(context, null);
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No label attributes are read from the AttributeSet in this stub, and the label is always
     * drawn at the top-left corner; the library takes text, colors and corner from XML attributes.
     */
    public LabelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabelBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setLabelText(String text) {
        labelText = text == null ? "" : text;
        invalidate();
    }

    public void setLabelVisual(boolean visual) {
        labelVisual = visual;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!labelVisual) {
            return;
        }
        float band = textPaint.getTextSize() * 1.6f;
        float start = band * 1.5f;
        path.reset();
        path.moveTo(0, start);
        path.lineTo(start, 0);
        path.lineTo(start + band, 0);
        path.lineTo(0, start + band);
        path.close();
        canvas.drawPath(path, backgroundPaint);
        canvas.save();
        float center = (start + band / 2) / 2;
        canvas.rotate(-45, center, center);
        canvas.drawText(labelText, center, center - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.restore();
    }
}
