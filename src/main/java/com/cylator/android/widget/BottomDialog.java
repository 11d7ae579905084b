/*
 * Wraps an AlertDialog built around a caller's view so that it slides in at the bottom of the
 * screen and spans the full screen width. Both constructors do the same window setup, and the
 * second also lifts the dialog by an offset. Callers then use show and dismiss, or reach the
 * dialog and window directly for further changes.
 */
package com.cylator.android.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylator.android.R;

public class BottomDialog {

    private Context context;
    private AlertDialog dialog;
    private Window window;

    public BottomDialog(Context context, View view) {
        this.context = context;

        dialog = new AlertDialog.Builder(context, R.style.NormalDialog).setView(
                view).create();

        window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupAnimationBottom);
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wlp);

    }

    /**
     * Same setup as the two-argument constructor, plus wlp.y: with bottom gravity, the y offset
     * moves the dialog up from the bottom edge by offset pixels.
     */
    public BottomDialog(Context context, View view, int offset) {
        this.context = context;

        dialog = new AlertDialog.Builder(context, R.style.NormalDialog).setView(
                view).create();

        window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupAnimationBottom);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.y = offset;

        window.setAttributes(wlp);

    }

    public void show() {
        try {
            // The context must be an Activity; otherwise the cast throws, the empty catch swallows
            // the exception and nothing is shown. A finishing activity is skipped, so no dialog is
            // attached to a window that is going away.
            if (dialog != null && !((Activity) context).isFinishing()) {
                dialog.show();
            }

        } catch (Exception e) {

        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * Replacing the dialog leaves window unchanged, so getWindow still returns the window
     * configured in the constructor.
     */
    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Requires a non-null dialog.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public Window getWindow() {
        return window != null ? window : null;
    }

}
