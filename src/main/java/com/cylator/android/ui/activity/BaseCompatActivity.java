/*
 * Base activity that hosts a subclass layout inside a shared frame and layers loading indicators,
 * dialogs and IM-driven service messages over it. onCreate builds the frame and calls the subclass
 * hooks for variables, views and data in that order. It then connects to the IM conversation
 * service if a kit exists. Each onResume refreshes the unread count, registers the unread listener
 * that onPause removes, and scans the clipboard for a share token. A matching token is sent to the
 * server and, if it resolves to a shared product, shown in a dialog that can open the product
 * page; checkUpdate runs a version check on demand.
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
import android.support.v7.app.AppCompatActivity;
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
import com.cylator.android.utils.ImageDisplayUtils;
import com.cylator.android.utils.IMManager;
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

/**
 * Activity基类
 *
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
    /**
     * Root frame from activity_main. The subclass layout sits at index 0 and overlays such as
     * progress bars are appended later, so they draw above it.
     */
    private FrameLayout mParentView;
    private View mContentView;
    private ProgressbarLayout mProgressBar;
    private CustomSmallProgressBar smallProgress;
    /**
     * These hold the dialogs currently shown so click handlers can dismiss them. updateDialog is
     * reset to null on close, which lets showUpdateDialog build a new one next time.
     */
    private BottomDialog teaseClipboardDialog;
    private BottomDialog updateDialog;

    //IM的会话service
    private IYWConversationService mConversationService;
    //IM未读消息监听器
    private IYWConversationUnreadChangeListener mConversationUnreadChangeListener;
    /**
     * Looked up again on each checkClipBoard call rather than once in onCreate.
     */
    private ClipboardManager clipboardManager;
    /**
     * Null when IMManager has no kit at creation time. In that case no conversation listener is
     * built, and the IM steps in onResume and onPause are skipped.
     */
    public YWIMKit mIMKit;
    public boolean showSplash = false;
    private ShowServiceMessageLayout guideLayout;
    /**
     * Read only once in onCreate, so changing it later through setOpenShareScreenShot neither runs
     * nor undoes initShareShot.
     */
    private boolean isOpenShareScreenShot = true;// 是否开启截屏分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView and the parentView lookup must come before init, which adds the subclass
        // layout into mParentView. initVariables runs before initViews so views can use prepared
        // values, and loadData is the last subclass hook.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mParentView = (FrameLayout) findViewById(R.id.parentView);
        init();
        initVariables();
        if (isOpenShareScreenShot) {
            initShareShot();
        }
        initViews();
        loadData();
        initIMKit();
    }


    /**
     * 初始化截屏监听
     */
    private void initShareShot() {

    }


    /***
     * 获取IM对象
     */
    private void initIMKit() {
        mIMKit = IMManager.getInstance().getIMKit();
        if (mIMKit != null) {
            // 获取服务对象
            mConversationService = mIMKit.getConversationService();
            initListeners();
        }
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        // 会话服务
        initConversationServiceAndListener();
    }

    /**
     * 会话列表监听
     */
    private void initConversationServiceAndListener() {

        // The callback posts its work to mHandler, so the count is read and serviceMessagesNumber
        // and showMessageView run on the main thread; this also holds when onResume invokes the
        // callback directly.
        mConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
            @Override
            public void onUnreadChange() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The kit and service are fetched again from IMManager on every change
                        // instead of reusing the ones saved in initIMKit.
                        YWIMKit ywimKit = IMManager.getInstance().getIMKit();
                        mConversationService = ywimKit.getConversationService();
                        int size = mConversationService.getAllUnreadCount();
                        LogUtils.logDebug("BaseActivity:New Service Message Number---" + size);
                        serviceMessagesNumber(size);
                        // Any positive count schedules showMessageView one second later. A count
                        // of zero only logs, so no message view is requested.
                        if (size > 0) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showMessageView();
                                }
                            }, 1 * 1000);
                        } else {
                            LogUtils.logDebug("BaseActivity:New Service Message Number Is Empty");
                        }

                    }
                });
            }
        };
    }

    /**
     * 未读消息数回调，由子类实现
     */
    public void serviceMessagesNumber(int sum) {

    }

    /**
     * 显示客服信息
     */
    public void showMessageView() {
        // The base version forwards to the ShowServiceMessageLayout built in init; subclasses may
        // override this public method to change what happens when unread messages exist.
        guideLayout.sendMessage();
    }

    private void init() {
        // Inflated with a null parent, so the layout_ attributes of its root are ignored and the
        // frame's default params apply. It is added at index 0 so later overlays stay on top.
        mContentView = View.inflate(this, getContentView(), null);
        mParentView.addView(mContentView, 0);
        // Created here because showMessageView and onDestroy both use it.
        guideLayout = new ShowServiceMessageLayout(this);
    }

    /**
     * Layout resource id of the subclass, inflated into the shared frame during onCreate.
     */
    protected abstract int getContentView();

    /**
     * 在initview 方法之前 处理些变量
     */
    protected abstract void initVariables();

    /***
     * 初始化视图  findviews ，view与事件绑定
     */
    protected abstract void initViews();

    /***
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 显示加载效果
     */
    public void showProgressBar() {
        // Creates and attaches the overlay only when none is shown, so repeated calls add a single
        // overlay. hideProgressBar nulls the field, so a later call creates a fresh one.
        if (mProgressBar == null) {
            mProgressBar = new ProgressbarLayout(this);
            mParentView.addView(mProgressBar);
        }
    }

    /**
     * 隐藏加载效果
     */
    public void hideProgressBar() {
        if (mProgressBar != null) {
            mParentView.removeView(mProgressBar);
            mProgressBar = null;
        }
    }

    /**
     * 显示加载效果
     *
     * @param showBackGround 是否显示背景
     */
    public void showProgressBar(boolean showBackGround) {
        // When an overlay is already present the flag is ignored and the existing background stays
        // as it was.
        if (mProgressBar == null) {
            mProgressBar = new ProgressbarLayout(this);
            mProgressBar.setRootBackground(showBackGround);
            mParentView.addView(mProgressBar);
        }
    }

    /**
     * 显示谷歌加载效果
     */
    public void showGoogleProgressBar() {
        // Same show-once pattern as showProgressBar but tracked in a separate field, so both
        // indicators can be present at once.
        if (smallProgress == null) {
            smallProgress = new CustomSmallProgressBar(this);
            mParentView.addView(smallProgress);
        }
    }

    /**
     * 隐藏谷歌加载效果
     */
    public void hideGoogleProgressBar() {
        if (smallProgress != null) {
            mParentView.removeView(smallProgress);
            smallProgress = null;
        }
    }

    public boolean isOpenShareScreenShot() {
        return isOpenShareScreenShot;
    }

    public void setOpenShareScreenShot(boolean openShareScreenShot) {
        isOpenShareScreenShot = openShareScreenShot;
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
        // The listener is invoked once directly to pick up counts that changed while paused, then
        // registered. onPause removes it, so it stays registered only while the activity is
        // resumed.
        if (mConversationUnreadChangeListener != null) {
            mConversationUnreadChangeListener.onUnreadChange();
            mConversationService.addTotalUnreadChangeListener(mConversationUnreadChangeListener);
        }
        // Runs on every resume, so a token copied in another app is picked up when the user
        // returns.
        checkClipBoard();
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mConversationUnreadChangeListener != null) {
            mConversationService.removeTotalUnreadChangeListener(mConversationUnreadChangeListener);
        }
    }

    public void checkClipBoard() {

        // Runs only above API 11 (Honeycomb), that is on level 12 and later. On older devices the
        // clipboard is not read.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            try {
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Only plain-text clips and only their first item are checked. A null text leaves
                // clipText empty, which skips the match.
                if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    String clipText = "";
                    if (clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
                        clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                    }
                    LogUtils.logDebug("clipText--------" + clipText);
                    if (!TextUtils.isEmpty(clipText)) {
                        // A token is b or B, exactly eight letters or digits, then f or F. For
                        // example, "see B1a2b3c4dF now" yields "B1a2b3c4dF", with both end letters
                        // included; only the first match is used.
                        String pattern = "[bB]{1}([0-9a-zA-Z]{8})[fF]{1}";
                        Pattern r = Pattern.compile(pattern);
                        Matcher m = r.matcher(clipText);
                        if (m.find()) {  //剪切板包含口令
                            String keyWord = m.group().toString();
                            LogUtils.logDebug("keyWord" + keyWord);
                            handleClipboard(keyWord);
                            // The clipboard is emptied right after the request is queued, before
                            // the response arrives, so the same token is not sent again on the
                            // next resume.
                            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, "")); //清空
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while reading or clearing the clipboard is logged and the check is
                // dropped for this resume.
                LogUtils.logDebug("" + e.getMessage());
            }

        }
    }

    /**
     * Set from a successful clipboard lookup and read later by showClipboardDialog and by the
     * dialog's click handler.
     */
    private HandleClipBoardResult mHandleClipBoardResult;

    private void handleClipboard(String keyword) {
        ApiRequestManager.getInstance().add(new ApiRequest<HandleClipBoardResult>(this, new HandleClipboard(keyword)) {
            @Override
            public void onSuccess(HandleClipBoardResult handleClipBoardResult) {
                // onSuccess only forwards here. handleResult calls the base onSuccess first, then
                // keeps the result only when it carries a shareProduct, which the dialog needs.
                handleResult(handleClipBoardResult);
            }

            public void handleResult(HandleClipBoardResult handleClipBoardResult) {
                super.onSuccess(handleClipBoardResult);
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
                // A failure with a null or empty message shows no toast.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    ToastUtils.showToast("" + error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /***
     * 展示剪切板口令
     *
     */
    private void showClipboardDialog() {
        // Each call inflates a new view and builds a new dialog, replacing the
        // teaseClipboardDialog reference. Views whose data is missing keep their layout defaults.
        View shareView = View.inflate(this, R.layout.dialog_tease_clipboard, null);
        shareView.findViewById(R.id.tv_look_action).setOnClickListener(clickListener);
        shareView.findViewById(R.id.iv_share_close).setOnClickListener(clickListener);
        ImageView mUserPic = (ImageView) shareView.findViewById(R.id.iv_user_pic);
        TextView mUserName = (TextView) shareView.findViewById(R.id.tv_user_name);
        ImageView mProductImg = (ImageView) shareView.findViewById(R.id.iv_product_img);
        TextView mProductName = (TextView) shareView.findViewById(R.id.name_product);
        TextView mPrice = (TextView) shareView.findViewById(R.id.tv_price);
        TextView mOriginPrice = (TextView) shareView.findViewById(R.id.tv_origin_price);
        if (mHandleClipBoardResult != null && mHandleClipBoardResult.shareProduct != null) {
            FriendTeaseListItemResult teaseInfo = mHandleClipBoardResult.shareProduct;
            if (teaseInfo.product != null) {
                ProductResult mProduct = teaseInfo.product;
                if (!TextUtils.isEmpty(mProduct.title)) {
                    mProductName.setText(mProduct.title);
                }
                // The original price is shown only when a share price exists too. With a share
                // price but no original price it is hidden; with no share price its visibility
                // stays as in the layout.
                if (!TextUtils.isEmpty(mProduct.sharePrice)) {
                    mPrice.setText("¥" + mProduct.sharePrice);
                    if (!TextUtils.isEmpty(mProduct.originalRmbPrice)) {
                        mOriginPrice.setVisibility(View.VISIBLE);
                        PriceTextHelper.setYenPrice(mOriginPrice, mProduct.sharePrice, mProduct.originalRmbPrice);
                    } else {
                        mOriginPrice.setVisibility(View.GONE);
                    }
                }
                // Only the first small picture is displayed.
                if (mProduct.smallPic != null && mProduct.smallPic.size() > 0) {
                    ImageDisplayUtils.displayRandomColorFaded(mProduct.smallPic.get(0), mProductImg);
                }
            }
            if (teaseInfo.user != null) {
                // Concatenating with an empty string turns a null nickname into the text "null"
                // rather than passing null to setText.
                mUserName.setText("" + teaseInfo.user.nickname);
                ImageDisplayUtils.displayHeadImage(teaseInfo.user.largeAvatar, mUserPic);
            }
        }
        teaseClipboardDialog = new BottomDialog(this, shareView, Gravity.NO_GRAVITY);
        Window dialogWindow = teaseClipboardDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is a fixed 800 pixels, not scaled by screen density, while the height wraps
        // the content.
        lp.width = 800; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        teaseClipboardDialog.show();
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The look action opens the product page with pid, attrId, spid as text and shareCode,
            // then closes the dialog. The close icon only dismisses it.
            switch (v.getId()) {
                case R.id.tv_look_action:
                    if (mHandleClipBoardResult.shareProduct != null && mHandleClipBoardResult.shareProduct.product != null) {
                        FriendTeaseListItemResult teaseInfo = mHandleClipBoardResult.shareProduct;
                        ProductDetailActivity.launchByNewTask(BaseCompatActivity.this, teaseInfo.product.pid, teaseInfo.product.attrId, String.valueOf(teaseInfo.spid), teaseInfo.shareCode);
                    }
                    if (teaseClipboardDialog != null) {
                        teaseClipboardDialog.dismiss();
                    }
                    break;
                case R.id.iv_share_close:
                    if (teaseClipboardDialog != null) {
                        teaseClipboardDialog.dismiss();
                    }
                    break;

            }

        }
    };


    /**
     * Manual version check. A result with needUpdate false toasts that the app is current, and
     * true opens the update dialog. A null result or a request failure toasts the failure message.
     */
    public void checkUpdate() {
        ApiRequestManager.getInstance().add(new ApiRequest<CheckUpdateResult>(this, new UpdateCheckRequest()) {
            @Override
            public void onSuccess(CheckUpdateResult checkUpdateResult) {
                handleResult(checkUpdateResult);
            }

            @Override
            public int getRequestMethod() {
                return super.getRequestMethod();
            }

            public void handleResult(CheckUpdateResult checkUpdateResult) {
                super.onSuccess(checkUpdateResult);
                if (checkUpdateResult != null) {
                    if (!checkUpdateResult.needUpdate) {
                        ToastUtils.showToast(AppUtils.getString(R.string.toast_check_update_new));
                    } else {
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

    private void showUpdateDialog(final CheckUpdateResult updateResult) {
        // The dialog is built only when none is open, so a second check while it is showing does
        // nothing. Both buttons dismiss it and null updateDialog so the next check can show it
        // again.
        if (updateDialog == null) {
            View updateView = View.inflate(this, R.layout.layout_update_dialog, null);
            updateView.findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                        updateDialog = null;
                    }
                }
            });
            updateView.findViewById(R.id.tv_update_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download link is opened with a VIEW intent only when an update is needed
                    // and the URL is not blank. Any exception from parsing or starting it, such as
                    // no app able to open the link, is ignored and the dialog still closes.
                    if (updateResult.needUpdate && !TextViewUtils.isBlankText(updateResult.androidUpdateUrl)) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(updateResult.androidUpdateUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                        updateDialog = null;
                    }
                }
            });
            // A blank message or version leaves the layout's default text in place.
            if (!TextViewUtils.isBlankText(updateResult.updateMsg)) {
                ((TextView) updateView.findViewById(R.id.tv_update_content)).setText(updateResult.updateMsg);
            }
            if (!TextViewUtils.isBlankText(updateResult.newVersion)) {
                ((TextView) updateView.findViewById(R.id.tv_update_version)).setText("最新版本：" + updateResult.newVersion);
            }
            updateDialog = new BottomDialog(this, updateView, Gravity.NO_GRAVITY);
            Window dialogWindow = updateDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = 800; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            dialogWindow.setAttributes(lp);
            updateDialog.show();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        guideLayout.removeLastView();
    }

    /**
     * Created during construction on the main thread, so runnables posted from the unread listener
     * run there. handleMessage has no cases, so the handler serves only post and postDelayed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    /****
     * 展示空视图
     */
    protected View getEmptyView(int icon, int message, int goMessage, View.OnClickListener onclikListener) {
        // Looks up vg_empty in the current hierarchy, so the subclass layout must contain it. The
        // container's own visibility is not changed here.
        View emptyView = findViewById(R.id.vg_empty);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.iv_empty);
        imageView.setImageResource(icon);
        TextView messageView = (TextView) emptyView.findViewById(R.id.tv_empty);
        // A resource id of zero or less hides the message. For example, getEmptyView(icon, 0, 0,
        // null) shows only the icon.
        if (message <= 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(AppUtils.getString(message));
        }
        TextView action_tips = (TextView) emptyView.findViewById(R.id.tv_empty_tips);
        TextView action_text = (TextView) emptyView.findViewById(R.id.tv_go);
        // With goMessage zero or less, both the tips line and the action are hidden and the
        // listener is not attached.
        if (goMessage <= 0) {
            action_text.setVisibility(View.GONE);
            action_tips.setVisibility(View.GONE);
        } else {
            action_text.setVisibility(View.VISIBLE);
            action_tips.setVisibility(View.VISIBLE);
            action_tips.setText(R.string.empty_tips);
            action_text.setText(AppUtils.getString(goMessage));
            action_text.setOnClickListener(onclikListener);
        }
        return emptyView;
    }

}
