/*
 * Shows one image from a list of URLs and swaps to the next one at random intervals of six to nine
 * seconds. setPicList stores the list, shows a picture at once and queues the first handler
 * message. The handler then keeps advancing a shared position counter, wrapping it modulo the list
 * size. Attaching to a window restarts the cycle if nothing is queued, and detaching removes the
 * queued message so no swaps happen off screen.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylator.android.R;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ViewUtils;

import java.util.List;
import java.util.Random;

public class LoopedImageView extends RelativeLayout {
	
	private int size;
	private int position = 0;

	private List<String> picList;
	private ImageView iv;

	public LoopedImageView(Context context) {
		super(context);
		init(context);
	}

	public LoopedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoopedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void setPicList(List<String> list) {
		this.picList = list;
		// A null or empty list leaves size and the handler untouched, so no cycling starts.
		if(list!=null&&list.size()>0){
			size=list.size();
			ImageDisplayUtils.displayImageRoundedRadius(list.get(position%size), iv, 8);
			position++;
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
		}
	}

	private void init(Context context) {
		View v = View.inflate(context,R.layout.adapter_simple_image, this);
        iv= ViewUtils.findView(v, R.id.iv);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The hasMessages check keeps a second loop from starting when one is already queued.
		if(picList!=null&&picList.size()>0&&!handler.hasMessages(1)){
			handler.sendEmptyMessageDelayed(1,getRandomNum()*1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(1);
		super.onDetachedFromWindow();
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each message shows the next picture and queues the next message, so a single message
			// in flight keeps the loop going until it is removed.
			ImageDisplayUtils.displayImageRoundedRadius(picList.get(position%size), iv, 8);
			position++;
			handler.sendEmptyMessageDelayed(1,getRandomNum()*1000);
		}

	};

	// 返回 6~9 之间的随机秒数
	private int getRandomNum(){
		Random r=new Random();
		int n= r.nextInt(10);
		while(n<=5){
			n= r.nextInt(10);
		}
		return n;
	}

}
