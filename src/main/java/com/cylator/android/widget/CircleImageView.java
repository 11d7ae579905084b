/*
 * Draws the image as a centre-cropped circle inside the padding. It paints a circle with a
 * BitmapShader whose matrix scales and centres the bitmap. Drawables that are not bitmaps fall
 * back to normal ImageView drawing.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView showing its bitmap cropped to the largest centred circle. */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The larger of the two ratios makes the bitmap cover the whole content area, like centre
        // crop: a 200x100 bitmap in a 100x100 area gets scale max(0.5, 1.0) = 1.
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // Centres the scaled bitmap. In the same example, x moves by (100 - 200) / 2 = -50 and y
        // by 0, so the middle 100x100 lies under the circle.
        mMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (height - bitmap.getHeight() * scale) / 2);
        // A new shader is made on each draw, so a changed bitmap is picked up. CLAMP only affects
        // areas outside the bitmap, and the covering scale keeps those out of the circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        // The radius is half the shorter side, so in a non-square view the circle touches the two
        // shorter edges.
        canvas.drawCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2, Math.min(width, height) / 2, mPaint);
    }
}
