/*
 * Base for fragments that put a subclass layout inside a shared shell layout, then layer loading,
 * empty and error views on top of it. onCreateView inflates the shell and inflates the layout from
 * getContentView against the shell's parentView FrameLayout. It then inserts that layout at index
 * 0. The progress helpers add overlays to the same FrameLayout, and the empty and error helpers
 * look their views up inside it. parentView is set only during onCreateView, so every helper that
 * touches it must be called after the view exists. Visibility hints are copied into isVisible and
 * passed on to the onVisible and onInvisible hooks.
 */
package com.cylator.android.ui.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.widget.CustomSmallProgressBar;
import com.cylator.android.widget.ProgressbarLayout;
import com.cylator.android.widget.ShowServiceMessageLayout;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public abstract class BaseFragment extends Fragment implements CanScrollVerticallyDelegate {
    /**
     * Argument key for the int that getColor reads.
     */
    static final String ARG_COLOR = "arg.Color";
    protected boolean isVisible;
    public Activity baseActivity;
    public Context baseContext;
    private YWIMKit mIMKit;

    @SuppressWarnings("unchecked")
    protected <V> V findView(View view, int id) {
        return (V) view.findViewById(id);
    }

    /**
     * Throws a NullPointerException when the fragment has no arguments. With arguments but no
     * color entry it returns 0.
     */
    protected int getColor() {
        return getArguments().getInt(ARG_COLOR);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseContext = context;
    }

    /**
     * Tells the scrollable host that this fragment's content can scroll in either direction,
     * whatever its real scroll position is.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    private ShowServiceMessageLayout guideLayout;

    /**
     * Subclasses return the layout resource that becomes the content under any overlay.
     */
    public abstract int getContentView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main, container, false);
        layoutInflater = LayoutInflater.from(getActivity());
        // parentView is looked up first so the child's root layout_* attributes are applied.
        parentView = findView(rootView, R.id.parentView);
        // Passing false for attachToRoot means the child is not added yet; initView adds it.
        childView = layoutInflater.inflate(getContentView(), parentView, false);
        initView(rootView);
        return rootView;
    }
    private  LayoutInflater layoutInflater;
    private FrameLayout parentView;
    private View childView;

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    protected void onVisible() {
    }


    protected void onInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public boolean getIsVisible() {
        return isVisible;
    }


    private void initView(View view) {
        parentView = findView(view, R.id.parentView);
        // Index 0 keeps the content as the bottom child. FrameLayout draws later children on top,
        // so progress bars added afterwards cover the content.
        parentView.addView(childView, 0);
    }

    private CustomSmallProgressBar smallProgress;

    /**
     * The bar is created lazily. Calling this again while a bar is shown does nothing, and hiding
     * it drops the reference so the next show builds a new bar.
     */
    public void showGoogleProgressBar() {
        if (smallProgress == null) {
            smallProgress = new CustomSmallProgressBar(getActivity());
            parentView.addView(smallProgress);
        }
    }

    public void hideGoogleProgressBar() {
        if (smallProgress != null) {
            parentView.removeView(smallProgress);
            smallProgress = null;
        }
    }

    private ProgressbarLayout progressBar;

    public void showProgressBar() {
        if (progressBar == null) {
            progressBar = new ProgressbarLayout(getActivity());
            parentView.addView(progressBar);
        }
    }

    /**
     * The alpha flag applies only when the bar is created here. If a bar is already showing, this
     * call changes nothing.
     */
    public void showProgressBar(boolean showAlpha) {
        if (progressBar == null) {
            progressBar = new ProgressbarLayout(getActivity());
            progressBar.setRootBackground(showAlpha);
            parentView.addView(progressBar);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            parentView.removeView(progressBar);
            progressBar = null;
        }
    }

    /**
     * Fills the vg_empty view found inside parentView and returns it without changing that view's
     * own visibility. A resource id of 0 or less hides the matching text: strResource controls
     * tv_empty, and goAppResource controls both the tips text and the go button. When shown, the
     * go button gets the listener. Example: getEmptyView(img, 0, 0, null) shows only the image.
     */
    protected View getEmptyView(int imgResource,int strResource,int goAppResource,View.OnClickListener onClickListener){
        View empty = parentView.findViewById(R.id.vg_empty);
        ((ImageView)empty.findViewById(R.id.iv_empty)).setImageResource(imgResource);
        TextView tv_empty=(TextView) empty.findViewById(R.id.tv_empty);
        if(strResource<=0){
            tv_empty.setVisibility(View.GONE);
        }else {
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText(AppUtils.getString(strResource));
        }
        TextView tv_empty_tips=(TextView) empty.findViewById(R.id.tv_empty_tips);
        TextView tvGo=(TextView) empty.findViewById(R.id.tv_go);
        if(goAppResource<=0){
            tvGo.setVisibility(View.GONE);
            tv_empty_tips.setVisibility(View.GONE);
        }else{
            tvGo.setVisibility(View.VISIBLE);
            tv_empty_tips.setVisibility(View.VISIBLE);
            tv_empty_tips.setText(R.string.empty_tips);
            tvGo.setText(AppUtils.getString(goAppResource));
            tvGo.setOnClickListener(onClickListener);
        }
        return empty;
    }

    /**
     * Returns null when neither parentView nor any of its descendants has a view with id vg_error.
     */
    protected View getErrorView(){
        return parentView.findViewById(R.id.vg_error);
    }

}
