/*
 * Base class for the app's screens: it hosts each subclass's layout in a shared frame and adds
 * app-wide behaviour. onCreate inflates the subclass content into parentView at index 0, calls
 * initVariables, initViews and loadData in that order, then connects to the IM kit. Each resume
 * reports to the analytics agent, refreshes and registers the unread-message listener, and scans
 * the clipboard for a share code whose server result is shown in a product dialog. Each pause
 * unregisters the listener. checkUpdate lets subclasses run a version check that ends in a toast
 * or an update dialog.
 */
package com.cylator.android.ui.activity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.api.HandleClipboard;
import com.cylator.android.api.UpdateCheckRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.CheckUpdateResult;
import com.cylator.android.bean.FriendTeaseListItemResult;
import com.cylator.android.bean.HandleClipBoardResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.utils.IMManager;
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.widget.BottomDialog;
import com.cylator.android.widget.CustomSmallProgressBar;
import com.cylator.android.widget.ProgressbarLayout;
import com.cylator.android.widget.ShowServiceMessageLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * The subclass's inflated layout, kept as the bottom child of mParentView.
     */
    private View mContentView;
    private FrameLayout mParentView;
    public boolean showSplash = false;//是否显示splash动画
    /**
     * Created in init, used by showMessageView, and told to remove its last view in onDestroy.
     */
    private ShowServiceMessageLayout guideLayout;

    private ProgressbarLayout mProgressBar;
    private CustomSmallProgressBar smallProgress;

    /**
     * Null when IMManager has no kit; in that case no unread listener is created and the resume
     * and pause registration steps are skipped.
     */
    public YWIMKit mIMKit;
    private IYWConversationService mConversationService;//对话服务
    /**
     * Created only when the IM kit exists; registered in onResume and removed in onPause, so it is
     * attached only between those two calls.
     */
    private IYWConversationUnreadChangeListener mConversationUnreadChangeListener;

    private boolean isOpenShareScreenShot = true;

    private BottomDialog teaseClipboardDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shell layout supplies the parentView frame that every subclass's content and
        // overlays go into.
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mParentView = (FrameLayout) findViewById(R.id.parentView);

        // init must come first because it inflates the subclass layout, so that the findViewById
        // calls in initViews can reach subclass views. initVariables runs before initViews so that
        // fields such as presenters exist when listeners are wired.
        init();
        initVariables();
        if (isOpenShareScreenShot) {
        }
        initViews();
        loadData();
        // IM setup runs last, after all the subclass hooks.
        initIMKit();
    }

    private void initShareShot() {

    }

    private void initIMKit() {
        mIMKit = IMManager.getInstance().getIMKit();
        if (mIMKit != null) {
            mConversationService = mIMKit.getConversationService();
            initListeners();
        }
    }

    //初始化消息监听器
    private void initListeners() {
        initConversationServiceAndListener();
    }

    //初始化对话监听
    private void initConversationServiceAndListener() {
        mConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
            @Override
            public void onUnreadChange() {
                // Posting to mHandler runs the count and the UI work on the thread whose looper
                // the handler was built with, the one that constructed the activity.
                mHandler.post(new Runnable() {
                    public void run() {
                        // The kit and its conversation service are fetched afresh from IMManager
                        // rather than taken from the cached fields.
                        YWIMKit mKit = IMManager.getInstance().getIMKit();
                        mConversationService = mKit.getConversationService();
                        //客服消息数量
                        int unreadCount = mConversationService.getAllUnreadCount();
                        LogUtils.logDebug("BaseActivity:New Service Message Number---" + unreadCount);
                        // Subclasses receive the total through serviceMessagesNumber; when it is
                        // above zero, the hint message follows after a 1000 ms delay.
                        serviceMessagesNumber(unreadCount);
                        if (unreadCount > 0) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showMessageView();
                                }
                            }, 1000);
                        } else {
                            LogUtils.logDebug("BaseActivity:New Service Message Number Is Empty");
                        }
                    }
                });
            }
        };
    }

    /**
     * Hook for subclasses that display the unread count; this base version does nothing.
     */
    public void serviceMessagesNumber(int unreadMessageNumber) {
    }

    /**
     * 显示引导标注语
     */
    public void showMessageView() {
        guideLayout.sendMessage();
    }

    protected abstract int getContentView();

    protected abstract void initVariables();

    protected abstract void initViews();

    protected abstract void loadData();

    private void init() {
        // Inserted at index 0 so that views added to the frame later, such as progress bars, draw
        // above the content.
        mContentView = View.inflate(this, getContentView(), null);
        mParentView.addView(mContentView, 0);
        guideLayout = new ShowServiceMessageLayout(this);
    }

    /**
     * Built during construction, so it is bound to that thread's looper. It is used only to run
     * posted Runnables, and handleMessage acts on no message code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };


    /**
     * 显示进度条
     */
    public void showProgressBar() {
        // The null check means repeated calls add at most one overlay; hideProgressBar clears the
        // field so that a later call builds a new one.
        if (mProgressBar == null) {
            mProgressBar = new ProgressbarLayout(this);
            mParentView.addView(mProgressBar);
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        if (mProgressBar != null) {
            mParentView.removeView(mProgressBar);
            mProgressBar = null;
        }
    }

    /**
     * 显示进度条，背景是否透明
     */
    public void showProgressBar(boolean transparent) {
        // If a bar is already showing, the transparency argument has no effect.
        if (mProgressBar == null) {
            mProgressBar = new ProgressbarLayout(this);
            mProgressBar.setRootBackground(transparent);
            mParentView.addView(mProgressBar);
        }
    }

    /**
     * 显示谷歌进度条
     */
    public void showGoogleProgressBar() {
        // Tracked apart from mProgressBar, so both indicators can be on screen at once and each
        // has its own hide method.
        if (smallProgress == null) {
            smallProgress = new CustomSmallProgressBar(this);
            mParentView.addView(smallProgress);
        }
    }

    /**
     * 隐藏谷歌进度条
     */
    public void hideGoogleProgressBar() {
        if (smallProgress != null) {
            mParentView.removeView(smallProgress);
            smallProgress = null;
        }
    }


    /**
     * 是否使用分享截图功能
     */
    public boolean isOpenShareScreenShot() {
        return isOpenShareScreenShot;
    }

    public void setOpenShareScreenShot(boolean isOpenShareScreenShot) {
        this.isOpenShareScreenShot = isOpenShareScreenShot;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Calling the listener once by hand refreshes the count for changes made while paused, and
        // the registration then keeps it current.
        if (mConversationUnreadChangeListener != null) {
            mConversationUnreadChangeListener.onUnreadChange();
            mConversationService.addTotalUnreadChangeListener(mConversationUnreadChangeListener);
        }
        // Runs on every resume, so a share code copied in another app is picked up when the user
        // comes back.
        checkClipBoard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        if (mConversationUnreadChangeListener != null) {
            // Pairs with the registration in onResume.
            mConversationService.removeTotalUnreadChangeListener(mConversationUnreadChangeListener);
        }
    }

    /**
     * Latest resolved share result. It is set only when it carries a shareProduct, and it is read
     * by showClipboardDialog and by the dialog's click listener.
     */
    private HandleClipBoardResult mHandleClipBoardResult;

    /**
     * 检测剪贴板中 b + 8位字母数字 + f 格式的口令
     */
    public void checkClipBoard() {
        // HONEYCOMB is API 11, so the check runs only on API 12 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            try {
                ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Nothing happens unless a primary clip exists and is plain text. Only its first
                // item is read, and null text becomes an empty string, which ends the check.
                if (!clipBoard.hasPrimaryClip()) {
                } else if (!clipBoard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                } else {
                    String resultText = "";
                    if (clipBoard.getPrimaryClip().getItemAt(0).getText() != null) {
                        resultText = clipBoard.getPrimaryClip().getItemAt(0).getText().toString();
                    }
                    LogUtils.logDebug("clipText--------" + resultText);
                    if (!TextUtils.isEmpty(resultText)) {
                        // find() takes the first match anywhere in the text: a b or B, exactly
                        // eight ASCII letters or digits, then an f or F. For "copy b12AB34cdF now"
                        // the keyword is "b12AB34cdF"; "b1234567f" has only seven middle
                        // characters and does not match.
                        Matcher matcher = Pattern.compile("[bB]{1}([0-9a-zA-Z]{8})[fF]{1}")
                                .matcher(resultText);
                        if (matcher.find()) {
                            String keyWord = matcher.group().toString();
                            LogUtils.logDebug("keyWord" + keyWord);
                            handleClipboard(keyWord);
                            // After a match the clipboard is replaced with empty text, so the same
                            // code is not sent again on the next resume.
                            clipBoard.setPrimaryClip(ClipData.newPlainText(null, ""));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading or matching is only logged, and the screen carries on.
                LogUtils.logDebug("" + e.getMessage());
            }
        }
    }

    private void handleClipboard(String keyWrod) {
        // Sent through the shared ApiRequestManager; the success handler casts the response to
        // HandleClipBoardResult.
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new HandleClipboard(keyWrod)) {

                    @Override
                    public void onSuccess(Object result) {
                        handleClipboardResult((HandleClipBoardResult) result);
                    }

                    public void handleClipboardResult(HandleClipBoardResult handleClipBoardResult) {
                        super.onSuccess(handleClipBoardResult);
                        // Only a result with a shareProduct is kept and shown; anything else is
                        // logged and dropped.
                        if (handleClipBoardResult != null && handleClipBoardResult.shareProduct != null) {
                            mHandleClipBoardResult = handleClipBoardResult;
                            showClipboardDialog();
                        } else {
                            LogUtils.logDebug("handleClipBoardResult is null ！");
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        // A failure shows its message as a toast only when that message is
                        // non-empty.
                        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            ToastUtils.showToast("" + error.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
        );
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_look_action://点击查看
                    // Opens the shared product's detail page in a new task, passing the product
                    // id, the attribute id, the share id as text and the share code. The dialog is
                    // dismissed whether or not a product was present.
                    if (mHandleClipBoardResult.shareProduct != null && mHandleClipBoardResult.shareProduct.product != null) {
                        FriendTeaseListItemResult teaseListItemResult = mHandleClipBoardResult.shareProduct;
                        ProductDetailActivity.launchByNewTask(BaseActivity.this, teaseListItemResult.product.pid, teaseListItemResult.product.attrId, String.valueOf(teaseListItemResult.spid), teaseListItemResult.shareCode);
                    }
                    if (teaseClipboardDialog != null) {
                        teaseClipboardDialog.dismiss();
                    }
                    break;
                case R.id.iv_share_close://点击关闭
                    if (teaseClipboardDialog != null) {
                        teaseClipboardDialog.dismiss();
                    }
                    break;
            }
        }
    };

    private void showClipboardDialog() {
        // A new dialog view is inflated on every call, and teaseClipboardDialog is replaced by the
        // newly built dialog.
        View dialogView = View.inflate(this, R.layout.dialog_tease_clipboard, null);
        View lookActionView = dialogView.findViewById(R.id.tv_look_action);
        lookActionView.setOnClickListener(clickListener);
        View clossView = dialogView.findViewById(R.id.iv_share_close);
        clossView.setOnClickListener(clickListener);
        ImageView user_pic = (ImageView) dialogView.findViewById(R.id.iv_user_pic);
        TextView name = (TextView) dialogView.findViewById(R.id.tv_user_name);
        ImageView productImg = (ImageView) dialogView.findViewById(R.id.iv_product_img);
        TextView productName = (TextView) dialogView.findViewById(R.id.name_product);
        TextView tvPrice = (TextView) dialogView.findViewById(R.id.tv_price);
        TextView tvWebPrice = (TextView) dialogView.findViewById(R.id.tv_origin_price);

        if (mHandleClipBoardResult != null && mHandleClipBoardResult.shareProduct != null) {
            FriendTeaseListItemResult teaseListItemResult = mHandleClipBoardResult.shareProduct;
            if (teaseListItemResult.product != null) {
                ProductResult productResult = teaseListItemResult.product;
                // Each field is filled only when its data is present; otherwise the layout's own
                // content stays.
                if (!TextUtils.isEmpty(productResult.title)) {
                    productName.setText(productResult.title);
                }
                // The original-price view is touched only when a share price exists. It is shown,
                // formatted by PriceTextHelper from both prices, when originalRmbPrice is
                // non-empty, and hidden otherwise.
                if (!TextUtils.isEmpty(productResult.sharePrice)) {
                    tvPrice.setText("¥" + productResult.sharePrice);
                    if (!TextUtils.isEmpty(productResult.originalRmbPrice)) {
                        tvWebPrice.setVisibility(View.VISIBLE);
                        PriceTextHelper.setYenPrice(tvWebPrice, productResult.sharePrice, productResult.originalRmbPrice);
                    } else {
                        tvWebPrice.setVisibility(View.GONE);
                    }
                }
                //显示随机图
                if (productResult.smallPic != null && productResult.smallPic.size() > 0) {
                    // Only the first entry of smallPic is displayed.
                    ImageDisplayUtils.displayRandomColorFaded(productResult.smallPic.get(0), productImg);
                }
            }

            if (teaseListItemResult.user != null) {
                name.setText("" + teaseListItemResult.user.nickname);
                String urlAvatar = teaseListItemResult.user.largeAvatar;
                ImageDisplayUtils.displayHeadImage(urlAvatar, user_pic);
            }
        }
        teaseClipboardDialog = new BottomDialog(this, dialogView, 0);
        Window window = teaseClipboardDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is a fixed 800 pixels and height wraps the content; the update dialog uses the
        // same sizing.
        layoutParams.width = 800;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        teaseClipboardDialog.show();
    }

    /**
     * Non-null only while the update dialog is up; both of its buttons dismiss it and reset this
     * field to null.
     */
    private BottomDialog updateDialog;

    /**
     * 检测版本更新信息
     */
    public void checkUpdate() {
        ApiRequestManager.getInstance().add(
                new ApiRequest(this, new UpdateCheckRequest()) {

                    @Override
                    public void onSuccess(Object result) {
                        handleUpdateResult((CheckUpdateResult) result);
                    }

                    @Override
                    public int getRequestMethod() {
                        return super.getRequestMethod();
                    }

                    public void handleUpdateResult(CheckUpdateResult checkUpdateResult) {
                        super.onSuccess(checkUpdateResult);
                        // A null result and a request failure both show the check-failed toast.
                        // needUpdate false shows the up-to-date toast; otherwise the update dialog
                        // opens.
                        if (checkUpdateResult != null) {
                            if (!checkUpdateResult.needUpdate) {//不需要更新
                                ToastUtils.showToast(AppUtils.getString(R.string.toast_check_update_new));
                            } else {//有新版本
                                showUpdateDialog(checkUpdateResult);
                            }
                        } else {
                            ToastUtils.showToast(AppUtils.getString(R.string.toast_check_update_failed));
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        LogUtils.logDebug("" + error.getMessage());
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_check_update_failed));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void showUpdateDialog(final CheckUpdateResult checkUpdateResult) {
        // A second call while the dialog is up does nothing, so at most one update dialog shows at
        // a time.
        if (updateDialog == null) {
            View updateView = View.inflate(this, R.layout.layout_update_dialog, null);
            View closeUpdate = updateView.findViewById(R.id.iv_close_dialog);
            closeUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                        updateDialog = null;
                    }
                }
            });
            View updateOk = updateView.findViewById(R.id.tv_update_ok);
            updateOk.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download link opens through ACTION_VIEW only when needUpdate is
                            // set and the URL is not blank. An exception from startActivity, for
                            // example when no app handles the link, is ignored, and the dialog
                            // closes either way.
                            if (checkUpdateResult.needUpdate) {//有新版本
                                if (!TextViewUtils.isBlankText(checkUpdateResult.androidUpdateUrl)) {//下载链接不为空，去下载
                                    try {
                                        Intent i = new Intent();
                                        i.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(checkUpdateResult.androidUpdateUrl);
                                        i.setData(content_url);
                                        startActivity(i);
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            if (updateDialog != null) {
                                updateDialog.dismiss();
                                updateDialog = null;
                            }
                        }
                    }
            );
            //更新信息
            if (!TextViewUtils.isBlankText(checkUpdateResult.updateMsg)) {
                TextView tvUpdateMsg = (TextView) updateView.findViewById(R.id.tv_update_content);
                tvUpdateMsg.setText(checkUpdateResult.updateMsg);
            }
            //更新版本
            if (!TextViewUtils.isBlankText(checkUpdateResult.newVersion)) {
                TextView tvUpdateVersion = (TextView) updateView.findViewById(R.id.tv_update_version);
                tvUpdateVersion.setText("最新版本：" + checkUpdateResult.newVersion);
            }

            updateDialog = new BottomDialog(this, updateView, 0);
            Window window = updateDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = 800;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            updateDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets guideLayout remove its last view as the activity is destroyed.
        guideLayout.removeLastView();
    }
}
