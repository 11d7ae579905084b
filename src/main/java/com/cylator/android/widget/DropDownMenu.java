/*
 * Provides a vertical layout that can overlay a dimming mask and a dropdown panel inside a
 * full-size FrameLayout container. setDropDownMenu must run before showMenu or closeMenu. It
 * creates the mask and the panel and stores the listener, and those methods call the listener
 * without a null check. showMenu and closeMenu notify the listener first, then toggle both views
 * with in or out animations.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

public class DropDownMenu extends LinearLayout {

    private View maskView;
    private FrameLayout containerView;
    private FrameLayout popupMenuViews;
    /**
     * Resolved once when the instance is constructed, so the mask always uses the color_333_70
     * resource.
     */
    private int maskColor = AppUtils.getColor(R.color.color_333_70);
    OnCloseMenuLisener onCloseMenuLisener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);

        containerView = new FrameLayout(context);
        FrameLayout.LayoutParams containerViewLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        containerView.setLayoutParams(containerViewLp);

        // Index 0 puts the container before any children declared in XML, so those children follow
        // it in the vertical order.
        addView(containerView, 0);
    }

    public void setDropDownMenu(@NonNull View popupMenuView, OnCloseMenuLisener onCloseMenuLisener) {
        this.onCloseMenuLisener = onCloseMenuLisener;

        maskView = new View(getContext());
        FrameLayout.LayoutParams maskViewLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        maskView.setLayoutParams(maskViewLp);
        maskView.setBackgroundColor(maskColor);
        // A mask tap hides nothing by itself; it asks the listener to close and reports the closed
        // state, so the views stay visible unless the listener's closeMenu hides them.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DropDownMenu.this.onCloseMenuLisener != null) {
                    DropDownMenu.this.onCloseMenuLisener.closeMenu();
                    DropDownMenu.this.onCloseMenuLisener.menuIsClosed();
                }
            }
        });
        // The mask sits at index 0 and the panel at index 1, so the panel draws above the mask;
        // each call adds a new mask and panel, and the fields then refer only to the newest ones.
        containerView.addView(maskView, 0);
        maskView.setVisibility(GONE);

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);

        containerView.addView(popupMenuViews, 1);
        popupMenuViews.addView(popupMenuView);
    }

    public void closeMenu() {
        // The listener is told before the views are hidden, so its callback runs while the panel
        // is still visible.
        onCloseMenuLisener.menuIsClosed();
        popupMenuViews.setVisibility(GONE);
        popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
        maskView.setVisibility(GONE);
        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
    }


    public interface OnCloseMenuLisener {
        void closeMenu();
        void menuIsClosed();
        void menuIsOpen();
    }

    public void showMenu(){
        // The listener hears of the opening before the panel and mask become visible and start
        // their in animations.
        onCloseMenuLisener.menuIsOpen();
        popupMenuViews.setVisibility(VISIBLE);
        popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
        maskView.setVisibility(VISIBLE);
        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
        popupMenuViews.setVisibility(VISIBLE);
    }
}
