/*
 * A ScrollView that passes every scroll position change to one optional listener, so outside code
 * can react to the current and previous scroll offsets.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MineScrollView extends ScrollView {
    OnScrollChangedListener onScrollChangedListener;

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public MineScrollView(Context context) {
        super(context);
    }

    public MineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is called after super and receives the same four offsets; without a
        // listener, only the normal scroll handling runs.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l,t,oldl,oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

}
