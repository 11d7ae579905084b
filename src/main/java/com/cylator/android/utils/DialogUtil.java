/*
 * Static helpers that build and show three AlertDialog variants. showConfirmDialog uses the
 * builder's standard message and buttons, showCustomDialog replaces the content with a layout
 * sized to the screen width, and showViewDialog wraps a caller's view with one confirm button. The
 * two button dialogs report taps through ActionCallback or ActionCustomCallback, which callers
 * must pass non-null since each button tap calls into it.
 */
package com.cylator.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

public class DialogUtil {

    /**
     * Positive taps receive the dialog and button id; cancel taps receive nothing.
     */
    public interface ActionCallback {
        void clickCancelButton();

        void clickPositiveButton(DialogInterface dialog, int which);
    }

    public static void showConfirmDialog(Context context, String message, String positiveButton, String negativeButton, final ActionCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.clickPositiveButton(dialog, which);
            }
        });
        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.clickCancelButton();
                builder.create().dismiss();
            }
        });
        // setCancelable(true) replaces the earlier false, so back can close this dialog without
        // either callback running.
        builder.setCancelable(true).create().show();
    }

    /**
     * 自定义dialog
     */
    public static void showCustomDialog(Context context, String message, String positiveButton, String negativeButton, final ActionCustomCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // Shown before the window is edited so AlertDialog has built its own content; the layout
        // set below then replaces it.
        dialog.show();
        Window mWindow = dialog.getWindow();
        int screenWidth = AppUtils.getScreenWidth();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // dialog takes 82% of the screen width
        int htWidth = (int) (screenWidth * 0.82);
        lp.width = htWidth;
        mWindow.setAttributes(lp);
        mWindow.setContentView(R.layout.settleaccount_custom_dialog);


        TextView tv_message = (TextView) mWindow.findViewById(R.id.tv_message);
        TextView tv_leave = (TextView) mWindow.findViewById(R.id.tv_leave);
        TextView tv_stay = (TextView) mWindow.findViewById(R.id.tv_stay);
        tv_message.setText(message);
        tv_leave.setText(positiveButton);
        tv_stay.setText(negativeButton);
        // Each text button calls its callback first, then dismisses the dialog; tv_leave carries
        // the positive label and tv_stay the negative one.
        tv_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.clickPositiveButton();
                dialog.dismiss();
            }
        });
        tv_stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.clickCancelButton();
                dialog.dismiss();
            }
        });

    }

    public interface ActionCustomCallback {
        void clickPositiveButton();

        void clickCancelButton();
    }

    /**
     * Not cancelable, and the confirm button has no listener, so tapping it only closes the
     * dialog.
     */
    public static void showViewDialog(Context context, View view) {
        new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(AppUtils.getString(R.string.button_confirm), null)
                .create().show();
    }
}
