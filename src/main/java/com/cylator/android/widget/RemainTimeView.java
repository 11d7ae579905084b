/*
 * Countdown display that splits the time left until endTime into day, hour, minute and second
 * strings and refreshes its text views by posting itself to the view's own message queue.
 * setEndTime starts the chain. Each run either redraws and reschedules itself one second later,
 * or, when all four parts read zero, notifies the completion listener and stops posting.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylator.android.R;
import com.cylator.android.utils.CountdownUtils;

public class RemainTimeView extends FrameLayout implements Runnable {
    private long endTime;

    private TextView mTvDay;
    private TextView mTvDayTip;
    private TextView mTvHour;
    private TextView mTvMin;
    private TextView mTvSec;

    public RemainTimeView(Context context) {
        super(context);
        init();
    }

    public RemainTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemainTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.view_remain_time, this);
        mTvDay = ButterKnife.findById(view, R.id.tv_day);
        mTvDayTip = ButterKnife.findById(view, R.id.tv_day_tip);
        mTvHour = ButterKnife.findById(view, R.id.tv_hour);
        mTvMin = ButterKnife.findById(view, R.id.tv_min);
        mTvSec = ButterKnife.findById(view, R.id.tv_sec);

    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        // A tick still pending from an earlier call is dropped, so only one chain runs.
        removeCallbacks(this);
        // A zero delay still queues run on the UI thread instead of calling it inline, so the
        // first redraw happens after this call returns.
        postDelayed(this, 0);
    }

    public void setCompleteListener(OnTimeComplete listener) {
        onTimeComplete = listener;
    }

    private OnTimeComplete onTimeComplete;

    public interface OnTimeComplete {
        void onComplete();
    }

    @Override
    public void run() {
        String[] timeStrs = CountdownUtils.splitRemaining(endTime);
        // Completion is an exact string match: the day must be "0" and the other three must be the
        // two-digit "00". Any other output from splitRemaining keeps the countdown posting.
        if (timeStrs[0].equals("0") && timeStrs[1].equals("00") && timeStrs[2].equals("00") && timeStrs[3].equals("00")) {
            if (onTimeComplete != null)
                onTimeComplete.onComplete();
        } else {
            // The day fields are hidden when no whole day remains, e.g. ["0","05","12","30"] shows
            // only 05:12:30.
            if (timeStrs[0].equals("0")) {
                mTvDay.setVisibility(GONE);
                mTvDayTip.setVisibility(GONE);
            } else {
                mTvDay.setVisibility(VISIBLE);
                mTvDayTip.setVisibility(VISIBLE);
            }
            mTvDay.setText(timeStrs[0]);
            mTvHour.setText(timeStrs[1]);
            mTvMin.setText(timeStrs[2]);
            mTvSec.setText(timeStrs[3]);

            postDelayed(this, 1000);
        }
    }
}
