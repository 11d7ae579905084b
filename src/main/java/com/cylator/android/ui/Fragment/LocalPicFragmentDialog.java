/*
 * Shows a bundled drawable as a bare picture dialog. The drawable id and an optional banner jump
 * travel in the arguments. A tap passes the jump to MainTabPresenter.handleBannerType and then
 * closes.
 */
package com.cylator.android.ui.Fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.presenter.MainTabPresenter;

/** Shows a picture from the app's drawables; a tap follows the banner jump and closes. */
public class LocalPicFragmentDialog extends BaseDialogFragment {

    private static final String ARG_IMAGE = "image_res";
    private static final String ARG_JUMP = "jump";

    public static LocalPicFragmentDialog newInstance(int imageRes, BannerTypeResult jump) {
        LocalPicFragmentDialog dialog = new LocalPicFragmentDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, imageRes);
        args.putSerializable(ARG_JUMP, jump);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the content is set. Color 0 is fully transparent
        // and replaces the window background, so only the picture shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final BannerTypeResult jump = (BannerTypeResult) getArguments().getSerializable(ARG_JUMP);
        ImageView picture = new ImageView(getActivity());
        // The view's bounds follow the image's aspect ratio.
        picture.setAdjustViewBounds(true);
        picture.setImageResource(getArguments().getInt(ARG_IMAGE));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null jump makes the tap only close the dialog.
                if (jump != null) {
                    // This runs before the dismissal, so getActivity() still gives the host.
                    MainTabPresenter.handleBannerType(getActivity(), jump);
                }
                dismissAllowingStateLoss();
            }
        });
        return picture;
    }
}
