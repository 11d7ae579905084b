/*
 * Shows the signed-in user's invite screen: a profile and invite-code header, a paged list of
 * invited friends, a full-screen QR code overlay and a bottom sheet for sharing the invite. Page
 * data flows from loadData or the last-item listener into getInviteFriend. That method sends page
 * 1 to initDatas and later pages to updateList, while mCurrentPage, isLoading and
 * isInviteListEmpty are shared between these callbacks to control paging. Sharing runs in a fixed
 * order: the share action fetches gift data into mGiftResult, shareDialogBottom builds the sheet
 * with this activity as click listener, and onClick then sends the chosen channel the stored gift
 * fields.
 */
package com.cylator.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.GetGiftRequest;
import com.cylator.android.api.ListInvite;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.GiftResult;
import com.cylator.android.bean.ListInviteResult;
import com.cylator.android.modle.InviteFriendAdapter;
import com.cylator.android.ui.Fragment.RulesDialog;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.ShareUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 邀请好友列表
 */
public class ShareInviteActivity extends AppBaseActivity implements View.OnClickListener{
    /**
     * Title bar laid over the list, toggled by the scroll listener once the in-list title header
     * reaches the top.
     */
    private RelativeLayout rela_invite_list_1;
    private RelativeLayout rela_invite_list_2;
    private RelativeLayout rela_qrcode_show;
    private ImageView iv_share_code_pic,iv_share_code_pic_big;
    private TextView tv_share_code, tv_invite_rule, tv_instruction,tv_share_face,tv_share_action;
    private ImageView iv_user_head;
    private TextView tv_user_name;
    private LoadMoreListView lv_invite_friend;
    private InviteFriendAdapter inviteFriendAdapter;
    /**
     * True while a page request is in flight; it stops the last-item listener from starting
     * another and is cleared in onFinish after success or failure.
     */
    private boolean isLoading;
    /**
     * 1-based number of the page last requested; raised before a next-page request and lowered
     * again if that request fails.
     */
    private int mCurrentPage;
    /**
     * Set when page 1 reports no pages and no rows; after that, reaching the bottom of the list
     * requests nothing.
     */
    private boolean isInviteListEmpty;
    /**
     * Holds the latest share sheet; each tap on the share action builds a new one, and the channel
     * buttons dismiss whichever one is stored here.
     */
    private BottomDialog shareDialog;
    /**
     * Gift share data from the last successful gift request; the channel buttons refuse to share
     * while it is null.
     */
    private GiftResult mGiftResult;
    private boolean firstLoad;

    /**
     * Opens the invite screen, or the login screen instead when no user is signed in.
     */
    public static void launch(Context context) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        }  else {
            Intent intent = new Intent(context, ShareInviteActivity.class);
            context.startActivity(intent);
        }
    }
    /**
     * Same as launch but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is
     * not an Activity, such as a service or the application context.
     */
    public static void launchByNewTask(Context context) {
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launchByNewTask(context);
        }  else {
            Intent intent = new Intent(context, ShareInviteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_share_invite;
    }
    @Override
    protected void initVariables() {
        // The same event name is tracked again when the share action is tapped.
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_my_invite_friends");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        rela_invite_list_1 = (RelativeLayout) findViewById(R.id.rela_invite_list_1);

        lv_invite_friend = (LoadMoreListView)findViewById(R.id.lv_invite_friend);
        // Pull-to-refresh is off, so new pages come only from the last-item listener below.
        lv_invite_friend.setMode(PullToRefreshBase.Mode.DISABLED);
        inviteFriendAdapter = new InviteFriendAdapter(this);
        // The footer stays hidden until initDatas shows it for an empty invite list.
        lv_invite_friend.hideFooterView();
        lv_invite_friend.setAdapter(inviteFriendAdapter);
        //滚动到最后一项时加载下一页
        lv_invite_friend.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                //到最底部
                if(!isLoading && !isInviteListEmpty) {
                    // The page is advanced before the request so getInviteFriend sends the new
                    // number. Example: if the first load fails, the page drops back to 0, and
                    // reaching the bottom then requests page 1 again with the full progress bar
                    // and first-page handling; normal paging from page 1 asks for page 2 with the
                    // lighter bar.
                    mCurrentPage++;
                    if (mCurrentPage < 2) {
                        showProgressBar();
                    } else {
                        showGoogleProgressBar();
                    }
                    getInviteFriend();
                }
            }
        });

        lv_invite_friend.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Below the list's loading header (0) come the two headers from initHeaderView,
                // the list title at 2. The fixed title bar appears once the list title reaches
                // the top, and stays hidden while the profile header is still on screen.
                if (firstVisibleItem >= 2) {
                    rela_invite_list_1.setVisibility(View.VISIBLE);
                } else {  //其他情况，全部隐藏
                    rela_invite_list_1.setVisibility(View.GONE);
                }
            }
        });

        // Overlay holding the large QR code; hidden until the face-to-face option is tapped, and a
        // tap on the overlay hides it again.
        rela_qrcode_show = (RelativeLayout) findViewById(R.id.rela_qrcode_show);
        rela_qrcode_show.setOnClickListener(this);
        rela_qrcode_show.setVisibility(View.GONE);
        iv_share_code_pic_big = (ImageView) findViewById(R.id.iv_share_code_pic_big);

        initHeaderView();
    }
    private void initHeaderView(){
        // First header: profile, invite code, rules and share actions, which initDatas fills in
        // and onClick handles.
        View header = View.inflate(ShareInviteActivity.this, R.layout.header_invite_friend_list,null);
        tv_share_code = (TextView) header.findViewById(R.id.tv_share_code);
        tv_invite_rule = (TextView) header.findViewById(R.id.tv_invite_rule);
        tv_share_action = (TextView) header.findViewById(R.id.tv_share_action);
        tv_share_action.setOnClickListener(this);
        iv_user_head = (ImageView) header.findViewById(R.id.iv_user_head);
        tv_user_name = (TextView) header.findViewById(R.id.tv_user_name);
        tv_instruction = (TextView) header.findViewById(R.id.tv_instruction);
        tv_instruction.setOnClickListener(this);
        tv_share_face = (TextView) header.findViewById(R.id.tv_share_face);
        tv_share_face.setOnClickListener(this);

        View headerView2 = View.inflate(ShareInviteActivity.this, R.layout.header_invite_friend_list_title,null);
        rela_invite_list_2 = (RelativeLayout) headerView2.findViewById(R.id.rela_invite_list_2);

        // Header order matters: the scroll listener depends on the list title being the second
        // header, right after the profile header.
        lv_invite_friend.getRefreshableView().addHeaderView(header);
        lv_invite_friend.getRefreshableView().addHeaderView(headerView2);
    }

    @Override
    protected void loadData() {
        // Resets paging to page 1 so the result goes through initDatas; this relies on initViews
        // having already created the list and header views.
        mCurrentPage = 1;
        showProgressBar();
        getInviteFriend();
    }
    @Override
    protected View getEmptyView(int emptyImg, int emptyText, int emptyBtnText, View.OnClickListener onClickListener) {
        return super.getEmptyView(emptyImg, emptyText, emptyBtnText, onClickListener);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void getInviteFriend() {
        // Set before queuing the request so the last-item listener cannot start a duplicate while
        // this one runs.
        isLoading = true;
        ApiRequestManager.getInstance().add(new ApiRequest(this, new ListInvite(mCurrentPage)) {
            @Override
            public void onSuccess(Object o) {
                handleListInviteResult((ListInviteResult) o);
            }

            // super.onSuccess runs first so the base request handling still happens. Page 1 fills
            // the header and replaces the list, and any other page appends rows.
            public void handleListInviteResult(ListInviteResult result) {
                super.onSuccess(result);
                if (result != null) {
                    if (1 == mCurrentPage) {
                        // Both checks must hold: totalPage 0 with a non-empty list still counts as
                        // having data.
                        if (result.totalPage == 0 && (result.list == null || result.list.size() < 1)) {
                            isInviteListEmpty = true;
                        }
                        initDatas(result);
                    } else {
                        updateList(result);
                    }
                } else {
                    // A null result leaves the list unchanged and only shows a toast.
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_load_no_more_data));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // Undoes the increment from the last-item listener so the same page is requested
                // next time.
                mCurrentPage--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so paging is unblocked. Both progress bars are
                // hidden because either one may have been shown.
                isLoading = false;
                lv_invite_friend.onRefreshComplete();
            hideProgressBar();
            hideGoogleProgressBar();
            }
        });
    }
    private void updateList(ListInviteResult result) {
        // Appends to the rows the adapter already holds, whereas page 1 replaces them through
        // setListData.
        inviteFriendAdapter.addListData(result.list);
    }
    /**
     * 填充第一页数据
     * @param result
     */
    private void initDatas(ListInviteResult result) {
        // Only the big overlay image receives the QR code here.
        ImageDisplayUtils.displayRandomColorFaded(result.qrcode, iv_share_code_pic_big);
        // An empty invite code keeps whatever text the header layout already shows.
        if (!TextUtils.isEmpty(result.inviteCode)) {
            tv_share_code.setText(result.inviteCode);
        }
        SpannableString span= new SpannableString(AppUtils.getString(R.string.invite_rule));
        // Start and end are character offsets into the invite_rule string, with the end exclusive.
        // They must change together with that text, or the red bold style lands on the wrong
        // characters, or setSpan throws once an end passes the string length.
        span.setSpan(new TextAppearanceSpan(this, R.style.SpanTextStyle_red_bold), 58, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(this, R.style.SpanTextStyle_red_bold), 62, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(this, R.style.SpanTextStyle_red_bold), 85, 88, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(this, R.style.SpanTextStyle_red_bold), 103, 106, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_invite_rule.setText(span, TextView.BufferType.SPANNABLE);
        // Avatar and name come from stored app settings, not from the list response.
        ImageDisplayUtils.displayHeadImage(AppSettings.getInstance().getAvatar(), iv_user_head);
        tv_user_name.setText(""+AppSettings.getInstance().getUserName());
        inviteFriendAdapter.setListData(result.list);
        // The footer is shown only when page 1 came back empty.
        if(isInviteListEmpty) {
            lv_invite_friend.setFooterType(2);
            lv_invite_friend.showFooterView();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the screen's own buttons and the share sheet's buttons, because
        // shareDialogBottom registers this activity as their listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rela_qrcode_show://消除二维码
                rela_qrcode_show.setVisibility(View.GONE);
                break;
            case R.id.tv_instruction:
                RulesDialog.newInstance(AppUtils.getString(R.string.invite_instruction),AppUtils.getString(R.string.invite_rule_title)).show(getSupportFragmentManager(), "dialog_fragment");
                break;
            case R.id.tv_share_action:
                // Does not share directly: the gift request must succeed first, and its success
                // opens the share sheet.
                getGiftInfo();
                EventTracker.getInstance().trackEvent(this, "click_my_invite_friends");
                break;
            case R.id.tv_share_face://显示二维码
                rela_qrcode_show.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_share_wechat:
                // Each channel first dismisses the sheet, then shares only if gift data was
                // loaded.
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }

                if (mGiftResult == null){
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_share_failed));
                } else {
                    // 0：微信好友
                    share2Wechat(0, mGiftResult.pic, mGiftResult.weixinUrl, mGiftResult.title, mGiftResult.message);
                }
                break;
            case R.id.tv_share_moment:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if (mGiftResult == null){
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_share_failed));
                } else {
                    // 1：朋友圈
                    share2Wechat(1, mGiftResult.pic, mGiftResult.weixinUrl, mGiftResult.title, mGiftResult.message);
                }
                break;
            case R.id.tv_share_sina:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if (mGiftResult == null){
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_share_failed));
                } else {
                    // Weibo receives the share text, the weiboShare link and the image, which
                    // share2Weibo downloads first.
                    share2Weibo(mGiftResult.couponShareDetail, mGiftResult.weiboShare, mGiftResult.pic);
                }
                break;
            case R.id.tv_share_qq:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                if (mGiftResult == null){
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_share_failed));
                } else {
                    // QQ is given the image by URL, so nothing is downloaded here, unlike the
                    // WeChat and Weibo paths.
                    ShareUtils.shareToQQ(this, mGiftResult.title, mGiftResult.couponShareDetail, mGiftResult.pic, mGiftResult.weiboShare);
                }
                break;
            case R.id.tv_cancel:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                break;
        }
    }
    private void getGiftInfo() {
        // Checked again at tap time; a signed-out user is sent to login and no request is made.
        if (!AppSettings.getInstance().isLoggedIn()) {
            LoginActivity.launch(ShareInviteActivity.this);
        } else {
            // The request is keyed by the shareForFriend scene string.
            ApiRequestManager.getInstance().add(new ApiRequest(this, new GetGiftRequest("shareForFriend")) {
                @Override
                public void onSuccess(Object o) {
                    handleGiftResult((GiftResult) o);
                }

                public void handleGiftResult(GiftResult result) {
                    // A null gift result does nothing: no sheet opens and no toast appears.
                    super.onSuccess(result);
                    if (result != null) {
                        mGiftResult = result;
                        shareDialogBottom(result);
                    }

                }

                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);
                    // Failure only shows a toast, and mGiftResult keeps any earlier value.
                    ToastUtils.showToast(AppUtils.getString(R.string.toast_share_failed));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }
    private void shareDialogBottom(GiftResult result) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_share,null);
        TextView tv_share_wechat = (TextView) view.findViewById(R.id.tv_share_wechat);
        TextView tv_share_moment = (TextView) view.findViewById(R.id.tv_share_moment);
        TextView tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);
        TextView tv_share_sina = (TextView) view.findViewById(R.id.tv_share_sina);

        tv_share_wechat.setOnClickListener(this);
        tv_share_moment.setOnClickListener(this);
        tv_share_qq.setOnClickListener(this);
        tv_share_sina.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        // Each forbidden flag hides its channel; forbiddenWeixin hides both the WeChat friend and
        // Moments buttons, since both share through WeChat.
        if (result.forbiddenWeixin) {
            tv_share_wechat.setVisibility(View.GONE);
            tv_share_moment.setVisibility(View.GONE);
        }
        if (result.forbiddenQQ) {
            tv_share_qq.setVisibility(View.GONE);
        }
        if (result.forbiddenWeibo) {
            tv_share_sina.setVisibility(View.GONE);
        }

        // A new dialog is built and stored each time, replacing the reference to any earlier one.
        shareDialog = new BottomDialog(ShareInviteActivity.this, view);
        shareDialog.show();
    }
    /**
     * Downloads the share image first because the Weibo share takes a Bitmap; if the download
     * fails, a toast appears and nothing is shared.
     */
    private void share2Weibo(final String text, final String weiboShare, String mShareImg) {
        ImageLoader.getInstance().loadImage(mShareImg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(final String imageUri, final View view) {
            }
            @Override
            public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                ToastUtils.showToast(AppUtils.getString(R.string.toast_load_pic_err));
            }
            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                ShareUtils.shareToSina(ShareInviteActivity.this,text, loadedImage, weiboShare);
            }
            @Override
            public void onLoadingCancelled(final String imageUri, final View view) {
            }
        });
    }
    /**
     * transaction selects the WeChat target and is passed through unchanged. The image is
     * downloaded as a Bitmap for the web-page share; if loading fails or is cancelled, nothing is
     * shared and no message is shown.
     */
    private void share2Wechat(final int transaction, final String imageUrl, final String url, final String title, final String message) {

        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(final String imageUri, final View view) {
            }
            @Override
            public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
            }
            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                ShareUtils.shareWebpageToWeixin(transaction,url, title, message, loadedImage);
            }
            @Override
            public void onLoadingCancelled(final String imageUri, final View view) {
            }
        });
    }
}
