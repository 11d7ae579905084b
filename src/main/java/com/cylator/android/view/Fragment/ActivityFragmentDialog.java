/*
 * Shows a banner as a title-less dialog. The banner is a BannerTypeResult that newInstance puts
 * into the fragment arguments and onCreate reads back. Tapping the picture opens the banner
 * through BannerPresenter, dismisses the dialog and records a click event, while the close icon
 * only dismisses. Every dismissal reaches onDismiss, which records a close event, so a picture tap
 * logs both the click and the close event.
 */
package com.cylator.android.view.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.presenter.BannerPresenter;
import com.cylator.android.utils.ImageLoader;
import com.cylator.android.utils.StatisticsManager;

public class ActivityFragmentDialog extends BaseDialogFragment {

    public static final String ACTIVITY_DATA = "activity_data";

    /**
     * Use this factory rather than the constructor. The banner is kept in the arguments Bundle,
     * which the platform restores when it recreates the fragment, and onCreate reads it from
     * there.
     */
    public static ActivityFragmentDialog newInstance(BannerTypeResult bannerTypeResult) {
        ActivityFragmentDialog fragment = new ActivityFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable(ACTIVITY_DATA, bannerTypeResult);
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView iv_pic;
    private BannerTypeResult bannerTypeResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments bannerTypeResult stays null, so onCreateView shows no picture and sets
        // no tap action.
        if (getArguments() != null) {
            bannerTypeResult = (BannerTypeResult) getArguments().getSerializable(ACTIVITY_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, because a window feature cannot be
        // requested after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_activity, container, false);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        if(bannerTypeResult != null && bannerTypeResult.pic != null){
            ImageLoader.load(bannerTypeResult.pic, iv_pic);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BannerPresenter.openBanner(getActivity(), bannerTypeResult);
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws once
                    // the host has saved its state.
                    dismissAllowingStateLoss();
                    StatisticsManager.getInstance().onEvent(AppUtils.getContext(), "click_home_activity");
                }
            });
        }

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        StatisticsManager.getInstance().onEvent(AppUtils.getContext(), "close_home_activity");
        super.onDismiss(dialog);
    }
}
