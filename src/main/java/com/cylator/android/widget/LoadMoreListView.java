/*
 * Extends the pull-to-refresh list with one footer row that shows either a loading message or one
 * of several empty-state panels. Every constructor inflates R.layout.view_footer, caches its child
 * views, hides it and adds it to the inner list view. Callers pick a footer type with
 * setFooterType and then call showFooterView, which makes the footer visible and shows exactly one
 * of its four panels for that type. hideFooterView hides the whole footer without touching the
 * panels.
 */
package com.cylator.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.pulltorefresh.PullToRefreshListView;

/**
 * 添加分页加载功能
 */

public class LoadMoreListView extends PullToRefreshListView {

	// 1:加载中 2:好友邀请 3:品牌补货 4:网址补货 5:拼团
	private int mType = 1;
    private View mLoadMoreView;  // 底部“正在加载中....”
    private TextView tv_query_empty, tv_loading;
	private LinearLayout linear_invite_empty,linear_quary_empty,linear_group_empty;
    
    public LoadMoreListView(Context context) {
        super(context);
        initFooterView(context,R.layout.view_footer);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooterView(context,R.layout.view_footer);
    }
    
    public LoadMoreListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        initFooterView(context,R.layout.view_footer);
    }
    
    public LoadMoreListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
        initFooterView(context,R.layout.view_footer);
    }
    
	/**
     * @param context
     * @param footerId	footer 布局Id 
     */
    public void initFooterView(Context context, int footerId) {
    	// Each call inflates a fresh footer and points all cached fields at it, so calling this
    	// again adds a second footer to the list.
    	mLoadMoreView = LayoutInflater.from(context).inflate(footerId, null);
        linear_invite_empty = (LinearLayout) mLoadMoreView.findViewById(R.id.linear_invite_empty);
		linear_quary_empty = (LinearLayout) mLoadMoreView.findViewById(R.id.linear_quary_empty);
		linear_group_empty = (LinearLayout) mLoadMoreView.findViewById(R.id.linear_group_empty);
		tv_query_empty = (TextView)mLoadMoreView.findViewById(R.id.tv_query_empty);
		tv_loading = (TextView)mLoadMoreView.findViewById(R.id.tv_loading);
        // Hidden before it is added, so the list shows no footer until showFooterView is called.
        hideFooterView();
        getRefreshableView().addFooterView(mLoadMoreView);
    }

	/**
	 * The type is read only by showFooterView, so a change takes effect on the next show call. Any
	 * value outside 2 to 5, including the default 1, falls through to the loading text.
	 */
	public void setFooterType(int type) {
		this.mType = type;
	}

	public View getmLoadMoreView() {
		return mLoadMoreView;
	}

    public TextView getTv_loading() {
		return tv_loading;
	}

	public LinearLayout getLinear_invite_empty() {
		return linear_invite_empty;
	}

	//显示该View,并按类型切换内容
	public void showFooterView(){
    	// The whole footer is made visible first; the branches below then choose which panel
    	// inside it shows.
    	mLoadMoreView.setVisibility(View.VISIBLE);
    	if (mType == 2) {
			//获取好友邀请界面
			linear_invite_empty.setVisibility(VISIBLE);
			linear_quary_empty.setVisibility(GONE);
			linear_group_empty.setVisibility(GONE);
			tv_loading.setVisibility(GONE);
		} else if (mType == 3) {
    		//品牌补货申请首页
			linear_invite_empty.setVisibility(GONE);
			linear_quary_empty.setVisibility(VISIBLE);
			tv_loading.setVisibility(GONE);
			linear_group_empty.setVisibility(GONE);
			tv_query_empty.setText(AppUtils.getString(R.string.empty_patch_brand));
		} else if (mType == 4) {
			//网址补货申请首页
			linear_invite_empty.setVisibility(GONE);
			linear_quary_empty.setVisibility(VISIBLE);
			tv_loading.setVisibility(GONE);
			linear_group_empty.setVisibility(GONE);
			// Same panel as type 3; only the message string differs.
			tv_query_empty.setText(AppUtils.getString(R.string.empty_patch_site));
		} else if (mType == 5) {
		//拼团页面空白
			linear_invite_empty.setVisibility(GONE);
			linear_quary_empty.setVisibility(GONE);
			tv_loading.setVisibility(GONE);
			linear_group_empty.setVisibility(VISIBLE);
		}else {
			// 加载中....
			linear_invite_empty.setVisibility(GONE);
			linear_quary_empty.setVisibility(GONE);
			linear_group_empty.setVisibility(GONE);
			tv_loading.setVisibility(VISIBLE);
		}
    }
    
    //隐藏改View
    public void hideFooterView(){
    	// Only the footer root is hidden; the inner panel visibilities stay as the last
    	// showFooterView left them.
    	mLoadMoreView.setVisibility(View.GONE);
    }
    
    //获得footerView的状态
    public int getFooterViewVisibility(){
    	// Returns View.VISIBLE after showFooterView and View.GONE after hideFooterView, which lets
    	// callers test whether the footer is currently shown.
    	return mLoadMoreView.getVisibility();
    }
    

}
