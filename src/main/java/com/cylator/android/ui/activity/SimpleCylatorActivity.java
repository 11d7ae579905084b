/*
 * Hosts a web page in a WebView, loaded from a string resource with an app-version header after
 * the app's stored cookies are copied into the WebView cookie store. Links that use the app's own
 * scheme are caught, their JSON payload is parsed and handed to JumpRouter, and page scripts call
 * back through a bridge object for sharing, update checks and login. The open button shows a
 * statement dialog; agreeing sends the user to the guide or the main screen and records the open
 * time. The activity registers on the event bus in onCreate and unregisters in onDestroy, and a
 * successful login event reloads the page and syncs the cookies again.
 */
package com.cylator.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppContext;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.ActionResult;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.logic.JumpRouter;
import com.cylator.android.logic.ShareAction;
import com.cylator.android.logic.ShareHelper;
import com.cylator.android.logic.WebPresenter;
import com.cylator.android.view.contract.OrderView;
import com.cylator.android.view.contract.OrderDataView;
import com.cylator.android.util.AnalyticsUtils;
import com.cylator.android.util.EventBusHelper;
import com.cylator.android.util.StringUtils;
import com.cylator.android.util.TimeUtils;
import com.cylator.android.util.ToastUtils;
import com.cylator.android.util.GsonUtils;
import com.cylator.android.util.LogUtils;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ShareSuccessEvent;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.ui.Fragment.CylaTorStatementDialog;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 简版网页承载页面
 */
public class SimpleCylatorActivity extends BaseActivity implements OrderView, OrderDataView, View.OnClickListener, CylaTorStatementDialog.StatementListener {
    private TextView titleView;

    private TextView openButton;

    /**
     * Read from the simple_cylator_url string resource in initView and used only for the first
     * load.
     */
    private String url;
    /**
     * Taken from the layout in initView; onDestroy null-checks it before destroying it.
     */
    private WebView webView;

    /**
     * Built in initData with this activity serving as both of the presenter's view callbacks.
     */
    private WebPresenter presenter;
    private ShareHelper shareHelper;

    // 调用JS的share方法
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void callShare() {
        // Runs in the currently loaded page, so it has an effect only if that page defines a
        // global share function.
        webView.loadUrl("javascript:share()");
    }

    @Override
    public void onOrderResult(UserOrder.ResultEntity result) {

    }

    @Override
    public void onCancelOrderSuccess() {
        ToastUtils.show(AppContext.getResString(R.string.toast_cancel_order_success));
        // The cancel succeeded, so the screen closes right after the toast.
        finish();
    }

    @Override
    public void onActionResult(ActionResult result) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_cylator;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SimpleCylatorActivity.class);
        context.startActivity(intent);
    }

    /**
     * 以新任务栈启动
     *
     * @param context
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, SimpleCylatorActivity.class);
        // This flag lets a context that is not an activity, such as the application context, start
        // this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onStatementAgree(boolean agree) {
        // Only agreement moves on; a refusal is logged and the user stays on this page.
        LogUtils.info("Statement onAgree = " + agree);
        if (agree) {
            openHomeOrGuide();
        }
    }

    /**
     * Picks the next screen and decides whether it should show its alert. A first launch goes to
     * the guide with the alert on. Otherwise the alert is on only if at least 86400 seconds have
     * passed since the last recorded open: last open 1000 and now 87400 gives a gap of 86400, so
     * the alert is on, while now 87399 turns it off. Both branches then record the current time
     * and close this screen.
     */
    private void openHomeOrGuide() {
        //如果未进入过引导页面,则跳转
        if (AppSettings.getInstance().isFirstOpen()) {
            GuideActivity.start(this);
            AppSettings.getInstance().setNeedShowAlert(true);
        } else {
            int lastTime = AppSettings.getInstance().getLastOpenTime();
            //超过一天(24*60*60)
            if (TimeUtils.getCurrentSeconds() - lastTime >= 86400) {
                AppSettings.getInstance().setNeedShowAlert(true);
            } else {
                AppSettings.getInstance().setNeedShowAlert(false);
            }
            MainActivity.start(this);
        }
        // Recorded after the comparison, so the next launch measures its gap from this open.
        AppSettings.getInstance().setLastOpenTime(TimeUtils.getCurrentSeconds());
        finish();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        AnalyticsUtils.getInstance().onEvent(AppContext.getContext(), "click_web_view");
        // The presenter reports back through this activity's order callbacks.
        presenter = new WebPresenter(this, this);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title);
        openButton = findViewById(R.id.tv_to_open);
        openButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.wv_content);

        // 声明WebSettings子类
        WebSettings webSettings = webView.getSettings();

        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        //支持自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and scales it down to fit the screen.
        webSettings.setUseWideViewPort(true);     //支持HTML标签里自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        // 地理定位
        webSettings.setGeolocationEnabled(true);

        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);

        // 允许无需用户手势播放媒体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This setting exists only from API 17, hence the version check.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, compatibility mode lets an HTTPS page load some HTTP sub-resources
            // instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.requestFocus();
        // Both clients are field initializers, so they already exist when initView attaches them
        // here.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Only methods marked @JavascriptInterface are visible to the page on API 17 and later.
        webView.addJavascriptInterface(new CylatorJsBridge(this), "cylator");

        //同步cookies
        syncCookies(this);

        Map<String, String> extraHeaders = new HashMap<>();
        // Extra headers apply only to this initial request, not to links the page opens later.
        extraHeaders.put("bingo_version", AppContext.getVersionName());
        url = AppContext.getResString(R.string.simple_cylator_url);
        LogUtils.debug("url:" + url);
        webView.loadUrl(url, extraHeaders);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.debug("onPageFinished-----");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtils.debug("shouldInterceptRequest----" + url);
            return super.shouldInterceptRequest(view, url);
        }

        // Only URLs that start with the app's openapp prefix are handled here. Returning true
        // stops the WebView from loading them; every other URL returns false and loads normally.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug("shouldOverrideUrlLoading----" + url);
            if (!StringUtils.isEmpty(url) && url.startsWith("cylator://openapp?params")) {
                String result = "";
                try {
                    result = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LogUtils.debug("" + result);
                try {
                    // Splits at the first '=' only, so '=' characters inside the JSON payload are
                    // kept.
                    String jumpData = result.substring(result.indexOf("=") + 1);
                    LogUtils.debug("jumpData--------" + jumpData);
                    if (!TextUtils.isEmpty(jumpData)) {
                        // Gson needs the TypeToken to know which class to build from the JSON.
                        Type type = new TypeToken<BannerTypeResult>() {
                        }.getType();
                        BannerTypeResult banner = GsonUtils.getGson().fromJson(jumpData, type);
                        JumpRouter.jump(SimpleCylatorActivity.this, banner);
                    }
                } catch (Exception ex) {
                    // A JSON or routing failure is only logged; the link is still consumed below,
                    // so the WebView never tries to load the custom scheme.
                    LogUtils.debug(ex.getMessage());
                }
                return true;
            }
            return false;
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The progress value, from 0 to 100, is only logged; no progress bar is updated.
            LogUtils.debug("newProgress------" + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            //这里可以获取网站的title
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back walks the page history first and closes the activity only when there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_to_open:
                // The dialog reports the user's choice back to onStatementAgree.
                CylaTorStatementDialog.newInstance(this).show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Subscribe
    public void onShareSuccess(ShareSuccessEvent event) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so the bus drops its reference to this activity
        // when it is destroyed.
        EventBusHelper.register(this);
    }

    /**
     * 监听登录事件
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        LogUtils.debug("jlb onLoginSuccess");
        // Only a successful login state reloads the page and copies the new session cookies into
        // the WebView.
        if (event.loginState) {
            webView.reload();
            syncCookies(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so that no bus event reaches a WebView that has already been
        // destroyed.
        EventBusHelper.unregister(this);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onEmptyData() {

    }

    @Override
    public void onPrompt(String message) {

    }

    @Override
    public void onFinishWithMessage(String message) {
        // The toast is shown before finish so the message is still visible while the screen
        // closes.
        ToastUtils.show(message);
        finish();
    }

    @Override
    public void onMessage(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onNotice(String message) {

    }

    @Override
    public void onOpenProductDetail(String productId) {
        // Opens the product page in place of this screen rather than on top of it.
        ProductDetailActivity.start(this, productId);
        finish();
    }

    /**
     * Exposed to page scripts as window.cylator. The WebView calls these methods on its own
     * background thread, so each one posts its work to the UI thread before touching views or
     * starting activities.
     */
    public class CylatorJsBridge {
        Context context;

        public CylatorJsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void onShareInfo(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Parsing returns null for empty input or any malformed pair, and in that case
                    // nothing is shared.
                    ShareEntity entity = parseShareEntity(json);
                    if (entity != null) {
                        new ShareAction(2, SimpleCylatorActivity.this, entity).share();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onShowShareButton(boolean isShow) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        @JavascriptInterface
        public void onShowShareDialog(final String json) {
            // Handled exactly like onShareInfo: the pairs are parsed and a share starts only if
            // parsing succeeds.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareEntity entity = parseShareEntity(json);
                    if (entity != null) {
                        new ShareAction(2, SimpleCylatorActivity.this, entity).share();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onUpdateApk() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Delegates to checkUpdate on the UI thread.
                    checkUpdate();
                }
            });

        }

        @JavascriptInterface
        public void onUserLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page reloads only when a LoginEvent with loginState true arrives later
                    // through onLoginEvent.
                    LoginActivity.start(SimpleCylatorActivity.this);
                }
            });
        }
    }

    // 解析网页传来的分享参数
    private ShareEntity parseShareEntity(String eventData) {
        // Expects a query-style string such as "title=Hi&message=a%26b", which may be wrapped in
        // one pair of double quotes. The quotes are stripped, the text is split on '&', and each
        // pair is decoded and split at its first '='. In the example this gives title Hi and
        // message a&b.
        if (TextUtils.isEmpty(eventData)) {
            return null;
        }
        // Removes at most one quote at each end; quotes inside the text are left alone.
        if (eventData.startsWith("\"")) {
            eventData = eventData.substring(1);
        }
        if (eventData.endsWith("\"")) {
            eventData = eventData.substring(0, eventData.length() - 1);
        }
        ShareEntity entity = new ShareEntity();
        // Splitting before decoding keeps an encoded %26 inside a value from being taken as a
        // separator.
        String[] dataArray = eventData.split("&");
        for (int i = 0; i < dataArray.length; i++) {
            String output = null;
            try {
                output = URLDecoder.decode(dataArray[i], "UTF-8");
                LogUtils.debug("output:" + output);

                int position = output.indexOf("=");
                // A pair with no '=' gives position -1, so substring(0, -1) throws and the whole
                // entity becomes null.
                String key = output.substring(0, position);
                String value = output.substring(position + 1, output.length());

                // When a key repeats, the later value wins. forbiddenComment is accepted but not
                // stored, and unknown keys are only logged.
                switch (key) {
                    case "weixinUrl":
                        entity.weixinUrl = value;
                        break;
                    case "weiboShare":
                        entity.weiboShare = value;
                        break;
                    case "title":
                        entity.title = value;
                        break;
                    case "message":
                        entity.message = value;
                        break;
                    case "pic":
                        entity.pic = value;
                        break;
                    case "url":
                        entity.url = value;
                        break;
                    case "forbiddenComment":
                        break;
                    default:
                        LogUtils.debug("default:" + key);
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // A single bad pair discards every field parsed so far, not just that pair.
                return null;
            }
        }
        return entity;
    }

    /**
     * 通知网页分享回调
     */
    private void notifyShareCallback() {
        webView.loadUrl("javascript:shareCallback(1)");
    }

    // 实现web端和native交互，共享cookie
    private void syncCookies(Context context) {
        // Copies the stored cookie string into the WebView store for a fixed domain. The string is
        // split on ';', so "a=1; b=2" gives "a=1" and " b=2", each set as its own cookie.
        final android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        String cookieStr = AppSettings.getInstance().getCookie();
        AppSettings.getInstance().getLoginName();
        // With no stored cookie, the existing WebView cookies are left as they are.
        if (TextUtils.isEmpty(cookieStr)) {
            return;
        }
        final String[] cookies = cookieStr.split(";");
        // A string made only of separators, such as ";;", splits into an empty array and stops
        // here.
        if (cookies == null || cookies.length == 0) {
            return;
        }
        // createInstance must come before the CookieSyncManager.getInstance call on the older-API
        // path, which fails if no instance exists.
        CookieSyncManager.createInstance(context);
        cookieManager.setAcceptCookie(true);
        final String domain = ".cylator.com";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removal is asynchronous on API 21 and later. Setting the cookies inside the callback
            // keeps the removal from wiping them, since cookies set without an expiry are session
            // cookies themselves.
            cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    for (String str : cookies) {
                        cookieManager.setCookie(domain, str);
                    }
                    // flush writes the new cookies to persistent storage.
                    cookieManager.flush();
                }
            });
            // Returns so the older-API steps below never run after the asynchronous path.
            return;
        }
        // Before API 21 the removal is synchronous, so the new cookies can be set straight after
        // it and then synced.
        cookieManager.removeSessionCookie();
        for (String str : cookies) {
            cookieManager.setCookie(domain, str);
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onOrderDetail(UserOrder order) {

    }

    @Override
    public void onOrderStatus(OrderStatus result) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same history-first rule as the back button; otherwise
        // the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
