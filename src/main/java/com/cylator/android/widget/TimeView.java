/*
 * Shows a countdown or elapsed-time text that refreshes itself by reposting itself as a Runnable
 * on the view's queue. setEndTime starts the chain, and run() formats endTime according to mType
 * through CountdownUtils. It reposts every second, or every minute for TYPE_MIN_LEFT, until the
 * formatter returns an empty string; then the completion listener fires and the chain stops.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylator.android.utils.CountdownUtils;

public class TimeView extends TextView implements Runnable {

    private int mType = TYPE_ONLY_LEFT;
    private long endTime;

    private OnTimeComplete onTimeComplete;
    private BaseAdapter adapter;

    public interface OnTimeComplete {
        void onComplete();
    }

    /**
     * 专属仅剩*件
     */
    public final static int TYPE_ONLY_LEFT = 1;
    /**
     * 距抢购结束  XX:XX:XX
     */
    public final static int TYPE_BUY_NOW = 2;
    /**
     * 已过多少分钟
     */
    public final static int TYPE_MIN_LEFT = 3;
    /**
     * 剩余*件
     */
    public final static int TYPE_PRODUCT_LEFT = 4;
    /**
     * 距结束 XX:XX:XX
     */
    public final static int TYPE_BRAND_LEFT = 5;

    public void setType(int type) {
        mType = type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        // A tick still pending from an earlier call is dropped, so only one chain runs.
        this.removeCallbacks(this);
        this.postDelayed(this, 0);
    }

    /**
     * Same as setEndTime(long) but also keeps the adapter.
     */
    public void setEndTime(BaseAdapter baseAdapter, long endTime) {
        this.adapter = baseAdapter;
        this.endTime = endTime;
        this.removeCallbacks(this);
        this.postDelayed(this, 0);
    }

    public void setCompleteListener(OnTimeComplete onTimeComplete) {
        this.onTimeComplete = onTimeComplete;
    }

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setSingleLine();
    }

    @Override
    public void run() {
        String text;
        // mType is read on every tick, so setType takes effect at the next one.
        if (mType == TYPE_BUY_NOW) {
            text = CountdownUtils.formatRemainingClockPlain(endTime);
        } else if (mType == TYPE_MIN_LEFT) {
            text = CountdownUtils.formatElapsedClock(endTime);
        } else if (mType == TYPE_PRODUCT_LEFT) {
            text = CountdownUtils.formatRemainingCn(endTime);
        } else if (mType == TYPE_BRAND_LEFT) {
            text = CountdownUtils.formatRemainingClock(endTime);
        } else {
            //专属仅剩
            text = CountdownUtils.formatRemainingWithPrefix(endTime);
        }

        // An empty text ends the chain: nothing is reposted and the last text stays shown.
        if (TextUtils.isEmpty(text)) {
            if (onTimeComplete != null) {
                onTimeComplete.onComplete();
            }
        } else {
            this.setText(text);
            if (mType == TYPE_MIN_LEFT) {
                // Reposting from run keeps one pending tick per chain.
                postDelayed(this, 60 * 1000);
            } else {
                postDelayed(this, 1000);
            }
        }
    }
}
