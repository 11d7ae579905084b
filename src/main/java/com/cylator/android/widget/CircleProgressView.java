/*
 * Draws a pie-style progress ring. A white disc comes first, then a smaller disc in the background
 * colour, then a wedge in the ring colour sweeping clockwise from the top in proportion to
 * progress/total. A smaller white disc on top hides the wedge's centre, so only a ring shows.
 * updateProgress stores both values and invalidates, so every change is redrawn through onDraw.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.utils.AndroidUtils;

public class CircleProgressView extends View {
	private int mStrokeWidth = AndroidUtils.dpToPx(3, AppUtils.getContext());;

	private int mRingColor;
	private int bgColor;
	private Paint paint;
	private Paint mRingPaint;
	private Paint mBgPaint;
	private Paint mCenterPaint;

	private int mRadius;        
	private int mXCenter;
	private int mYCenter;
	private int mWhiteEdge = AndroidUtils.dpToPx(4, AppUtils.getContext());;

	private int mProgress = 0;
	private int mTotalProgress= 0;

	public CircleProgressView(Context context) {
		super(context);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void updateProgress(int progress,int total){
		mProgress = progress;
		mTotalProgress = total;
		invalidate();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		bgColor= AppUtils.getColor(R.color.bg_line_spit);

		mRingColor= AppUtils.getColor(R.color.red_exclusive);
		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Paint.Style.FILL);

		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);
		mBgPaint.setColor(bgColor);
		mBgPaint.setStyle(Paint.Style.FILL);

		mCenterPaint = new Paint();
		mCenterPaint.setAntiAlias(true);
		mCenterPaint.setColor(AppUtils.getColor(R.color.white));
		mCenterPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mXCenter = getWidth() / 2;
		mYCenter = getHeight() / 2;

		// All radii come from half the height, even when the view is wider. For height 100 with
		// the 4dp edge at 8px and the 3dp stroke at 6px, the radii are 50, 42 and then 36, leaving
		// a 6px ring.
		canvas.drawCircle(mXCenter, mYCenter, mYCenter, mCenterPaint);

		mRadius = mYCenter-mWhiteEdge;
		canvas.drawCircle(mXCenter, mYCenter, mRadius, mBgPaint);

		// Zero or negative progress or total skips the wedge, which also keeps the division below
		// from running with a zero total.
		if(mProgress>0 && mTotalProgress>0) {
			RectF oval = new RectF();
			oval.left = 0 + mWhiteEdge;
			oval.top = 0 + mWhiteEdge;
			oval.right = mXCenter * 2 - mWhiteEdge;// 设置个新的长方形
			oval.bottom = mYCenter * 2 - mWhiteEdge;
			// Progress 25 of total 100 gives 90 degrees. The start angle of 270 is the top,
			// because angle 0 points right and angles grow clockwise.
			float angle = ((float) mProgress / mTotalProgress) * 360.0F;
			canvas.drawArc(oval, 270, angle, true, mRingPaint);
		}
		canvas.drawCircle(mXCenter, mYCenter, mYCenter-mStrokeWidth-mWhiteEdge, mCenterPaint);
	}
}
