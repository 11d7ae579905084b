/*
 * Shows a titled text dialog with one closing button; the title and content are kept in the
 * arguments.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Shows a titled rules or instructions text with one button to close it. */
public class RulesDialog extends BaseDialogFragment {

    private static final String ARG_CONTENT = "content";
    private static final String ARG_TITLE = "title";

    /**
     * The content comes first and the title second.
     */
    public static RulesDialog newInstance(String content, String title) {
        RulesDialog dialog = new RulesDialog();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null or empty title leaves out the title row, and a null content leaves out the
        // message.
        LinearLayout view = createMessageView(getArguments().getString(ARG_TITLE), getArguments().getString(ARG_CONTENT));
        addButton(view, "知道了", null);
        return view;
    }
}
