/*
 * Asks whether to submit an order that the check objected to, with the message taken from the
 * arguments. Each of its two buttons posts an OrderCheckErrorEvent on the event bus before
 * closing: false for the first button, true for the second.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cylator.android.modle.event.OrderCheckErrorEvent;
import com.cylator.android.utils.EventBusHelper;

/**
 * Shows the order check's complaint; the answer goes out as an OrderCheckErrorEvent: true to
 * submit the order anyway, false to go back. It cannot be dismissed without an answer.
 */
public class CheckOrderErrorDialog extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static CheckOrderErrorDialog newInstance(String message) {
        CheckOrderErrorDialog dialog = new CheckOrderErrorDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because it is not cancelable, back presses and outside touches are ignored. The user can
        // close it only through a button, and every such close posts an answer.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = createMessageView(null, getArguments().getString(ARG_MESSAGE));
        // The order of the addButton calls sets the buttons' left-to-right order in the row.
        addButton(view, "返回", new Runnable() {
            @Override
            public void run() {
                EventBusHelper.post(new OrderCheckErrorEvent(false));
            }
        });
        addButton(view, "继续提交", new Runnable() {
            @Override
            public void run() {
                EventBusHelper.post(new OrderCheckErrorEvent(true));
            }
        });
        return view;
    }
}
