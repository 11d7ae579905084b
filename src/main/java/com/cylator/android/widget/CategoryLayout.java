/*
 * Arranges children left to right in rows and wraps to a new row when the next child would pass a
 * width limit that shrinks as the row fills. onMeasure must run first. It measures every child,
 * works out each child's rectangle and stores it in map, keyed by the view. onLayout then only
 * replays those stored rectangles.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class CategoryLayout extends LinearLayout{
	public CategoryLayout(Context context) {
		super(context);
	}
	public CategoryLayout(Context context, int orientation,
			int minCount) {
		super(context);
	}
	public CategoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private Hashtable map=new Hashtable();
	private int count;
	private int top=30;
	private int left=50;
	private int margin=70;
	private int mLeft;
	private int mTop;
	private int mRight;
	private int mBottom;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width=0;
		int widthSize=MeasureSpec.getSize(widthMeasureSpec);
        int lw=0;
        count=0;
        mLeft=0;
        mRight=0;
        mTop=5;
        mBottom=0;
        int last=0;
        int w=0;
        int temp=0;
		for(int i=0;i<getChildCount();i++){
			View view=getChildAt(i);
			count++;
			// Measuring with 0, 0 passes an unspecified spec, so each child takes the size it
			// wants and its layout params are not consulted.
			view.measure(0, 0);
			w=view.getMeasuredWidth();
			int h=view.getMeasuredHeight();
			// lw is the row width if this child joins the row, and the check below compares it
			// with widthSize-margin-count*left; with widthSize 1000, count 1 gives a limit of 880,
			// and count 3 gives 780.
			lw=width+w;
			ChildBounds bounds = new ChildBounds();
			// i-temp counts the children before this one in its row, since temp holds the index of
			// the row's first child.
			mLeft=getPosition(i-temp, i);
			mRight=mLeft+view.getMeasuredWidth();
			// wrap to the next row when this child would overflow the current one
			if(lw>=widthSize-margin-count*left){
				// After a wrap, count restarts at 0, so the next child counts as 1. The new top is
				// the previous child's top plus this child's height plus 30; the first row starts
				// at 5.
				count=0;
				mLeft=0;
				mRight=mLeft+view.getMeasuredWidth();
				mTop=last+h+top;
				temp=i;
				width=w;
			}else{
				width=lw;
			}
			mBottom=mTop+view.getMeasuredHeight();
			last=mTop;
	        bounds.left = mLeft;  
            bounds.top = mTop;  
            bounds.right = mRight;  
            bounds.bottom = mBottom;  
            map.put(view, bounds);  
		}
    	// The width is the full spec size and heightMeasureSpec is ignored; the height is the last
    	// child's bottom, so with no children it is 0.
    	setMeasuredDimension(widthSize, mBottom);
	}
	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {  
	       return new LinearLayout.LayoutParams(1, 1);  
	}  
	private class ChildBounds{
        int left;  
        int top;  
        int right;  
        int bottom;  
	}

    @Override  
    protected void onLayout(boolean changed, int l, int t, int r, int b) {  
        for (int i = 0; i < getChildCount(); i++){
                View view = getChildAt(i);  
                ChildBounds bounds = (ChildBounds) map.get(view);  
                if (bounds != null) {  
                        view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);  
                } else {  
                        // Reached for a child added after the last measure pass, which is then
                        // left unpositioned.
                        Log.i("MyLayout", "error");  
                }  
        }  
    }  
    /**
     * Recurses i levels and adds a 50-pixel gap per preceding child; the third child after widths
     * 100 and 120 gets paddingLeft+100+50+120+50, which is paddingLeft+320.
     */
    public int  getPosition(int i,int index){
    	if(i>0)
    	return getPosition(i-1,index-1)+getChildAt(index-1).getMeasuredWidth()+left;
    	 else  
             return getPaddingLeft();
    }
}
