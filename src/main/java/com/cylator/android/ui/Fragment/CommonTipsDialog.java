/*
 * Shows a message-only dialog: the tip from the arguments, no title, and one button that just
 * closes it.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Shows a tip text with one button to close it. */
public class CommonTipsDialog extends BaseDialogFragment {

    private static final String ARG_TIP = "tip";

    public static CommonTipsDialog newInstance(String tip) {
        CommonTipsDialog dialog = new CommonTipsDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TIP, tip);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tip is kept in the arguments, so it is shown again after the fragment is recreated.
        LinearLayout view = createMessageView(null, getArguments().getString(ARG_TIP));
        addButton(view, "知道了", null);
        return view;
    }
}
