/*
 * Shows a paged list of all brand comments, fetched through ListAllComments into a
 * CommentHomeAdapter, and lets a comment be shared as an image to WeChat or Weibo. onViewCreated
 * wires the list listeners and then loads page 1. Pulling down reloads page 1, and reaching the
 * last row asks for the next page. mCurrentPage, mIsLoading and mRequestId are shared between
 * these paths so that only the latest request updates the screen. For sharing, the adapter calls
 * shareCommentPic, which fills sc_share_content_view, waits for the comment picture to load and
 * then opens a dialog whose buttons route through onClick. The chosen channel captures that scroll
 * view as a bitmap; Weibo first needs a valid stored token, otherwise it runs authorization and
 * shares from the auth callback.
 */
package com.cylator.android.ui.Fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.bean.BrandCommentItemResult;
import com.cylator.android.bean.BrandCommentResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.modle.adapter.CommentHomeAdapter;
import com.cylator.android.api.ListAllComments;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.PostCommentActivity;
import com.cylator.android.utils.BitmapHelper;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.SocialSdkManager;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.WeiboTokenStore;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Acts as the adapter's ShareCommentView, so the adapter hands a tapped comment to
 * shareCommentPic; it is also the click listener for the write button and for the share dialog's
 * buttons.
 */
public class CommentHomeFragment extends BaseFragment implements View.OnClickListener,CommentHomeAdapter.ShareCommentView{

    private View convertView;
    private CommentHomeAdapter mCommentHomeAdapter;
    //订单评论列表，用户上拉加载
    private LoadMoreListView lv_comment_list;
    //分页
    private int mCurrentPage = 1;
    //是否正在加载
    private boolean mIsLoading=false;
    //最近一次请求的序号
    private int mRequestId = 0;
    //写评论悬浮按钮
    private ImageView iv_edit_comment;
    //回到顶部的布局
    private RelativeLayout to_top_button;

    //分享晒单
    private ScrollView sc_share_content_view ;
    /**
     * Recreated on every showShareCommentDialog call and null until the first share, which is why
     * the click handlers check it before dismissing.
     */
    private BottomDialog shareDialog;
    /**
     * Read once in initData; it sizes the QR code, the comment picture and the dialog, so share
     * views must not be built before initData has run.
     */
    private int screenWidth ;

    private LinearLayout linear_per_pager;
    private TextView tv_per_current_page, tv_total_pager;


    @Override
    public int getContentView() {
        return R.layout.fragment_comment_home;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = super.onCreateView(inflater, container, savedInstanceState);
        return convertView;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData sets the adapter on lv_comment_list and the
        // first response touches the list and its progress views.
        initView(view);
        initData();
    }

    private void initView(View view){
        lv_comment_list = (LoadMoreListView) view.findViewById(R.id.lv_comment_list);
        // Only pull-down is enabled; further pages come from the last-item listener, so
        // onPullUpToRefresh stays empty.
        lv_comment_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        /**
         * 监听listview的滚动，当处于首页的时候，隐藏回到顶部按钮，否则显示
         */
        lv_comment_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the back-to-top button once the first visible row index is above 1, e.g.
                // when row 2 is at the top; rows 0 and 1 hide it.
                if(firstVisibleItem>1){
                    to_top_button.setVisibility(View.VISIBLE);
                }else{
                    to_top_button.setVisibility(View.GONE);
                }
            }
        });
        //下拉刷新
        lv_comment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 and clears mIsLoading so the refresh is sent even
                // while a load-more is pending; getData then takes a new request id, which makes
                // the older request's callbacks return early.
                mCurrentPage=1;
                mIsLoading=false;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        //上拉加载
        lv_comment_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips while the footer is visible; otherwise the page is bumped before getData,
                // which steps it back if a load is already running.
                if(lv_comment_list.getFooterViewVisibility()!= View.VISIBLE){
                    showGoogleProgressBar();
                    mCurrentPage++;
                    getData();
                }
            }
        });

        linear_per_pager = (LinearLayout) view.findViewById(R.id.linear_per_pager);
        linear_per_pager.setVisibility(View.GONE);
        /**
         * 回到顶部按钮
         */
        to_top_button = (RelativeLayout) view.findViewById(R.id.to_top_button);
        to_top_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is set on the inner ListView returned by getRefreshableView, jumping
                // straight to row 0 without smooth scrolling.
                ListView lv = lv_comment_list.getRefreshableView();
                lv.setSelection(0);
            }
        });
        /**
         * 写评论悬浮按钮
         */
        iv_edit_comment = (ImageView) view.findViewById(R.id.iv_edit_comment);
        // Handled in onClick: a logged-in user goes to PostCommentActivity, anyone else to the
        // login screen.
        iv_edit_comment.setOnClickListener(this);
        /**
         * 分享晒单布局
         */
        sc_share_content_view = (ScrollView) view.findViewById(R.id.sc_share_content_view);
    }

    private void initData(){
        screenWidth = AppUtils.getScreenWidth();
        mCommentHomeAdapter = new CommentHomeAdapter(baseContext, this);
        lv_comment_list.setAdapter(mCommentHomeAdapter);
        // The full-screen progress bar is for the first load; later pages use the smaller Google
        // progress bar shown by the last-item listener.
        showProgressBar();
        getData();
    }

    /**
     * API请求，返回当前页的信息
     */
    private void getData(){
        // Guards against page 0, which is reached when page 1 fails and onFailure steps the page
        // back; the retry then asks for page 1 again.
        if(mCurrentPage<1){
            mCurrentPage = 1;
        }
        if(!mIsLoading) {
            mIsLoading = true;
            // Captured per request so each callback can check that it still belongs to the latest
            // request.
            final int requestId = ++mRequestId;
            ApiRequestManager.getInstance().addRequest(new ApiRequest<BrandCommentResult>(this, new ListAllComments(mCurrentPage)) {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // A superseded request leaves mIsLoading and the progress views alone, since
                    // the newer request owns them.
                    if(requestId != mRequestId){
                        return;
                    }
                    mIsLoading = false;
                    hideProgressBar();
                    hideGoogleProgressBar();
                    lv_comment_list.hideFooterView();
                    lv_comment_list.onRefreshComplete();
                }

                @Override
                public void onSuccess(BrandCommentResult value) {
                    super.onSuccess(value);
                    if(requestId != mRequestId){
                        return;
                    }
                    // Page 1 replaces the adapter's rows, so a pull-down refresh discards all
                    // previously loaded pages.
                    if(mCurrentPage == 1){
                        mCommentHomeAdapter.setListData(value.list);
                    }else {
                        // A later page is always appended. When hasNext is not set, a toast is
                        // also shown.
                        mCommentHomeAdapter.addListData(value.list);
                        if(!value.hasNext) {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_no_more_comment));
                        }
                    }
                    // Runs after the data change so the error view reflects the new row count.
                    setErrorView();
                }

                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);
                    if(requestId != mRequestId){
                        return;
                    }
                    // Undoes the increment from the last-item listener, so scrolling to the end
                    // again retries the same page; on page 1 this yields 0, which getData turns
                    // back into 1.
                    mCurrentPage--;
                    setErrorView();
                }
            });
        }else{
            // A call made while a load is running sends nothing, so the page number bumped by the
            // caller is stepped back, e.g. from 3 to 2.
            mCurrentPage--;
        }
    }
    /**
     * 错误时显示提示界面
     */
    private void setErrorView() {
        // The error view is hidden first and shown again only when the adapter has no rows, so a
        // failed load-more with rows on screen leaves the list visible.
        final View errorView= getErrorView();
        errorView.setVisibility(View.GONE);
        if (mCommentHomeAdapter.getCount()<=0){
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry reloads whatever mCurrentPage holds; after a failed first load
                    // that is 0, which getData turns into 1.
                    errorView.setVisibility(View.GONE);
                    showProgressBar();
                    getData();
                }
            });
        }
    }

    /**
     * view点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_edit_comment:
                if(AppSettings.getInstance().isLoggedIn()) {
                    PostCommentActivity.launch(baseActivity);
                }else{
                    LoginActivity.launchByNewTask(baseActivity);
                }
                break;
            // The three share cases come from the dialog view built in showShareCommentDialog, and
            // each one dismisses the dialog before acting.
            case R.id.iv_share_close:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.rela_share_wechat:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                handleWeiXinShare();
                break;
            case R.id.rela_share_weibo:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                // The token is read from storage on each tap; a missing or expired one starts SSO
                // authorization, and authListener shares once a valid token comes back.
                Oauth2AccessToken weiboAuth = WeiboTokenStore.loadWeiboToken(CylatorApplication.getInstance().getApplicationContext());
                if (weiboAuth != null && weiboAuth.isSessionValid()) {
                    handleWeiBoShare(weiboAuth);
                } else {
                    //未授权，重新授权
                    SocialSdkManager.getSsoHandler(baseActivity).authorize(authListener);
                }
                break;
        }
    }

    /**
     * 设置分享界面的相关信息
     *
     * @param bean
     */
    private void initShareViewData(BrandCommentItemResult bean, ImageLoadingListener shareViewBrandPicLoadingListener) {
        // Fills the share layout with one comment so it can later be captured as a bitmap;
        // productInfo and userInfo must be non-null, and the listener is attached only to the
        // large comment picture.
        ProductResult productResult = bean.productInfo;
        LinearLayout linear_container = (LinearLayout) sc_share_content_view.findViewById(R.id.linear_product_list);
        ImageView iv_user_head = (ImageView) sc_share_content_view.findViewById(R.id.iv_user_head);
        ImageView iv_qr_code = (ImageView) sc_share_content_view.findViewById(R.id.iv_qrcode);
        // The view found by tv_user_name holds the commenter's nickname.
        TextView tv_comment_time = (TextView) sc_share_content_view.findViewById(R.id.tv_user_name);
        tv_comment_time.setText(bean.userInfo.nickname + "");
        ViewGroup.LayoutParams lp = iv_qr_code.getLayoutParams();
        // The QR code is a square 60% of the screen width, e.g. 648 px on a 1080 px screen.
        lp.height = (int) (screenWidth * 0.6);
        lp.width = (int) (screenWidth * 0.6);
        iv_qr_code.setLayoutParams(lp);

        ImageDisplayUtils.displayHeadImage(bean.userInfo.largeAvatar, iv_user_head);
        ImageDisplayUtils.displayRandomColorImage(bean.shareQr, iv_qr_code);

        // Cleared first so repeated shares leave only the current comment in the container.
        linear_container.removeAllViews();
        View view = View.inflate(baseContext, R.layout.item_order_comment_share_view, null);
        TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment);
        ImageView iv_order_comment_pic = (ImageView) view.findViewById(R.id.iv_comment_pic);
        ViewGroup.LayoutParams layoutParams = iv_order_comment_pic.getLayoutParams();
        // The comment picture spans the screen width, with its height following the image and
        // capped at five widths, e.g. at most 5400 px on a 1080 px screen.
        layoutParams.width = screenWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_order_comment_pic.setLayoutParams(layoutParams);
        iv_order_comment_pic.setMaxWidth(screenWidth);
        iv_order_comment_pic.setMaxHeight(screenWidth * 5);
        ImageView iv_product_pic = (ImageView) view.findViewById(R.id.iv_product_pic);
        TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
        TextView tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
        TextView tv_country = (TextView) view.findViewById(R.id.tv_product_country);
        TextView tv_brand = (TextView) view.findViewById(R.id.tv_product_shop);
        tv_product_name.setText(productResult.title + "");
        tv_product_price.setText("¥" + productResult.rmbPrice);
        ImageDisplayUtils.displayRandomColorImage(productResult.pic, iv_product_pic);
        // Uses the first comment photo when there is one, else the product picture, so the
        // listener is attached to one image load in either case.
        if(bean.picList!=null&&bean.picList.size()>0) {
            ImageDisplayUtils.displayRandomColorWithListener(bean.picList.get(0), iv_order_comment_pic, shareViewBrandPicLoadingListener);
        }else {
            ImageDisplayUtils.displayRandomColorWithListener(productResult.pic, iv_order_comment_pic, shareViewBrandPicLoadingListener);
        }
        tv_comment_content.setText(bean.comment + "");
        //商品归属国家及商店
        if (productResult.siteInfo != null) {
            ProductResult.SiteInfoEntity siteInfo = productResult.siteInfo;
            if (!TextUtils.isEmpty(siteInfo.countryName)) {
                tv_country.setVisibility(View.VISIBLE);
                tv_country.setText("" + siteInfo.countryName);
            } else {
                tv_country.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(siteInfo.chineseName)) {
                tv_brand.setVisibility(View.VISIBLE);
                tv_brand.setText("" + siteInfo.chineseName);
            } else {
                tv_brand.setVisibility(View.GONE);
            }
        } else {
            tv_country.setVisibility(View.GONE);
            tv_brand.setVisibility(View.GONE);
        }
        linear_container.addView(view);
    }

    //弹出分享弹出框
    private void showShareCommentDialog() {
        // This fragment is the click listener for all three buttons, so every press lands in
        // onClick.
        View view = View.inflate(baseContext, R.layout.dialog_post_comment_share, null);
        // 微信分享
        view.findViewById(R.id.rela_share_wechat).setOnClickListener(this);
        // 微博分享
        view.findViewById(R.id.rela_share_weibo).setOnClickListener(this);
        // 关闭
        view.findViewById(R.id.iv_share_close).setOnClickListener(this);
        shareDialog = new BottomDialog(baseContext, view, 0);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is centered at 75% of the screen width, e.g. 810 px on a 1080 px screen, with
        // its height wrapping its content.
        params.width = (int) (screenWidth * 0.75);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        shareDialog.show();
    }

    //微信分享
    private void handleWeiXinShare() {
        // Captures the scroll view as last filled by initShareViewData, so the image shows the
        // most recently shared comment.
        Bitmap bitmap = BitmapHelper.captureScrollView(sc_share_content_view);
        ShareUtils.shareImageToWeixin(bitmap, 1);
    }

    //微博分享
    private void handleWeiBoShare(Oauth2AccessToken weiboAuth) {
        Bitmap bitmap = BitmapHelper.captureScrollView(sc_share_content_view);
        String message = AppUtils.getString(R.string.weibo_share_photo);
        // The result arrives in weiBoListener, which only shows a success or failure toast.
        ShareUtils.uploadWeiboStatus(weiboAuth, message, bitmap, weiBoListener);
    }

    private RequestListener weiBoListener = new RequestListener() {
        @Override
        public void onComplete(String s) {
            ToastUtils.showToast(AppUtils.getString(R.string.toast_share_weibo_success));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtils.logDebug("微博分享失败" + e.getMessage());
            ToastUtils.showToast(AppUtils.getString(R.string.toast_share_weibo_failed));
        }
    };
    //微博登录授权
    private WeiboAuthListener authListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            // The parsed token is stored before its validity is checked; sharing goes ahead only
            // when the session is valid, otherwise a toast shows the failure with the returned
            // code appended when present.
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            WeiboTokenStore.saveWeiboToken(CylatorApplication.getInstance().getApplicationContext(), accessToken);
            if (accessToken.isSessionValid()) {
                LogUtils.logDebug("uid:" + accessToken.getUid());
                //授权成功后自动分享到微博
                handleWeiBoShare(accessToken);
            } else {
                // 授权失败，提示返回的 code
                String code = values.getString("code");
                String message = AppUtils.getString(R.string.toast_get_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtils.showToast(message);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Errors and cancellation are only logged; no toast is shown and nothing is shared.
            LogUtils.logDebug("weibo ex:" + e.getMessage());
        }

        @Override
        public void onCancel() {
            LogUtils.logDebug("weibo cancel");
        }
    };

    @Override
    public void shareCommentPic(BrandCommentItemResult bean) {
        // The progress bar stays up until the comment picture load ends; only a completed load
        // opens the dialog, while failure or cancel just hides the bar.
        showGoogleProgressBar();
        // Items without product info are not shared, since initShareViewData reads productInfo
        // fields directly.
        if (bean != null && bean.productInfo != null) {
            initShareViewData(bean, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    hideGoogleProgressBar();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    hideGoogleProgressBar();
                    showShareCommentDialog();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    hideGoogleProgressBar();
                }
            });
        }
    }




}
