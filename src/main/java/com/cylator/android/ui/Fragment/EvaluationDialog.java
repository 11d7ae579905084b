/*
 * Shows a fixed rating prompt with two buttons. The first only closes; the second sends a view
 * intent for this package's store details URI and then closes.
 */
package com.cylator.android.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Asks the user to rate the app; "去评价" opens the app's page in an installed app store. */
public class EvaluationDialog extends BaseDialogFragment {

    public static EvaluationDialog newInstance() {
        return new EvaluationDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        LinearLayout view = createMessageView("给我们评分", "喜欢我们的应用吗？给我们一个好评吧！");
        addButton(view, "以后再说", null);
        addButton(view, "去评价", new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                // NEW_TASK starts the store screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app can handle the URI, no activity is started, so the tap only closes the
                // dialog instead of throwing.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }
}
