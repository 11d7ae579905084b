/*
 * ImageView that sizes itself by the proportions given to setImageWidth and setImageHeight, not by
 * the bitmap's own size. onMeasure scales from the width when the width is bounded and from the
 * height when only the height is. It uses normal ImageView measuring until a non-zero image width
 * is set. The setters record the current bitmap and tell an optional ImageChangeListener whether
 * the image became empty, and recycle frees the bitmap last passed to setImageBitmap.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

//根据图片宽度的等比例 拉伸
public class ScaleImageView extends ImageView{
	private boolean scaleToWidth=false;//按宽度还是按高度拉伸
	private Bitmap currentBitmap;//当前位图
	private int imageWidth, imageHeight;//图片的宽度和高度
	private ImageChangeListener imageChangeListener;
	
	public ScaleImageView(Context context) {
		super(context);
		init();
	}
	
	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		setScaleType(ScaleType.CENTER_INSIDE);
	}

    /**
     * 释放掉 image 中的 bitmap
     */
    public void recycle()
    {
        Bitmap bitmap = currentBitmap;
        // This is the override, so it also clears currentBitmap and notifies the listener with
        // empty=true before the old bitmap is recycled, which keeps the view from drawing a
        // recycled bitmap.
        setImageBitmap(null) ;

        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            currentBitmap = null;
        }
    }
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		currentBitmap=bm;
		super.setImageBitmap(currentBitmap);
		if(imageChangeListener!=null){
			imageChangeListener.changed(currentBitmap==null);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if(imageChangeListener!=null){
			imageChangeListener.changed(drawable==null);		
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}
	

	public ImageChangeListener getImageChangeListener() {
		return imageChangeListener;
	}

	public void setImageChangeListener(ImageChangeListener imageChangeListener) {
		this.imageChangeListener = imageChangeListener;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Width wins when both dimensions are bounded. If both are UNSPECIFIED, measuring throws.
		if (widthMode == MeasureSpec.EXACTLY || widthMode==MeasureSpec.AT_MOST) {
		    scaleToWidth=true;
		}else if(heightMode==MeasureSpec.EXACTLY || heightMode==MeasureSpec.AT_MOST){
		    scaleToWidth=false;
		}else{
		    throw new IllegalStateException("width or height needs to be set to match_parent or a specific dimension");
		}

		if(imageWidth==0){
		    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		    return ;
		}

		if(scaleToWidth){
			// e.g. a 400x300 image in a 1080 px width measures 1080*300/400 = 810 px high. With a
			// 600 px height limit it becomes 600*400/300 = 800 px wide by 600 high.
			int viewHeight=(widthSize*imageHeight)/imageWidth;
			int viewWidth = widthSize;
			if(heightSize>0 && viewHeight>heightSize){
				viewWidth = (heightSize*imageWidth)/imageHeight;
				viewHeight = heightSize;
			}
			setScaleType(ScaleType.FIT_CENTER);
			setMeasuredDimension(viewWidth, viewHeight);
		}else{
			int padding = 0;
			// When a grandparent exists it is cast to RelativeLayout, so this view must sit two
			// levels inside a RelativeLayout whose vertical padding is taken off the measured
			// height.
			if (getParent() != null && getParent().getParent() != null) {
				padding += ((RelativeLayout) getParent().getParent()).getPaddingTop();
				padding += ((RelativeLayout) getParent().getParent()).getPaddingBottom();
			}
			setMeasuredDimension((heightSize * imageWidth) / imageHeight, heightSize - padding);
		}
	}
	
	
	
	public interface ImageChangeListener{
		void changed(boolean empty);
	}

}
