/*
 * Base for fragments that inflate a shared shell layout holding a FrameLayout, parentView, and put
 * the subclass layout from getContentView inside it at index 0. Overlays added later, such as the
 * two progress bars, stack above that content in the same frame. The empty and error views are
 * looked up inside the same frame. Visibility hints are forwarded to the onVisible and onInvisible
 * hooks, and anything that touches parentView needs onCreateView to have run first.
 */
package com.cylator.android.view.Fragment;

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

abstract public class BaseFragment extends Fragment implements CanScrollVerticallyDelegate {
    /**
     * baseActivity is set only by onAttach(Activity) and baseContext only by onAttach(Context);
     * both stay null until the fragment is attached.
     */
    public Activity baseActivity;
    public Context baseContext;


    protected <V> V findView(View view, int id) {
        return (V) view.findViewById(id);
    }

    static final String ARG_COLOR = "arg.Color";

    /**
     * Bundle.getInt gives 0 when the key is absent, and a fragment created without arguments
     * throws NullPointerException here.
     */
    protected int getColor() {
        return getArguments().getInt(ARG_COLOR);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.baseActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.baseContext = context;
    }


    /**
     * Reports that scrolling is possible in every direction; subclasses with a scrolling child
     * override this to report its real state.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        layoutInflater = LayoutInflater.from(getActivity());
        // The child layout is inflated before initView, because initView inserts it into
        // parentView.
        childView = layoutInflater.inflate(getContentView(),parentView,false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private View childView;
    private FrameLayout parentView;

    private void initView(View view) {
        parentView = (FrameLayout) findView(view, R.id.parentView);
        // Index 0 draws the subclass content beneath the shell's existing children and beneath
        // overlays added later, such as the progress bars.
        parentView.addView(childView, 0);
    }

    public abstract int getContentView();
    protected boolean isVisible;// fragment是否显示出来了
    /**
     * The platform may call this before the view exists, so overrides of onVisible and onInvisible
     * must not assume parentView or other views are set.
     */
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
    /**
     * 当Fragment可见的时候需要执行的方法 **/
    protected void onVisible() {
    }
    /**
     * Counterpart of onVisible, run whenever the hint turns false; it is empty by default.
     */
    protected void onInvisible() {
    }
    /**
     *  fragment是否显示的get方法 **/
    public boolean getIsVisible() {
        return isVisible;
    }

    private ProgressbarLayout progressBar;
    private CustomSmallProgressBar smallProgress;
    /**
     * Adds the small bar only once, so further calls do nothing while it is shown.
     * hideGoogleProgressBar clears the field, so the next call creates a new bar.
     */
    public void showGoogleProgressBar() {
        if(smallProgress == null){
            smallProgress = new CustomSmallProgressBar(getActivity());
            parentView.addView(smallProgress);
        }
    }

    public void hideGoogleProgressBar() {
        if(smallProgress != null){
            parentView.removeView(smallProgress);
            smallProgress = null;
        }
    }
    public void showProgressBar() {
        if(progressBar == null){
            progressBar = new ProgressbarLayout(getActivity());
            parentView.addView(progressBar);
        }
    }
    /**
     * The background flag applies only when the bar is created; if a bar is already shown, the
     * whole call is ignored, flag included.
     */
    public void showProgressBar(boolean isRootBackground) {
        if(progressBar == null){
            progressBar = new ProgressbarLayout(getActivity());
            progressBar.setRootBackground(isRootBackground);
            parentView.addView(progressBar);
        }
    }
    public void hideProgressBar() {
        if(progressBar != null){
            parentView.removeView(progressBar);
            progressBar = null;
        }
    }

    /**
     * Fills in vg_empty but leaves its visibility to the caller, and a stringId or tipsId of zero
     * or less hides the matching text. For example getEmptyView(icon, 0, tip, listener) hides the
     * title and shows the fixed empty_tips text plus a button labelled by tip that runs listener.
     */
    protected View getEmptyView(int drawableId,int stringId,int tipsId,View.OnClickListener onClickListener){
        View rootView = parentView.findViewById(R.id.vg_empty);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_empty);
        imageView.setImageResource(drawableId);
        TextView tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        if(stringId <= 0){
            tvEmpty.setVisibility(View.GONE);
        }else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(AppUtils.getString(stringId));
        }

        TextView tv_empty_tips = (TextView) rootView.findViewById(R.id.tv_empty_tips);
        TextView tv_go = (TextView) rootView.findViewById(R.id.tv_go);
        if(tipsId <= 0){
            tv_go.setVisibility(View.GONE);
            tv_empty_tips.setVisibility(View.GONE);
        }else {
            tv_go.setVisibility(View.VISIBLE);
            tv_empty_tips.setVisibility(View.VISIBLE);
            tv_empty_tips.setText(R.string.empty_tips);
            tv_go.setText(AppUtils.getString(tipsId));
            tv_go.setOnClickListener(onClickListener);
        }
        return rootView;
    }
    /**
     * Returns vg_error unchanged; showing or hiding it is up to the caller.
     */
    protected View getErrorView(){
        View rootView = parentView.findViewById(R.id.vg_error);
        return rootView;
    }

    private LayoutInflater layoutInflater;

    private ShowServiceMessageLayout guideLayout;

    private YWIMKit mIMKit;
}
