// Stand-in for FlycoTabLayout's UnreadMsgUtils (com.flyco.tablayout, not served): shows an unread count as a badge.
package com.flyco.tablayout.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.roundview.RoundTextView;

public class UnreadMsgUtils {

    /** A count of 0 or less shows a dot, 1..99 the number, more than 99 "99+". */
    public static void show(RoundTextView msgView, int num) {
        if (msgView == null) {
            return;
        }
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        msgView.setVisibility(View.VISIBLE);
        if (num <= 0) {
            msgView.setText("");
            if (lp != null) {
                lp.width = (int) (5 * dm.density);
                lp.height = (int) (5 * dm.density);
            }
        } else {
            if (lp != null) {
                lp.height = (int) (18 * dm.density);
                lp.width = num < 10 ? (int) (18 * dm.density) : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (num >= 10) {
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
            }
            msgView.setText(num < 100 ? String.valueOf(num) : "99+");
        }
        if (lp != null) {
            msgView.setLayoutParams(lp);
        }
    }
}
