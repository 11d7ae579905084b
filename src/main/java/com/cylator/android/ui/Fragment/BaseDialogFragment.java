/*
 * Builds dialog content in code. createMessageView makes a white vertical body with an optional
 * title and a scrolling message, and addButton appends buttons to one row at the bottom.
 * Subclasses create the body first, add their own views, then add buttons and return the body from
 * onCreateView. Every button runs its action and then dismisses with state loss allowed.
 */
package com.cylator.android.ui.Fragment;

import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Base of the app's dialogs. Offers a plain body for message dialogs: a title, a message and a
 * row of buttons, each of which runs its action and closes the dialog.
 */
public class BaseDialogFragment extends DialogFragment {

    /** Body with an optional title (blank for none) over a scrollable message (none if null). */
    protected LinearLayout createMessageView(String title, CharSequence message) {
        // The no-title feature must be requested before the dialog's content is set. The null
        // check covers the fragment being used without a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        int padding = dp(20);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // The bottom padding is half. For example, density 2 gives 40px on three sides and 20px
        // below, which leaves room for the button row's own top padding.
        root.setPadding(padding, padding, padding, padding / 2);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getActivity());
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, padding / 2);
            root.addView(titleView);
        }
        if (message != null) {
            ScrollView scroll = new ScrollView(getActivity());
            TextView messageView = new TextView(getActivity());
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageView.setTextColor(0xFF333333);
            scroll.addView(messageView);
            // Height 0 with weight 1 gives the message the space left over, and the ScrollView
            // scrolls long texts.
            root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }

    /** Adds a button to the body's button row; a tap runs action (may be null), then dismisses. */
    protected TextView addButton(LinearLayout body, String text, final Runnable action) {
        LinearLayout buttons;
        // Only the last child is checked for the tag, so buttons added back to back share a row
        // and a view added after them makes the next button start a new row. An empty body gives
        // null here and gets a new row.
        View last = body.getChildAt(body.getChildCount() - 1);
        if (last instanceof LinearLayout && "buttons".equals(last.getTag())) {
            buttons = (LinearLayout) last;
        } else {
            buttons = new LinearLayout(getActivity());
            buttons.setTag("buttons");
            buttons.setPadding(0, dp(10), 0, 0);
            body.addView(buttons);
        }
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFFF93F25);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(10), 0, dp(10));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.run();
                }
                dismissAllowingStateLoss();
            }
        });
        // Width 0 with weight 1 makes the buttons split the row equally; two buttons take half
        // each.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    protected int dp(float value) {
        // The cast truncates toward zero. For example, 10dp at density 1.5 is 15px, and 0.5dp at
        // 1.5 is 0.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
