/*
 * Shows a paged comment list fetched through NetworkManager with CommentHomeRequest, with
 * pull-down refresh, next-page loading when the last row shows, and a back-to-top button.
 * mIsLoading lets only one request run at a time. Each request captures its own id and page, and a
 * response whose id is no longer mRequestId is dropped. Pull-down refresh clears mIsLoading and
 * issues a new id, which turns any request still in flight into a stale one.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.NetworkManager;
import com.cylator.android.a.a.ResponseCallback;
import com.cylator.android.a.CommentHomeRequest;
import com.cylator.android.activity.BaseActivity;
import com.cylator.android.application.ResourceUtils;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.modle.adapter.CommentHomeAdapter;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

/**
 * 类名：CommentHomeActivity<br>
 * 功能：评论主页<br>
 */
public class CommentHomeActivity extends BaseActivity implements View.OnClickListener,
		CommentHomeAdapter.ShareCommentView{
	
	private int mCurrentPage = 1;
	private LoadMoreListView lv_comment_list;
	private CommentHomeAdapter mCommentHomeAdapter;
	/**
	 * True from the moment getData sends a request until that request's onFinish. While it is
	 * true, getData sends nothing and undoes the page step.
	 */
	private boolean mIsLoading = false;
	/**
	 * Id of the most recent request; responses of older requests are ignored.
	 */
	private int mRequestId = 0;
	
	private RelativeLayout to_top_button;
	private TextView tv_total_pager,tv_per_current_page;
	private LinearLayout linear_per_pager;
	private ImageView iv_edit_comment;

	public static void launch(Context context) {
		Intent intent = new Intent(context, CommentHomeActivity.class);
		context.startActivity(intent);
	}

	public static void launchByNewTask(Context context) {
		Intent intent = new Intent(context, CommentHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_comment_home;
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews() {
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		this.lv_comment_list = (LoadMoreListView) this.findViewById(R.id.lv_comment_list);
		
		this.lv_comment_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.lv_comment_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Shown once the first visible row index passes 1. Example: row 2 at the top shows
				// it, and rows 0 or 1 hide it.
				if(firstVisibleItem > 1){
					to_top_button.setVisibility(View.VISIBLE);
				}else{
					to_top_button.setVisibility(View.GONE);
				}
			}
		});
		this.lv_comment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurrentPage = 1;
				// Clearing the flag lets the refresh start at once even if a page load is pending.
				// The new request id makes that pending load's callbacks return early.
				mIsLoading = false;
				showGoogleProgressBar();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		this.lv_comment_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// If a load is still running, getData undoes this increment, so repeated triggers
				// cannot skip pages. Example: with page 2 in flight, mCurrentPage goes to 3, then
				// getData sees mIsLoading and drops it back to 2.
				if (CommentHomeActivity.this.lv_comment_list.getFooterViewVisibility() != View.VISIBLE) {
					mCurrentPage++;
					getData();
				}
			}
		});
		
		this.linear_per_pager = (LinearLayout) findViewById(R.id.linear_per_pager);
		// Hidden at start. Only setPerPagerView shows it.
		this.linear_per_pager.setVisibility(View.GONE);
		
		this.to_top_button = (RelativeLayout) findViewById(R.id.to_top_button);
		this.to_top_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ListView)lv_comment_list.getRefreshableView()).setSelection(0);
			}
		});
		
		this.iv_edit_comment = (ImageView) this.findViewById(R.id.iv_edit_comment);
		this.iv_edit_comment.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		this.mCommentHomeAdapter = new CommentHomeAdapter(this,this);
		this.lv_comment_list.setAdapter(this.mCommentHomeAdapter);
		this.showProgressBar();
		this.getData();
	}
	
	private void getData() {
		// A failed first page leaves 0 here, which is lifted back to 1.
		if (this.mCurrentPage < 1) {
			this.mCurrentPage = 1;
		}
		if (!this.mIsLoading) {
			this.mIsLoading = true;
			// Captured per request so the callbacks judge staleness and page against this request,
			// not against fields that may have changed since.
			final int requestId = ++this.mRequestId;
			final int page = this.mCurrentPage;
			NetworkManager.getInstance().add(new ResponseCallback(this, new CommentHomeRequest(this.mCurrentPage)) {
				@Override
				public void onSuccess(Object response) {
					this.handleResult((BrandCommentResult) response);
				}

				public void handleResult(BrandCommentResult result) {
					super.onSuccess(result);
					// A stale response is ignored, so an old page cannot overwrite or extend the
					// list after a refresh.
					if (requestId != mRequestId) {
						return;
					}
					// Page 1 replaces the list. Later pages are appended, and the toast is shown
					// when hasNext is false.
					if (page == 1) {
						mCommentHomeAdapter.setListData(result.list);
					} else {
						mCommentHomeAdapter.addListData(result.list);
						if (!result.hasNext) {
							ToastUtils.show(ResourceUtils.getString(R.string.toast_no_more_comment));
						}
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					super.onFailure(error);
					// Only the current request rolls the page back, so the next last-item event
					// retries the same page.
					if (requestId == mRequestId) {
						mCurrentPage--;
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// A stale finish must not clear mIsLoading or stop the spinners, because those
					// now belong to the newer request.
					if (requestId != mRequestId) {
						return;
					}
					mIsLoading = false;
					hideProgressBar();
					hideGoogleProgressBar();
					lv_comment_list.hideFooterView();
					lv_comment_list.onRefreshComplete();
				}
			});
		} else {
			this.mCurrentPage--;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_edit_comment:
				ToastUtils.show("编辑晒单……");
				break;
			default:
				break;
		}
	}
	
	/**
	 * Hides the pager when the list is empty or totalPage is below 1. Otherwise totalPage is
	 * raised to at least currentPage and shown at 13sp below 1000, or 11sp from 1000 up. Example:
	 * totalPage 4 with currentPage 6 displays 6 and 6.
	 */
	private void setPerPagerView(int totalPage,int currentPage){
		if(this.mCommentHomeAdapter.getCount() <= 0){
			this.linear_per_pager.setVisibility(View.GONE);
			
		}else if(totalPage < 1){
			this.linear_per_pager.setVisibility(View.GONE);
			
		} else {
			if(totalPage <= currentPage){
				totalPage = currentPage;
			}
			this.linear_per_pager.setVisibility(View.VISIBLE);
			
			if(totalPage < 1000){
				this.tv_total_pager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}else{
				this.tv_total_pager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			}
			
			this.tv_total_pager.setText(""+totalPage);
			this.tv_per_current_page.setText(""+currentPage);
		}
	}

	@Override
	public void shareCommentPic(BrandCommentItemResult result) {
		
	}
}
