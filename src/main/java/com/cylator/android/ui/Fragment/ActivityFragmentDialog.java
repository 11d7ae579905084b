/*
 * Shows a dialog with a banner image and a close button, built from a BannerTypeResult.
 * newInstance stores the banner in the fragment arguments, onCreate reads it back, and
 * onCreateView binds the image and the click handlers. Dismissing the dialog runs onDismiss, which
 * records a close event.
 */
package com.cylator.android.ui.Fragment;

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
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;

public class ActivityFragmentDialog extends BaseDialogFragment {

    public static final String ACTIVITY_DATA = "activity_data";

    private ImageView iv_pic;
    private BannerTypeResult bannerTypeResult;

    /**
     * The banner goes into the arguments rather than a field so that it survives recreation.
     * Android restores the arguments but rebuilds the fragment through the empty constructor.
     */
    public static ActivityFragmentDialog newInstance(BannerTypeResult mData){
        ActivityFragmentDialog fragment = new ActivityFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable(ACTIVITY_DATA,mData);
        fragment.setArguments(args);
        return fragment;
    }

    public ActivityFragmentDialog() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bannerTypeResult = (BannerTypeResult)getArguments().getSerializable(ACTIVITY_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().requestWindowFeature( Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_activity, container, false);
        iv_pic= (ImageView) rootView.findViewById(R.id.iv_pic);
        // When the banner or its picture is missing, the image gets no listener and tapping it
        // does nothing.
        if(bannerTypeResult!=null&&bannerTypeResult.pic!=null){
            ImageDisplayUtils.displayRandomColorFaded(bannerTypeResult.pic,iv_pic);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The banner action runs first, while getActivity still returns the host.
                    // dismissAllowingStateLoss then closes the dialog without throwing if the
                    // host's state is already saved.
                    MainTabPresenter.handleBannerType(getActivity(), bannerTypeResult);
                    dismissAllowingStateLoss();
                    EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_home_activity");
                }
            });
        }
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dismissAllowingStateLoss();
            }
        });
        return rootView;
    }


    /**
     * Dismissing after an image tap also reaches this method, so one tap records both a click
     * event and a close event.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "close_home_activity");
        super.onDismiss(dialog);
    }
}
