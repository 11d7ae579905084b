/*
 * Shows one brand's comments as a paged list, lets the user switch the ordering and an
 * only-with-pictures filter, and lets a logged-in user reply inline or open a separate editor. The
 * brand id, name and starting sort arrive as intent extras. initViews wires the widgets, and
 * loadData attaches the adapter and fetches page 1 through NetworkManager. Sort and filter are
 * static fields that every request reads, so each change resets mCurrentPage and reloads. Replies
 * go through BrandCommentPresenter, and getDataSuccess reloads the list and hides the reply box
 * that row clicks and replyComment open.
 */
package com.cylator.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.a.a.NetworkManager;
import com.cylator.android.a.a.ResponseCallback;
import com.cylator.android.a.BrandCommentRequest;
import com.cylator.android.activity.AppBaseActivity;
import com.cylator.android.application.AppSession;
import com.cylator.android.application.ResourceUtils;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.modle.adapter.CommentAdapter;
import com.cylator.android.presenter.BrandCommentPresenter;
import com.cylator.android.utils.StringUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.view.IBrandCommentView;
import com.cylator.android.view.ICommentListView;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * 类名：CommentActivity<br>
 * 功能：评论列表<br>
 */
public class CommentActivity extends AppBaseActivity implements View.OnClickListener,
		IBrandCommentView, ICommentListView {
	
	/**
	 * Page to request next. Page 1 makes handleResult replace the list, and larger values append.
	 * A failure steps it back by one, and loadCommentList lifts anything below 1 back to 1.
	 */
	private int mCurrentPage = 1;	
	private int mBrandId;
	private String mBrandName;
	private TextView title;
	private RelativeLayout group_reply_comment, bottom_action_comment, group_only_pic;
	private LoadMoreListView lv_comment_list;
	private CommentAdapter mCommentAdapter;
	private TextView tv_support_comment, tv_new_comment, tv_only_pic,tv_comment_other_action;
	private ImageView iv_only_pic;
	private BrandCommentPresenter mBrandCommentPresenter;
	/**
	 * Comment id passed to sendComment as the reply target. It starts at 0 and keeps the last
	 * chosen comment's id, because a null item leaves it unchanged.
	 */
	private int relayId = 0;

	/**
	 * Starts the screen for a brand. The three extras are read back in initVariables, where sort
	 * overwrites the shared static sort.
	 */
	public static void launch(Context context, int brandId, String brandName, int sort) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("brandId", brandId);
		intent.putExtra("brandName", brandName);
		intent.putExtra("sort", sort);
		context.startActivity(intent);
	}

	/**
	 * Same extras as launch, plus FLAG_ACTIVITY_NEW_TASK, which Android needs when the context is
	 * not an Activity, such as the application context.
	 */
	public static void launchByNewTask(Context context, int brandId, String brandName, int sort) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("brandId", brandId);
		intent.putExtra("brandName", brandName);
		intent.putExtra("sort", sort);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_comment;
	}

	@Override
	protected void initVariables() {
		this.mBrandId = this.getIntent().getIntExtra("brandId", -1);
		this.mBrandName = this.getIntent().getStringExtra("brandName");
		
		// Overwrites the static sort that all instances share. Without the extra it becomes -1, so
		// initTagSelected highlights neither sort label and the request carries -1.
		sort = this.getIntent().getIntExtra("sort", -1);
	}

	@Override
	protected void initViews() {
		this.mBrandCommentPresenter = new BrandCommentPresenter(this, this);
		
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		
		this.findViewById(R.id.bottom_action_comment).setOnClickListener(this);
		
		this.tv_support_comment = (TextView) this.findViewById(R.id.tv_support_comment);
		this.tv_support_comment.setOnClickListener(this);
		this.tv_new_comment = (TextView) this.findViewById(R.id.tv_new_comment);
		this.tv_new_comment.setOnClickListener(this);
		
		this.tv_only_pic = (TextView) this.findViewById(R.id.tv_only_pic);
		this.iv_only_pic = (ImageView) this.findViewById(R.id.iv_only_pic);
		this.group_only_pic = (RelativeLayout) this.findViewById(R.id.group_only_pic);
		this.group_only_pic.setOnClickListener(this);
		
		this.title = (TextView) this.findViewById(R.id.title);
		
		this.tv_comment_other_action = (TextView) this.findViewById(R.id.tv_comment_other_action);
		this.tv_comment_other_action.setOnClickListener(this);
		
		this.group_reply_comment = (RelativeLayout) this.findViewById(R.id.group_reply_comment);
		this.bottom_action_comment = (RelativeLayout) this.findViewById(R.id.bottom_action_comment);
		this.et_comment_other = (EditText) this.findViewById(R.id.et_comment_other);
		// Both onTextChanged and afterTextChanged restyle the send label: highlighted while the
		// box holds at least one character, greyed when it is empty.
		this.et_comment_other.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	if(s.length() > 0){
		    		setRelayTextAction(true);
		    	}else{
		    		setRelayTextAction(false);
		    	}
		    }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0){
		    		setRelayTextAction(true);
		    	}else{
		    		setRelayTextAction(false);
		    	}
			}
		});
		
		this.lv_comment_list = (LoadMoreListView) this.findViewById(R.id.lv_comment_list);
		this.lv_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// Only logged-in users get the reply box. Others are sent to LoginActivity in a
				// new task, started from the application context.
				if(AppSession.getInstance().isLogin()){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
					
					// Swaps the bottom comment bar for the reply box. dispatchTouchEvent and
					// hideInputAndShowCommentBottom swap them back.
					CommentActivity.this.group_reply_comment.setVisibility(View.VISIBLE);
					CommentActivity.this.bottom_action_comment.setVisibility(View.GONE);
					CommentActivity.this.et_comment_other.requestFocus();
					LogUtils.debug("CommentList_Position------"+position);
					BrandCommentItemResult brandCommentItemResult=(BrandCommentItemResult)parent.getAdapter().getItem(position);
					if(brandCommentItemResult!=null){
						// Remembers which comment the reply targets and sets the hint to the reply
						// label, the author's nickname and a colon.
						relayId=brandCommentItemResult.commentId;
						CommentActivity.this.et_comment_other.setHint(ResourceUtils.getString(R.string.button_reply) + brandCommentItemResult.userInfo.nickname + ":");
					}
				}else{
					LoginActivity.launchByNewTask(getApplicationContext());
				}
			}

		});
		// Only pull-down refresh is enabled. Later pages come from the last-item listener, not
		// from pull-up.
		this.lv_comment_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.lv_comment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh always restarts at page 1, so handleResult replaces the list instead of
				// appending to it.
				mCurrentPage = 1;
				loadCommentList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		this.lv_comment_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The next page is requested only while the footer is not visible, and onFinish
				// hides the footer after each response. Example: with page 2 loaded, reaching the
				// last row raises mCurrentPage to 3, and page 3 is fetched and appended.
				if (CommentActivity.this.lv_comment_list.getFooterViewVisibility() != View.VISIBLE) {
					mCurrentPage++;
					loadCommentList();
				}
			}
		});
	}

	@Override
	protected void loadData() {
		this.mCommentAdapter = new CommentAdapter(getApplicationContext());
		// Registers this activity as the adapter's callback view. The activity implements
		// ICommentListView and so replyComment.
		this.mCommentAdapter.setCommentCallBackView(this);
		this.lv_comment_list.setAdapter(this.mCommentAdapter);
	
		LogUtils.debug("brandId---------------------"+this.mBrandId);
			
		// Colours the labels from the static sort and filter. filter may still hold the value
		// chosen in an earlier instance.
		initTagSelected();
			
		if(!StringUtils.isEmpty(mBrandName)){
			this.title.setText(""+this.mBrandName);
		}
		
		this.loadCommentData();
	}
	

	/**
	 * 显示进度条并加载评论
	 */
	private void loadCommentData() {
		// Shows the full progress bar for first loads and reloads. Paging through the last-item
		// listener calls loadCommentList directly and skips it.
		this.showProgressBar();
		this.loadCommentList();
	}
	
	/**
	 * 加载评论列表
	 */
	private void loadCommentList() {
		// Requests nothing unless the brand id is positive, for example when the brandId extra was
		// missing and read as -1.
		if (this.mBrandId > 0) {
			// A failed first page leaves mCurrentPage at 0. This lifts it back to 1, so the retry
			// asks for page 1 and replaces the list.
			if (this.mCurrentPage < 1) {
				this.mCurrentPage = 1;
			}
			// The request carries the brand id, the constant 1, the shared filter and sort, and
			// the page. The callback reads mCurrentPage when the response arrives, not the value
			// that was sent.
			NetworkManager.getInstance().add(new ResponseCallback(this, new BrandCommentRequest(this.mBrandId, 1, filter, sort, this.mCurrentPage)) {
				@Override
				public void onSuccess(Object response) {
					this.handleResult((BrandCommentResult) response);
				}

				public void handleResult(BrandCommentResult result) {
					super.onSuccess(result);
					// Page 1 replaces the whole list. A later page is always appended, and when
					// hasNext is false the toast also shows.
					if (mCurrentPage == 1) {
						mCommentAdapter.setListData(result.list);
					} else {
						mCommentAdapter.addListData(result.list);
						if (!result.hasNext) {
							ToastUtils.show(ResourceUtils.getString(R.string.toast_no_more_comment));
						}
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					super.onFailure(error);
					// Steps the page back so the next last-item event asks for the same page
					// again. Example: page 3 fails, mCurrentPage drops to 2, and the next scroll
					// to the end requests 3 again.
					mCurrentPage--;
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Ends every loading indicator whether the request succeeded or failed: the
					// progress bar, the footer and the pull-to-refresh header.
					CommentActivity.this.hideProgressBar();
					lv_comment_list.hideFooterView();
					lv_comment_list.onRefreshComplete();
					CommentActivity.this.hideProgressBar();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			// Each sort label sets its own sort (2 support, 1 newest) and recolours the labels, then
			// reloads from page 1, so tapping the highlighted label keeps its ordering.
			case R.id.tv_support_comment:
				this.mCurrentPage = 1;
				sort = 2;
				initTagSelected();
				loadCommentData();
				break;
			case R.id.tv_new_comment:
				this.mCurrentPage = 1;
				sort = 1;
				initTagSelected();
				loadCommentData();
				break;
			// Flips filter between 1 and 2 through setTagSelected, which also recolours the
			// picture label, then reloads page 1 with the new filter.
			case R.id.group_only_pic:
				this.mCurrentPage = 1;
				setTagSelected(false);
				loadCommentData();
				break;
			// Opens the full editor with request code 1001. onActivityResult reloads when it comes
			// back with result code 801.
			case R.id.bottom_action_comment:
				if(AppSession.getInstance().isLogin()){
					EditBrandCommentActivity.launchForResult(this, mBrandId, mBrandName, 1001);
				}else{
					LoginActivity.launchByNewTask(getApplicationContext());
				}
				break;
			// Sends the box text as a reply to relayId. The reply box stays open until
			// getDataSuccess closes it.
			case R.id.tv_comment_other_action:
				if(AppSession.getInstance().isLogin()){
					String commentContent = this.et_comment_other.getText().toString();
					
					this.mBrandCommentPresenter.sendComment(relayId, commentContent);
					this.showProgressBar();
				}else{
					LoginActivity.launchByNewTask(getApplicationContext());
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * True gives the highlighted background and red text, and false gives the grey border and grey
	 * text. Only the look changes.
	 */
	private void setRelayTextAction(boolean isCanSend){
    	if(isCanSend){
    		this.tv_comment_other_action.setBackgroundResource(R.drawable.bg_round_corner_2px_select);
    		this.tv_comment_other_action.setTextColor(ResourceUtils.getColor(R.color.red_cylator));
    	}else{
    		this.tv_comment_other_action.setBackgroundResource(R.drawable.bg_corner_8px_ccc_2px);
    		this.tv_comment_other_action.setTextColor(ResourceUtils.getColor(R.color.color_666));
    	}
    }

	/**
	 * Recolours the labels to match the static sort and filter without changing either value. A
	 * value other than 1 or 2 leaves that group's colours as they were.
	 */
	private void initTagSelected(){
		if(sort == 1){
			tv_new_comment.setTextColor(ResourceUtils.getColor(R.color.red_cylator));
			tv_support_comment.setTextColor(ResourceUtils.getColor(R.color.color_333));
		}else if(sort == 2){
			tv_support_comment.setTextColor(ResourceUtils.getColor(R.color.red_cylator));
			tv_new_comment.setTextColor(ResourceUtils.getColor(R.color.color_333));
		}
		if(filter == 2){
			tv_only_pic.setTextColor(ResourceUtils.getColor(R.color.red_cylator));
			iv_only_pic.setImageResource(R.drawable.icon_comment_checked);
		}else if(filter == 1){
			tv_only_pic.setTextColor(ResourceUtils.getColor(R.color.color_333));
			iv_only_pic.setImageResource(R.drawable.icon_comment_uncheck);
		}
	}
	
	/**
	 * These fields are static, so every instance of this activity shares them and they outlive it
	 * within the process. initVariables overwrites sort from the intent, but filter carries over
	 * to the next instance.
	 */
	private static int sort = 1;
	private static int filter = 1;
	
	/**
	 * Flips sort (true) or filter (false) between 1 and 2 and recolours to match. A value outside
	 * 1 and 2 is left alone, and nothing is recoloured.
	 */
	private void setTagSelected(boolean isSort){
		if(isSort){
			if(sort == 1){
				sort = 2;
				tv_support_comment.setTextColor(ResourceUtils.getColor(R.color.red_cylator));
				tv_new_comment.setTextColor(ResourceUtils.getColor(R.color.color_333));
			}else if(sort == 2){
				sort = 1;
				tv_new_comment.setTextColor(ResourceUtils.getColor(R.color.red_cylator));
				tv_support_comment.setTextColor(ResourceUtils.getColor(R.color.color_333));
			}
		}else{
			if(filter == 1){
				filter = 2;
				tv_only_pic.setTextColor(ResourceUtils.getColor(R.color.red_cylator));
				iv_only_pic.setImageResource(R.drawable.icon_comment_checked);
			}else if(filter == 2){
				filter = 1;
				tv_only_pic.setTextColor(ResourceUtils.getColor(R.color.color_333));
				iv_only_pic.setImageResource(R.drawable.icon_comment_uncheck);
			}
		}
	}
	
	 @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
         // Only ACTION_DOWN can close the reply box. Later events of the same gesture take the
         // path below.
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
                 View v = getCurrentFocus();
                 if(this.group_reply_comment.getVisibility() == View.VISIBLE){
                     // 点击回复框以外的区域时收起键盘并消费该事件
                     if ( isShouldHideInput(v, event)) {
                     	hideInputAndShowCommentBottom(v);
                     	return true;
                     }
                     return super.dispatchTouchEvent(event);
                 }else{
                	 return super.dispatchTouchEvent(event);
                 }
         }
         // 必不可少，否则所有的组件都不会有TouchEvent了  
         if (getWindow().superDispatchTouchEvent(event)) {
                 return true;
         }
         // When no view in the window handles a non-down event, the activity's own onTouchEvent
         // gets it.
         return onTouchEvent(event);
	 }
    
    /**
     * v only supplies the window token for hiding the keyboard. Callers pass either the focused
     * view or the reply box itself.
     */
    private void hideInputAndShowCommentBottom(View v){
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         if (imm != null) {
                 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
         }
         this.group_reply_comment.setVisibility(View.GONE);
         this.bottom_action_comment.setVisibility(View.VISIBLE);
    }
     
    /**
     * 根据焦点控件（EditText时取其父布局）所在坐标和用户点击的坐标相对比，来判断是否隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
         // The check uses the EditText's parent, so a press anywhere in that container, not only
         // on the text field, keeps the box open.
         View wantTobackView = (v instanceof EditText) ? (View) v.getParent() : v;
         if (wantTobackView != null) {
                 int[] leftTop = { 0, 0 };
                 //获取输入框当前的location位置  
                 wantTobackView.getLocationInWindow(leftTop);
                 int left = leftTop[0];
                 int top = leftTop[1];
                 // Builds the view's rectangle in window coordinates. Example: left 0, top 1700,
                 // width 1080 and height 140 give right 1080 and bottom 1840. A press at y 1750
                 // keeps the keyboard, and one at y 900 hides it.
                 int bottom = top + wantTobackView.getHeight();
                 int right = left + wantTobackView.getWidth();
                 // The comparisons are strict, so a press exactly on an edge counts as outside.
                 if (event.getX() > left && event.getX() < right
                                 && event.getY() > top && event.getY() < bottom) {
                         // 点击EditText的事件，忽略它。  
                         return false;
                 } else {
                         return true;
                 }
         }
         // 没有焦点控件时不隐藏
         return false;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the editor started with 1001 that finishes with result 801 triggers a reload. Sort
		// and filter go back to 1 first.
		if(requestCode == 1001){
			if(resultCode == 801){
				//刷新
				CommentActivity.sort = 1;
				CommentActivity.filter = 1;
				initTagSelected();  
		        
				loadCommentData();
			}
		}
	}

	@Override
	public void getDataSuccess(BrandCommentItemResult result) {
		
		// After a reply is sent, sort and filter return to 1 and the list reloads from page 1
		// before the reply box is closed.
		CommentActivity.sort = 1;
		CommentActivity.filter = 1;
		initTagSelected();  
        
		// Page 1 makes handleResult replace the list rather than append to it.
		this.mCurrentPage = 1;
		loadCommentData();
		// Any attached view gives the window token needed to hide the keyboard, and the reply box
		// is used here.
		hideInputAndShowCommentBottom(this.group_reply_comment);
	}

	@Override
	public void getDataFailed(String errorMsg) {
	}

	@Override
	public void upLoadPicSuccess(List<UpLoadPicUrlResult> result) {
	}

	@Override
	public void upLoadPicFailed(String errorMsg) {
	}

	//自定义弹出评论框
	private EditText et_comment_other;
	/**
	 * Same effect as tapping a row, but the item comes through the adapter's callback. A null item
	 * still opens the box and keeps the previous relayId.
	 */
	@Override
	public void replyComment(View view,BrandCommentItemResult brandCommentItemResult) {
		if(AppSession.getInstance().isLogin()){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
			
			CommentActivity.this.group_reply_comment.setVisibility(View.VISIBLE);
			CommentActivity.this.bottom_action_comment.setVisibility(View.GONE);
			CommentActivity.this.et_comment_other.requestFocus();
			if(brandCommentItemResult!=null){
				relayId=brandCommentItemResult.commentId;
				CommentActivity.this.et_comment_other.setHint(ResourceUtils.getString(R.string.button_reply) + brandCommentItemResult.userInfo.nickname + ":");
			}
		}else{
			LoginActivity.launchByNewTask(getApplicationContext());
		}
	}
}
