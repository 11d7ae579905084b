/*
 * Shows one brand's comment list and an inline reply box, driven by the extras that initVariables
 * reads. loadData attaches the adapter to the list view that initViews looked up, so initViews
 * must run first. loadCommentList then queues a CommentListRequest built from the brand id, type,
 * filter, sort and current page, and its callbacks replace or append adapter rows. The tab clicks,
 * pull-down, scroll-to-end and reply paths all share sort, filter and mCurrentPage, and each sets
 * them before reloading. A reply targets the comment id held in relayId and goes through
 * BrandCommentPresenter, whose success callback resets the filters and reloads page 1.
 */
package com.cylator.android.ui.activity;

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
import com.cylator.android.api.CommentListRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.bean.UpLoadPicUrlResult;
import com.cylator.android.modle.adapter.CommentAdapter;
import com.cylator.android.presenter.BrandCommentPresenter;
import com.cylator.android.ui.interfaces.IBrandCommentView;
import com.cylator.android.ui.interfaces.ICommentListView;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * Lists one brand's comments page by page. Users can pick the sort order (1 or 2), toggle a
 * picture-only filter (1 off, 2 on), and reply to a comment in the inline box. Posted replies come
 * back through IBrandCommentView, and reply buttons in the list come through ICommentListView.
 */
public class CommentActivity extends AppBaseActivity implements View.OnClickListener, IBrandCommentView, ICommentListView {
    /**
     * Type extra passed unchanged to CommentListRequest and to the editor screen; launchBrand and
     * launchBrandByNewTask always set it to 1, and it is -1 when the extra is missing.
     */
    private int mType;
    /**
     * 1-based page of the latest request; onLastItemVisible increments it before a load-more and
     * onFailure decrements it again.
     */
    private int mCurrentPage = 1;
    private LoadMoreListView lv_comment_list;
    // 选中的顺序
    private static int sort = 1;
    // 图片过滤
    private static int filter = 1;
    private TextView title;
    private TextView tv_support_comment;
    private TextView tv_new_comment;
    private TextView tv_only_pic;
    private ImageView iv_only_pic;
    private RelativeLayout group_only_pic;
    private RelativeLayout group_reply_comment;
    private TextView tv_comment_other_action;
    private EditText et_comment_other;
    private RelativeLayout bottom_action_comment;
    private BrandCommentPresenter mBrandCommentPresenter;
    private CommentAdapter mCommentAdapter;
    private int mBrandId;
    private String mBrandName;
    // 评论的mRelayId
    private int relayId = 0;//默认为0

    /**
     * The extra keys written here are the ones initVariables reads back, so renaming a key on one
     * side alone loses that value.
     */
    public static void launch(Context context, int mBrandId, String mBrandName, int sort, int type) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("brandId", mBrandId);
        intent.putExtra("brandName", mBrandName);
        intent.putExtra("type", type);
        intent.putExtra("sort", sort);
        context.startActivity(intent);
    }

    /**
     * Same extras as launch plus FLAG_ACTIVITY_NEW_TASK, which Android requires when the caller
     * holds a non-Activity context such as an application or service context.
     */
    public static void launchByNewTask(Context context, int mBrandId, String mBrandName, int sort, int type) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("brandId", mBrandId);
        intent.putExtra("brandName", mBrandName);
        intent.putExtra("type", type);
        intent.putExtra("sort", sort);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like launch with type fixed at 1.
     */
    public static void launchBrand(Context context, int mBrandId, String mBrandName, int sort) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("brandId", mBrandId);
        intent.putExtra("brandName", mBrandName);
        intent.putExtra("type", 1);
        intent.putExtra("sort", sort);
        context.startActivity(intent);
    }

    /**
     * Like launchBrand with FLAG_ACTIVITY_NEW_TASK added.
     */
    public static void launchBrandByNewTask(Context context, int mBrandId, String mBrandName, int sort) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("brandId", mBrandId);
        intent.putExtra("brandName", mBrandName);
        intent.putExtra("type", 1);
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
        mBrandId = getIntent().getIntExtra("brandId", -1);
        mBrandName = getIntent().getStringExtra("brandName");
        // sort is static, so this overwrites whatever an earlier instance left; a missing extra
        // gives -1, which matches neither tab in initTagSelected. filter is also static but is not
        // read from the intent, so it keeps the last instance's value until onActivityResult or
        // getDataSuccess resets it.
        sort = getIntent().getIntExtra("sort", -1);
        mType = getIntent().getIntExtra("type", -1);
    }

    @Override
    protected void initViews() {
        mBrandCommentPresenter = new BrandCommentPresenter(this, this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bottom_action_comment).setOnClickListener(this);
        tv_support_comment = (TextView) findViewById(R.id.tv_support_comment);
        tv_support_comment.setOnClickListener(this);
        tv_new_comment = (TextView) findViewById(R.id.tv_new_comment);
        tv_new_comment.setOnClickListener(this);
        tv_only_pic = (TextView) findViewById(R.id.tv_only_pic);
        iv_only_pic = (ImageView) findViewById(R.id.iv_only_pic);
        group_only_pic = (RelativeLayout) findViewById(R.id.group_only_pic);
        group_only_pic.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        tv_comment_other_action = (TextView) findViewById(R.id.tv_comment_other_action);
        tv_comment_other_action.setOnClickListener(this);
        group_reply_comment = (RelativeLayout) findViewById(R.id.group_reply_comment);
        bottom_action_comment = (RelativeLayout) findViewById(R.id.bottom_action_comment);
        et_comment_other = (EditText) findViewById(R.id.et_comment_other);
        // Restyles the send button as active whenever the box holds at least one character and
        // inactive when it is empty; onTextChanged and afterTextChanged apply the same rule.
        et_comment_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    setRelayTextAction(true);
                } else {
                    setRelayTextAction(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    setRelayTextAction(true);
                } else {
                    setRelayTextAction(false);
                }
            }
        });
        lv_comment_list = (LoadMoreListView) findViewById(R.id.lv_comment_list);
        lv_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Replying needs a login, so a logged-out tap only opens the login screen and the
                // reply box stays hidden.
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launch(CommentActivity.this);
                    return;
                }
                // Opens the keyboard, swaps the bottom comment bar for the inline reply box and
                // focuses its text field.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
                group_reply_comment.setVisibility(View.VISIBLE);
                bottom_action_comment.setVisibility(View.GONE);
                et_comment_other.requestFocus();
                LogUtils.logDebug("CommentList_Position------" + "" + position);
                // relayId is replaced only when the adapter returns a non-null item; otherwise the
                // previously chosen target stays.
                BrandCommentItemResult mBrandCommentItemResult = (BrandCommentItemResult) adapterView.getAdapter().getItem(position);
                if (mBrandCommentItemResult != null) {
                    relayId = mBrandCommentItemResult.commentId;
                    et_comment_other.setHint(AppUtils.getString(R.string.button_reply) + mBrandCommentItemResult.userInfo.nickname + ":");
                }
            }
        });
        // Only pull-from-start is enabled; later pages arrive through the last-item listener
        // below, not through pull-up.
        lv_comment_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_comment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 so handleResult replaces the list instead of
                // appending.
                mCurrentPage = 1;
                loadCommentList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        lv_comment_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skipped while the list footer is showing; onFinish hides the footer after each
                // request, and reaching the end after that advances one page.
                if (lv_comment_list.getFooterViewVisibility() != View.VISIBLE) {
                    mCurrentPage++;
                    loadCommentList();
                }
            }
        });

    }

    @Override
    protected void loadData() {

        // The adapter receives this activity as its comment callback, so reply controls in rows
        // end up in replyComment.
        mCommentAdapter = new CommentAdapter(this);
        mCommentAdapter.setCommentCallBackView(this);
        lv_comment_list.setAdapter(mCommentAdapter);

        LogUtils.logDebug("brandId---------------------" + "" + mBrandId);
        // Paints the tabs from the current sort and filter before the first request.
        initTagSelected();
        if (!TextViewUtils.isBlankText(mBrandName)) {
            title.setText("" + mBrandName);
        }
        loadCommentData();
    }

    private void loadCommentData() {
        // Shows the progress bar that this request's onFinish hides.
        showProgressBar();
        loadCommentList();
    }

    // 加载评论，品牌
    private void loadCommentList() {
        // Requests go out only for a positive brand id; the -1 default from a missing extra sends
        // nothing.
        if (mBrandId > 0) {
            // Page 0 arises when page 1 fails and onFailure decrements it: 1 becomes 0, and this
            // raises it back so the next load asks for page 1 again.
            if (mCurrentPage < 1) {
                mCurrentPage = 1;
            }

            // filter and sort are read when the request is built, so a tab tap must set them
            // before calling this.
            ApiRequestManager.getInstance().addToQueue(new ApiRequest(this, new CommentListRequest(mBrandId, mType, filter, sort, mCurrentPage)) {
                @Override
                public void onSuccess(Object response) {
                    handleResult((BrandCommentResult) response);
                }

                public void handleResult(BrandCommentResult result) {
                    super.onSuccess(result);
                    // Page 1 replaces the list. Later pages are appended, and the no-more toast
                    // appears once the server reports no next page.
                    if (mCurrentPage == 1) {
                        mCommentAdapter.setListData(result.list);
                    } else {
                        mCommentAdapter.addListData(result.list);
                        if (!result.hasNext) {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_no_more_comment));
                        }
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);
                    // Rolls back the increment so the next scroll to the end asks for the same
                    // page: page 3 fails, mCurrentPage returns to 2, and the next load-more
                    // requests 3 again.
                    mCurrentPage--;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    CommentActivity.this.hideProgressBar();
                    // Hiding the footer lets onLastItemVisible load again, and onRefreshComplete
                    // ends the pull-down indicator.
                    lv_comment_list.hideFooterView();
                    lv_comment_list.onRefreshComplete();
                    hideProgressBar();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.bottom_action_comment:
                //发表评论
                if (!AppSettings.getInstance().isLoggedIn()) {
                    LoginActivity.launch(CommentActivity.this);
                    return;
                }
                // 1001 is the request code that onActivityResult matches; mType is forwarded to
                // the editor.
                EditBrandCommentActivity.launchFromList(this, mBrandId, mBrandName, 1001, mType);
                break;
            case R.id.tv_new_comment:
                //最新评论
                mCurrentPage = 1;
                // Each sort tab sets its own sort (1 newest, 2 support) and restyles the tabs, so
                // tapping the highlighted tab keeps its ordering and reloads page 1.
                sort = 1;
                initTagSelected();
                loadCommentData();
                break;
            case R.id.tv_support_comment:
                mCurrentPage = 1;
                sort = 2;
                initTagSelected();
                loadCommentData();
                break;
            case R.id.group_only_pic:
                //只看有图
                mCurrentPage = 1;
                // Called with false, so it flips filter between 1 and 2 and restyles the picture
                // switch, then page 1 reloads with the new filter.
                setTagSelected(false);
                loadCommentData();
                break;
            case R.id.tv_comment_other_action:
                // Sends the box text with relayId, the id of the comment last chosen by a row tap
                // or reply control, or 0 if none was chosen. The outcome returns through
                // getDataSuccess or getDataFailed, which both hide the progress bar.
                if (AppSettings.getInstance().isLoggedIn()) {
                    showProgressBar();
                    String beRelayContent = et_comment_other.getText().toString();
                    mBrandCommentPresenter.loadComments(relayId, beRelayContent);
                } else {
                    LoginActivity.launch(CommentActivity.this);
                }
                break;
        }
    }

    /**
     * true gives the red outlined style and false the grey one; only styling changes, since the
     * send click handler does not check it.
     */
    private void setRelayTextAction(boolean isValid) {
        if (isValid) {
            tv_comment_other_action.setBackgroundResource(R.drawable.bg_round_corner_2px_select);
            tv_comment_other_action.setTextColor(AppUtils.getColor(R.color.red_cylator));
        } else {
            tv_comment_other_action.setBackgroundResource(R.drawable.bg_corner_8px_ccc_2px);
            tv_comment_other_action.setTextColor(AppUtils.getColor(R.color.color_666));
        }
    }

    //初始化选中的值
    private void initTagSelected() {
        // Highlights the newest tab for sort 1 and the support tab for sort 2; any other value
        // leaves both colours as they were. The picture switch is drawn checked for filter 2 and
        // unchecked for filter 1.
        if (sort == 1) {
            tv_new_comment.setTextColor(AppUtils.getColor(R.color.red_cylator));
            tv_support_comment.setTextColor(AppUtils.getColor(R.color.color_333));
        } else if (sort == 2) {
            tv_support_comment.setTextColor(AppUtils.getColor(R.color.red_cylator));
            tv_new_comment.setTextColor(AppUtils.getColor(R.color.color_333));
        }
        if (filter == 2) {
            tv_only_pic.setTextColor(AppUtils.getColor(R.color.red_cylator));
            iv_only_pic.setImageResource(R.drawable.icon_comment_checked);
        } else if (filter == 1) {
            tv_only_pic.setTextColor(AppUtils.getColor(R.color.color_333));
            iv_only_pic.setImageResource(R.drawable.icon_comment_uncheck);
        }
    }

    /**
     * With true it flips sort between 1 and 2, with false it flips filter, restyling the matching
     * views; values other than 1 and 2 are left unchanged. The only call here passes false.
     */
    private void setTagSelected(boolean isCommentTag) {
        if (isCommentTag) {
            if (sort == 1) {
                sort = 2;
                tv_support_comment.setTextColor(AppUtils.getColor(R.color.red_cylator));
                tv_new_comment.setTextColor(AppUtils.getColor(R.color.color_333));
            } else if (sort == 2) {
                sort = 1;
                tv_new_comment.setTextColor(AppUtils.getColor(R.color.red_cylator));
                tv_support_comment.setTextColor(AppUtils.getColor(R.color.color_333));
            }
        } else {
            //过滤掉无图评论
            if (filter == 1) {
                filter = 2;
                tv_only_pic.setTextColor(AppUtils.getColor(R.color.red_cylator));
                iv_only_pic.setImageResource(R.drawable.icon_comment_checked);
            } else if (filter == 2) {
                filter = 1;
                tv_only_pic.setTextColor(AppUtils.getColor(R.color.color_333));
                iv_only_pic.setImageResource(R.drawable.icon_comment_uncheck);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected. While the reply box is open, a press outside the focused
        // field's container closes the keyboard and the box, and returns true without dispatching,
        // so the press does not reach the list underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (group_reply_comment.getVisibility() == View.VISIBLE) {
                if (isShouldHideInput(v, ev)) {
                    // 点击回复框外部时收起键盘并消费此次事件
                    hideInputAndShowCommentBottom(v);
                    return true;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            } else {
                return super.dispatchTouchEvent(ev);
            }

        }
        // Other actions take the same route as Activity's default dispatch: the window's view
        // hierarchy first, then onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    // 隐藏，显示底部评论
    private void hideInputAndShowCommentBottom(View mView) {
        // The given view supplies the window token that the keyboard is hidden from; afterwards
        // the bottom bar replaces the reply box.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
        group_reply_comment.setVisibility(View.GONE);
        bottom_action_comment.setVisibility(View.VISIBLE);
    }

    public boolean isShouldHideInput(View view, MotionEvent event) {
        // When focus is in an EditText its parent's bounds are tested, so a press anywhere in the
        // reply row keeps the box open.
        if ((view instanceof EditText)) {
            view = (View) view.getParent();
        }
        if (view != null) {
            // Example: a parent at (0, 1700) sized 1080×120 keeps the box for 0<x<1080 and
            // 1700<y<1820, and the strict comparisons count a press on the exact edge as outside.
            // A null view returns false, so nothing is hidden.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            return !isInEt;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when the editor opened with request code 1001 returns result 801: sort and
        // filter go back to 1, the tabs are repainted and page 1 is fetched.
        if (requestCode == 1001 && resultCode == 801) {
            mCurrentPage = 1;
            sort = 1;
            filter = 1;
            initTagSelected();
            loadCommentData();
        }
    }

    @Override
    public void getDataSuccess(BrandCommentItemResult result) {
        // Runs after the presenter has posted a reply. It resets page, sort and filter as
        // onActivityResult does, reloads, and closes the reply box using group_reply_comment's
        // window token for the keyboard; relayId keeps its last value.
        mCurrentPage = 1;
        sort = 1;
        filter = 1;
        initTagSelected();
        loadCommentData();
        hideInputAndShowCommentBottom(group_reply_comment);
        hideProgressBar();
        hideGoogleProgressBar();
    }

    @Override
    public void getDataFailed(String errorMsg) {
        // Only the progress indicators are cleared; the reply box and its text stay as they were.
        hideProgressBar();
        hideGoogleProgressBar();
    }

    @Override
    public void upLoadPicSuccess(List<UpLoadPicUrlResult> picUrl) {

    }

    @Override
    public void upLoadPicFailed(String errorMsg) {

    }

    @Override
    public void replyComment(View view, BrandCommentItemResult handleComment) {
        //回复评论
        if (AppSettings.getInstance().isLoggedIn()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
            group_reply_comment.setVisibility(View.VISIBLE);
            bottom_action_comment.setVisibility(View.GONE);
            et_comment_other.requestFocus();
            if (handleComment != null) {
                relayId = handleComment.commentId;
            }
            et_comment_other.setHint(AppUtils.getString(R.string.button_reply) + handleComment.userInfo.nickname + ":");
        } else {
            LoginActivity.launch(this);
        }
    }
}
