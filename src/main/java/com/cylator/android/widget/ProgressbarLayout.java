/*
 * A full-area loading overlay that inflates its layout into itself, starts the frame animation of
 * the loading image and consumes clicks so views beneath it receive none. Its backdrop can then be
 * switched between white and transparent.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;

/**
 * @description 自定义LoadingLayout
 */
public class ProgressbarLayout extends RelativeLayout {
    private RelativeLayout rela_root;

    public ProgressbarLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        View view = View.inflate(context, R.layout.layout_progressbar,this);
        rela_root = (RelativeLayout) view.findViewById(R.id.vg_root);
        view.setOnClickListener(null);// 拦截点击事件
        // The drawable of iv_loading is cast to AnimationDrawable, so the layout must give that
        // image an animation-list drawable or this cast throws.
        AnimationDrawable loadingAnimDrawable = (AnimationDrawable) ((ImageView)view.findViewById(R.id.iv_loading)).getDrawable();// 加载动画
        loadingAnimDrawable.start();
    }

    /**
     * 设置背景色
     */
    public void setRootBackground(boolean isWhite){
        if (rela_root != null){
            if (isWhite){
                rela_root.setBackgroundColor(AppUtils.getColor(R.color.white));
            }else {
                rela_root.setBackgroundColor(AppUtils.getColor(R.color.transparent));
            }
        }
    }
}
