/*
 * Turns a ViewPager into a vertically paging, self-advancing carousel. A Handler loop on message 1
 * moves to the next page every postTime milliseconds and wraps to the first page. The loop is
 * restarted by setAdapter and onAttachedToWindow and stopped in onDetachedFromWindow. Touch points
 * are mirrored between axes so the horizontal pager logic sees vertical drags. The default
 * transformer shifts pages so they move vertically. dispatchTouchEvent reports a tap to the
 * registered callback.
 */
package com.cylator.android.widget.verticalviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cylator.android.ui.interfaces.IVerticalViewPagerOnTuchView;
import com.cylator.android.widget.verticalviewpager.transforms.DefaultTransformer;

public class VerticalViewPager extends ViewPager {
	/**
	 * Optional tap listener. It may be null, in which case taps are ignored.
	 */
	private IVerticalViewPagerOnTuchView iVerticalOnTuchView;
	/**
	 * Delay in milliseconds, 4500 by default. It is read at each reschedule, so setPostTime takes
	 * effect from the next turn.
	 */
	private int postTime=4500;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			PagerAdapter adapter = getAdapter();
			if (adapter != null) {
				// 自动翻到下一页，到最后一页后回到第一页
				int page = 0;
				// Wraps at the end: with 3 pages and current item 2, 2+1 >= 3, so page stays 0.
				if (getCurrentItem() + 1 >= adapter.getCount()) {

				} else {
					page = getCurrentItem() + 1;
				}
				setCurrentItem(page);
				// Reschedules itself, which keeps the loop running for as long as an adapter is
				// set.
				handler.sendEmptyMessageDelayed(1,
						postTime);
			}
		};
	};
	public VerticalViewPager(Context context) {
		this(context, null);
	}
	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(false, new DefaultTransformer());
	}
	public void setPostTime(int postTime){
		this.postTime=postTime;
	}
	@Override
	public void setAdapter(PagerAdapter adapter){
		super.setAdapter(adapter);
		// Clearing any pending turn first keeps a single loop running. Otherwise each call would
		// add another chain, and pages would turn faster.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1,
				postTime);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeMessages(1);
		if (getAdapter() != null) {
			handler.sendEmptyMessageDelayed(1,
					postTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed before detaching so the handler stops turning pages on a view that is off
		// screen.
		handler.removeMessages(1);
		super.onDetachedFromWindow();
	}

	/**
	 * Maps the point proportionally across axes and mutates the event in place. In a 200x400 view,
	 * touch (100,100) becomes x = 100/400*200 = 50 and y = 100/200*400 = 200.
	 */
	private MotionEvent swapTouchEvent(MotionEvent event) {
		float width = getWidth();
		float height = getHeight();

		float swappedX = (event.getY() / height) * width;
		float swappedY = (event.getX() / width) * height;

		event.setLocation(swappedX, swappedY);

		return event;
	}

	private int downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			int upY = (int) event.getRawY();
			// Uses raw screen y. A click fires when the finger ends within 5px of where it
			// went down.
			if (Math.abs(upY - downY) < 5 && iVerticalOnTuchView != null) {
				iVerticalOnTuchView.onItemClick(getCurrentItem());
			}
			break;
		default:
			break;
		}
		// Every event is consumed here and the superclass dispatch is not called.
		return true;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = super.onInterceptTouchEvent((swapTouchEvent(event)));
		// Applying the swap a second time restores the original coordinates on the shared event,
		// because x = (x/w*h)/h*w.
		swapTouchEvent(event);
		return intercepted;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(swapTouchEvent(event));
	}
	/**
	 * 设置条目点击回调
	 * 
	 * @param function 点击回调
	 */
	public void setVerticalInterface(IVerticalViewPagerOnTuchView function) {
		this.iVerticalOnTuchView = function;

	}
}
