/*
 * Base class for screens that share one shell layout: onCreate sets the shell, locks portrait
 * orientation and inflates the subclass layout from getLayoutResId into the content container.
 * showLoading and hideLoading add and remove a single LoadingView on top of that content.
 * setupEmptyView fills the shell's empty layout with an icon, tip and optional action. onResume
 * and onPause report to MobclickAgent analytics.
 */
package com.cylator.android.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.ResourceHelper;
import com.cylator.android.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面基类
 */
public abstract class BaseActivity extends FragmentActivity {
    private FrameLayout contentContainer;

    private LayoutInflater inflater;
    private View layoutView;

    private LoadingView loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        inflater = LayoutInflater.from(this);
        // contentContainer is still null at this point, so the subclass layout is inflated without
        // a parent and attached afterwards in initContainer.
        layoutView = inflater.inflate(getLayoutResId(), contentContainer, false);
        // Subclasses call super.onCreate first, so their view lookups run after this adds their
        // layout.
        initContainer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initContainer() {
        contentContainer = (FrameLayout) findViewById(R.id.fl_content_container);

        // Index 0 keeps the subclass content below any child added later, such as the loading
        // view.
        contentContainer.addView(layoutView, 0);
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        // Creates at most one loading view; a repeated call while one is shown does nothing.
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            contentContainer.addView(loadingView);
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // Does nothing when no loading view is shown; clearing the field lets the next showLoading
        // create a new one.
        if (loadingView != null) {
            contentContainer.removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Layout resource that onCreate inflates into the content container.
     */
    protected abstract int getLayoutResId();

    /**
     * 设置空页面显示
     */
    protected View setupEmptyView(int resIconId, int txtTipId, int actionTextId, View.OnClickListener listener) {
        // Reuses the one empty_layout in the shell and returns the same view each call. A tip id
        // of 0 or less hides the tip. An action id of 0 or less hides both action views; otherwise
        // they are shown and the listener is attached.
        View emptyView = findViewById(R.id.empty_layout);
        ImageView ivImg = (ImageView) emptyView.findViewById(R.id.empty_img);
        ivImg.setImageResource(resIconId);
        TextView txtTip = (TextView) emptyView.findViewById(R.id.empty_text_tip);
        if (txtTipId <= 0) {
            txtTip.setVisibility(View.GONE);
        } else {
            txtTip.setVisibility(View.VISIBLE);
            txtTip.setText(ResourceHelper.getString(txtTipId));
        }
        TextView actionText = (TextView) emptyView.findViewById(R.id.empty_text_action);
        TextView actionTip = (TextView) emptyView.findViewById(R.id.empty_text_tip1);
        if (actionTextId <= 0) {
            actionText.setVisibility(View.GONE);
            actionTip.setVisibility(View.GONE);
        } else {
            actionText.setVisibility(View.VISIBLE);
            actionTip.setVisibility(View.VISIBLE);

            actionTip.setText(R.string.empty_action_tip);
            actionText.setText(ResourceHelper.getString(actionTextId));
            actionText.setOnClickListener(listener);
        }
        return emptyView;
    }
}
