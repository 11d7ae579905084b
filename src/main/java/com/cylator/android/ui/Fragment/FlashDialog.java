/*
 * Shows a full-screen splash dialog with a cached flash image, lets a tap open the banner's
 * target, and dismisses itself after a delay. MainShowEvent(false) is posted when its view is
 * created, and MainShowEvent(true) is posted when the timer fires and again in onDismiss. A GIF
 * banner stays 5 seconds and a still image 3 seconds.
 */
package com.cylator.android.ui.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.modle.event.MainShowEvent;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.FileStore;
import com.cylator.android.utils.ToastUtils;
import com.bumptech.glide.Glide;

import java.io.File;

public class FlashDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Display time in milliseconds. It is set in onCreateView before the timer is scheduled, and
     * stays 3000 when no banner is given.
     */
    private int delayTime = 3000;//开屏页显示3s
    public static final String ACTIVITY_DATA = "activity_data";
    private BannerTypeResult bannerTypeResult;
    /**
     * Main-thread handler for the dismiss timer. Its pending callbacks are dropped in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FlashDialog newInstance(BannerTypeResult bannerTypeResult) {
        FlashDialog fragment = new FlashDialog();
        Bundle args = new Bundle();
        args.putSerializable(ACTIVITY_DATA, bannerTypeResult);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bannerTypeResult = (BannerTypeResult) getArguments().getSerializable(ACTIVITY_DATA);
        }
        // Full-screen black theme without a title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tells listeners that the main screen is covered while this dialog is shown.
        EventBusHelper.post(new MainShowEvent(false));

        View view = inflater.inflate(R.layout.dialog_flash, container, false);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        if (bannerTypeResult != null) {
            if (bannerTypeResult.isGifPic) {
                delayTime = 5000;
                // The GIF is read from a cached app file. If FileStore returns null, only a toast
                // is shown and the timer still runs.
                File  fileCache = FileStore.getAppFile("temp_gif_pic.gif");
                if(fileCache != null){
                    Glide.with(getContext()).asGif().load(fileCache).into(iv_pic);
                }else{
                    ToastUtils.showToast("图片加载失败");
                }
            }else {
                delayTime = 3000;
                // Still images come from FileStore.loadBitmapByType(1) and are shown for 3000 ms.
                iv_pic.setImageBitmap(FileStore.loadBitmapByType(1));
            }

            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap hands the banner to MainTabPresenter and logs click_app_flash without
                    // dismissing the dialog.
                    MainTabPresenter.handleBannerType(getActivity(),bannerTypeResult);
                    EventTracker.getInstance().trackEvent(AppUtils.getContext(),"click_app_flash");

                }
            });
        }

        // After delayTime ms, the dialog announces the main screen again and closes. Because
        // onDismiss posts the same event, this path sends it twice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusHelper.post(new MainShowEvent(true));
                dismissAllowingStateLoss();
            }
        }, delayTime);

        // Runs after the image has been handed to the view and the timer has been scheduled.
        FileStore.clearCachedType(FileStore.TYPE_FLASH);

        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending dismiss so that it cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also covers dismissals not caused by the timer, such as cancelling with the back key.
        EventBusHelper.post(new MainShowEvent(true));
    }
}
