/*
 * A WebView that replaces the parent's height limit with a huge AT_MOST bound, so it measures to
 * its full content height.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

//以AT_MOST和很大的高度测量，让内容完整展开
public class AutoMeasureWebView extends WebView {

    public AutoMeasureWebView(Context context) {
        super(context);
    }

    public AutoMeasureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMeasureWebView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec.
        // The width spec is passed through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
