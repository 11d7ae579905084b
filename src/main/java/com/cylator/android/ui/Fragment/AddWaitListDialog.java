/*
 * Shows a fixed message dialog with a title and one closing button, built from
 * BaseDialogFragment's body helpers.
 */
package com.cylator.android.ui.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Tells, on the first product put on the wait list, what the wait list does. */
public class AddWaitListDialog extends BaseDialogFragment {

    public static AddWaitListDialog newInstance() {
        return new AddWaitListDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = createMessageView("已加入补货通知", "商品补货后我们会第一时间通知您，可在“我的-补货通知”中查看。");
        // A null action means the button only dismisses.
        addButton(view, "知道了", null);
        return view;
    }
}
