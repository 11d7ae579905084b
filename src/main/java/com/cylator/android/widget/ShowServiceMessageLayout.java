/*
 * Adds a TextView straight into the activity's content frame and removes it with removeLastView.
 * That happens when the delayed runnable fires, when the notice is tapped or when the next
 * sendMessage runs. mNoticeView is the only state: it is set when a notice is added and cleared
 * when it is removed, so repeated calls replace a notice instead of stacking them.
 */
package com.cylator.android.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Notice strip at the top of an activity telling of a new customer-service message. It shows for
 * three seconds, or until tapped.
 */
public class ShowServiceMessageLayout {

    private static final long SHOW_TIME_MS = 3000;
    static final String MESSAGE = "您有新的客服消息";

    private final Activity mActivity;
    private TextView mNoticeView;
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            removeLastView();
        }
    };

    public ShowServiceMessageLayout(Activity activity) {
        mActivity = activity;
    }

    public void sendMessage() {
        // An activity that is already closing gets no notice.
        if (mActivity.isFinishing()) {
            return;
        }
        // Drops any earlier notice and its pending timer first, so only one notice shows and each
        // gets its full three seconds.
        removeLastView();
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        int padding = (int) (10 * mActivity.getResources().getDisplayMetrics().density);
        mNoticeView = new TextView(mActivity);
        mNoticeView.setText(MESSAGE);
        mNoticeView.setTextColor(0xFFFFFFFF);
        mNoticeView.setBackgroundColor(0xCC000000);
        mNoticeView.setGravity(Gravity.CENTER);
        mNoticeView.setPadding(padding, padding, padding, padding);
        mNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLastView();
            }
        });
        content.addView(mNoticeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Posted on the notice view itself so removeLastView can cancel it through that same view.
        mNoticeView.postDelayed(mHideRunnable, SHOW_TIME_MS);
    }

    /** Takes the notice away if it is showing. */
    public void removeLastView() {
        if (mNoticeView != null) {
            // Without this, the shared runnable could still fire later and remove whatever notice
            // is current at that moment.
            mNoticeView.removeCallbacks(mHideRunnable);
            ViewGroup parent = (ViewGroup) mNoticeView.getParent();
            if (parent != null) {
                parent.removeView(mNoticeView);
            }
            mNoticeView = null;
        }
    }
}
