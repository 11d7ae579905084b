/*
 * Hosts a web page inside the app and links it to native features. The launch helpers pack url,
 * title, type and order ids into an Intent; initVariables reads them back, and initViews sets up
 * the WebView, injects the stored cookies and loads the URL with a version header. mType picks the
 * screen chrome: TYPE_SHOW_SHARE shows a share icon, and TYPE_SEARCH shows the current URL, a load
 * bar and a buy button that resolves the page to a product. Page script calls native code through
 * the bridge named "cylator", and native code answers with javascript: URLs. Bus subscribers,
 * registered in onCreate and removed in onDestroy, reload on login and report share success back
 * to the page.
 */
package com.cylator.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylator.android.R;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.AppUtils;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ShareSuccessEvent;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.ProductUrlPresenter;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.presenter.UserOrderPresenter;
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.ui.interfaces.IGetProductByUrlView;
import com.cylator.android.ui.interfaces.IUserOrderView;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.EventTracker;
import com.cylator.android.utils.GsonProvider;
import com.cylator.android.utils.LogUtils;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * description: 网页
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, IGetProductByUrlView, IUserOrderView {

    /**
     * Matched by exact string equality in shouldInterceptRequest, so any added query or trailing
     * character lets the request go to the network as usual.
     */
    private static String ORDER_PAY = "app://orderDetail/orderPay";
    private static String ORDER_CANCEL = "app://orderDetail/orderCancel";
    /**
     * 带分享按钮
     */
    public static int TYPE_SHOW_SHARE = 1;
    /**
     * 没有分享按钮
     */
    public static int TYPE_NORMAL = 2;

    /**
     * Search mode shows the URL text, the load bar and the buy button, and hides the title.
     */
    public static int TYPE_SEARCH = 3;


    /**
     * Loaded once in initViews; later navigation does not change this field, so code that needs
     * the live page uses mWvContent.getUrl() instead.
     */
    private String mUrl;

    /**
     * Set only by launchByOrder; for every other launch it stays null, and the pay and cancel
     * handlers pass that null along unchanged.
     */
    private String mOid;
    private String mOrderNumber;

    private String mTitle;
    /**
     * Starts as the Intent's value or TYPE_NORMAL; the bridge can later switch it to
     * TYPE_SHOW_SHARE, which also makes onShareSuccess forward events to the page.
     */
    private int mType = TYPE_NORMAL;
    /**
     * Intent action that marks an order launch; initVariables reads oid and orderNumber only when
     * this action is present.
     */
    private static String ACTION_BY_ORDER = "action_by_order";

    private WebView mWvContent;
    private TextView tv_title;
    private ImageView iv_share;
    private LinearLayout liner_search_buy;

    private ProgressBar pb_search;
    private TextView tv_search_buy;
    private TextView tv_current_url;
    private ProgressBar pb_loading_url;

    private ProductUrlPresenter mGetProductByUrlPresenter;
    private UserOrderPresenter mUserOrderPresenter;

    /**
     * Every registered instance receives the event, but only one in share mode tells its page, so
     * ordinary pages ignore shares made elsewhere.
     */
    @Subscribe
    public void onShareSuccess(ShareSuccessEvent shareSuccessEvent) {
        if (mType == TYPE_SHOW_SHARE) {
            LogUtils.logDebug("jlb onShareSuccess");
            sendShareSuccess();
        }
    }

    @Subscribe
    public void onLoginSuccess(LoginEvent loginEvent) {
        LogUtils.logDebug("jlb onLoginSuccess");
        // On a successful login the page is reloaded and the freshly stored cookie string is
        // copied into the WebView cookie store; a failed login leaves the page untouched.
        if (loginEvent.loginState) {
            mWvContent.reload();
            syncCookies(WebViewActivity.this);
        }
    }

    /**
     * 启动网页查看器
     *
     * @param context 上下文
     * @param url     url
     */
    public static void launch(Context context, String url) {
        // Passes no title and no type, so the page's own title and TYPE_NORMAL are used.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void launch(Context context, String url, int type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; the action tells
     * initVariables to read the order ids.
     */
    public static void launchByOrder(Context context, String url, String oid, String orderNumber) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setAction(ACTION_BY_ORDER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("oid", oid);
        intent.putExtra("orderNumber", orderNumber);
        context.startActivity(intent);
    }

    /**
     * Same as the plain launch, but usable from a non-Activity context.
     */
    public static void launchByNewTask(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes the @Subscribe methods above live; onDestroy undoes it.
        ButterKnife.bind(this);
        EventBusHelper.register(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initVariables() {
        EventTracker.getInstance().trackEvent(AppUtils.getContext(), "click_web_view");
        mGetProductByUrlPresenter = new ProductUrlPresenter(this, this);
        // initViews relies on mUrl, mTitle and mType set here; a missing "type" extra falls back
        // to TYPE_NORMAL.
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("url");
            mTitle = getIntent().getStringExtra("title");
            mType = getIntent().getIntExtra("type", TYPE_NORMAL);

            // Launches without an action return null, so the null check comes before equals.
            if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_BY_ORDER)) {
                mOid = getIntent().getStringExtra("oid");
                mOrderNumber = getIntent().getStringExtra("orderNumber");
            }
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // mTitle may be null here, and onReceivedTitle then fills in the page's own title.
        tv_title.setText(mTitle);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        if (mType == TYPE_SHOW_SHARE) {
            iv_share.setVisibility(View.VISIBLE);
        } else {
            iv_share.setVisibility(View.GONE);
        }
        pb_loading_url = (ProgressBar) findViewById(R.id.pb_loading_url);
        pb_loading_url.setVisibility(View.GONE);

        liner_search_buy = (LinearLayout) findViewById(R.id.liner_search_buy);
        pb_search = (ProgressBar) findViewById(R.id.pb_search);
        tv_current_url = (TextView) findViewById(R.id.tv_current_url);

        tv_search_buy = (TextView) findViewById(R.id.tv_search_buy);
        tv_search_buy.setOnClickListener(this);
        if (mType == TYPE_SEARCH) {
            liner_search_buy.setVisibility(View.VISIBLE);
            pb_loading_url.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
        } else {
            liner_search_buy.setVisibility(View.GONE);
            pb_loading_url.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
        }

        mWvContent = (WebView) findViewById(R.id.wv_content);
        WebSettings settings = mWvContent.getSettings();
        settings.setJavaScriptEnabled(true);// 启用js
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport together with overview mode makes a wide page zoom out to fit the screen
        // width.
        settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);//自适应屏幕
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // 允许页面加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources; the setting
            // exists only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWvContent.requestFocus();// 触摸焦点起作用
        mWvContent.setWebViewClient(webViewClient);
        mWvContent.setWebChromeClient(webChromeClient);
        // Page script sees this object as window.cylator. Its @JavascriptInterface methods run on
        // a WebView worker thread, which is why each one moves its work onto the UI thread.
        mWvContent.addJavascriptInterface(new JavascriptBridge(this), "cylator");

        // Cookies are pushed before loadUrl so the first request can carry them.
        syncCookies(this);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The WebView attaches extra headers only to this one loadUrl call; links the user follows
        // later go out without "bingo_version".
        extraHeaders.put("bingo_version", AppUtils.getVersionName());
        LogUtils.logDebug("url:" + mUrl);
        setTvCurrentUrl(mUrl);

        mWvContent.loadUrl(mUrl, extraHeaders);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Walks back through the WebView history first and closes the screen only when
                // there is no page to go back to.
                if (mWvContent.canGoBack()) {
                    mWvContent.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_share:
                getShareInfo();
                break;
            case R.id.tv_search_buy:
                // Uses the URL the WebView is showing now, not mUrl, so the lookup resolves the
                // page the user browsed to; a blank URL does nothing.
                String currentURL = mWvContent.getUrl();
                if (!TextViewUtils.isBlankText(currentURL)) {
                    // Hides the page-load bar and starts the search bar before the request; the
                    // result arrives in getProductByUrlSuccess or getProductByUrlFailed.
                    stopUrlProgress();
                    startProgress();
                    mGetProductByUrlPresenter.fetchProductByUrl(currentURL);
                    EventTracker.getInstance().trackEvent(this, "use_search_bingo");
                }
                break;
            default:

                break;
        }
    }

    // 利用CookieManager进行同步
    private void syncCookies(Context context) {
        //获取CookieManager实例
        CookieManager cookieManager = CookieManager.getInstance();
        // The stored string is ";"-separated and each piece is written as its own cookie; an empty
        // string skips everything and leaves the existing store as it is.
        String cookieString = AppSettings.getInstance().getCookieString();
        AppSettings.getInstance().getCookieMap();
        if (!TextUtils.isEmpty(cookieString)) {
            String[] cookies = cookieString.split(";");
            if (cookies != null && cookies.length != 0) {
                //cookie可以被本地WebView组件访问到
                CookieSyncManager.createInstance(context);
                //设置接受cookie
                cookieManager.setAcceptCookie(true);
                //移除会话cookie：5.0起异步移除，移除完成后再写入，新写入的cookie才不会被删掉
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            for (String cookie : cookies) {
                                cookieManager.setCookie(".cylator.com", cookie);
                            }
                            cookieManager.flush();
                        }
                    });
                    // Returning here makes the legacy removal and CookieSyncManager sync below run
                    // only before API 21.
                    return;
                }
                cookieManager.removeSessionCookie();
                for (String cookie : cookies) {
                    cookieManager.setCookie(".cylator.com", cookie);
                }
                //同步cookie
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Runs the page's share() function; share data comes back only if the page calls a bridge
     * method such as onShareInfo.
     */
    @TargetApi(19)
    private void getShareInfo() {
        // java调用js
        mWvContent.loadUrl("javascript:share()");
    }

    //通知页面分享成功
    private void sendShareSuccess() {
        // java调用js
        mWvContent.loadUrl("javascript:shareCallback(1)");
    }

    /**
     * Turns a query-style string into a ShareEntity. Example: "\"title=Hi%20there&url=a%3Db\""
     * loses its outer quotes, splits on "&", and each pair is decoded to "title=Hi there" and
     * "url=a=b". Splitting at the first "=" gives the key "url" and the value "a=b". Because
     * decoding happens after the split, an encoded %26 inside a value survives. Unknown keys are
     * only logged, and null or empty input returns null.
     */
    private ShareEntity parseShareInfo(String result) {
        if (!TextUtils.isEmpty(result)) {
            String output = result;
            // Only one quote is removed at each end, so a value passed as a JSON-quoted string
            // arrives unquoted.
            if (output.startsWith("\"")) {
                output = output.substring(1);
            }
            if (output.endsWith("\"")) {
                output = output.substring(0, output.length() - 1);
            }

            ShareEntity shareEntity = new ShareEntity();
            String[] strs = output.split("&");
            for (int i = 0; i < strs.length; i++) {
                try {
                    String str = URLDecoder.decode(strs[i], "UTF-8");
                    LogUtils.logDebug("output:" + str);
                    // A pair without "=" gives -1 here, so substring(0, -1) throws and the catch
                    // below rejects the whole string.
                    int postion = str.indexOf("="); //找到“=”的位置
                    String key = str.substring(0, postion); //截取key值
                    String value = str.substring(postion + 1, str.length());   //截取value值
                    switch (key) {
                        case "url":
                            shareEntity.url = value;
                            break;
                        case "weixinUrl":
                            shareEntity.weixinUrl = value;
                            break;
                        case "title":
                            shareEntity.title = value;
                            break;
                        case "weiboShare":
                            shareEntity.weiboShare = value;
                            break;
                        case "message":
                            shareEntity.message = value;
                            break;
                        case "pic":
                            shareEntity.pic = value;
                            break;
                        case "forbiddenComment":
                            //禁止评论
                            break;
                        default:
                            LogUtils.logDebug("default:" + key);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A single bad pair throws away the entire entity, so no share dialog appears.
                    return null;
                }
            }
            return shareEntity;
        }

        return null;
    }

    /**
     * 定义一个与JavaScript对象映射的Java类，并且在这个类里定义Javascript可以访问的方法：
     * 然后调用WebView.addJavascriptInterface()方法把它和JS对象绑定起来,在javascript中,
     * 就可以调用这个Java类对象的方法
     */
    public class JavascriptBridge {
        Context context;

        public JavascriptBridge(Context context) {
            this.context = context;
        }

        /**
         * Parses on the UI thread and opens the share sheet only when parsing produced an entity.
         */
        @JavascriptInterface//仍然必不可少
        public void onShareInfo(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareEntity shareEntity = parseShareInfo(result);
                    if (shareEntity != null) {
                        SharePresenter sharePresenter = new SharePresenter(2,
                                WebViewActivity.this, shareEntity);
                        sharePresenter.show();
                    }
                }
            });
        }

        /**
         * show=true also switches mType to share mode so later share-success events reach the
         * page; show=false only hides the icon and leaves mType as it was.
         */
        @JavascriptInterface
        public void onShowShareButton(final boolean show) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        mType = TYPE_SHOW_SHARE;
                        iv_share.setVisibility(View.VISIBLE);
                    } else {
                        iv_share.setVisibility(View.GONE);
                    }
                }
            });
        }

        //唤醒App登录
        @JavascriptInterface
        public void onUserLogin() {
            // The login result comes back as a LoginEvent, which onLoginSuccess handles by
            // reloading with new cookies.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginActivity.launch(WebViewActivity.this);
                }
            });
        }

        /**
         * Behaves exactly like onShareInfo, for pages that call it under this name.
         */
        @JavascriptInterface
        public void onShowShareDialog(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareEntity shareEntity = parseShareInfo(result);
                    if (shareEntity != null) {
                        SharePresenter sharePresenter = new SharePresenter(2,
                                WebViewActivity.this, shareEntity);
                        sharePresenter.show();
                    }
                }
            });
        }

        //检测版本更新
        @JavascriptInterface
        public void onUpdateApk() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkUpdate();
                }
            });
        }
    }

    /**
     * Called only in search mode, from onProgressChanged, with the WebView's 0–99 progress.
     */
    private void startUrlProgress(int progress) {
        pb_loading_url.setVisibility(View.VISIBLE);
        pb_loading_url.setProgress(progress);
    }

    private void stopUrlProgress() {
        pb_loading_url.setVisibility(View.GONE);
        pb_loading_url.setProgress(0);
    }

    /**
     * Posts a single message with what 1; each such message moves the bar forward by 0 to 3
     * points.
     */
    private void startProgress() {
        pb_search.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Clears pending ticks and returns the search bar to zero, ready for another attempt.
     */
    private void resetProgress() {
        stopProgress();
        pb_search.setProgress(0);
    }

    /**
     * Removes only pending what-1 messages; the bar keeps its current value and stays visible.
     */
    private void stopProgress() {
        mHandler.removeMessages(1);
    }

    /**
     * Updates the URL text only in search mode and only for a non-blank URL, so other modes never
     * show it.
     */
    private void setTvCurrentUrl(String url) {
        if (!TextViewUtils.isBlankText(url) && mType == TYPE_SEARCH) {
            tv_current_url.setText(url);
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread. Example: progress 98 plus a roll of 3 gives 101, which is capped to 99, so this
     * handler never shows 100.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Random random = new Random();
            int randomNumber = random.nextInt(4);
            int newNumber = pb_search.getProgress() + randomNumber;
            if (newNumber >= 100) {
                newNumber = 99;
            }
            pb_search.setProgress(newNumber);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        /**
         * 设置不用系统浏览器打开,直接显示在当前Webview
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.logDebug("shouldOverrideUrlLoading----" + url);
            // Returning false for a blank URL lets the WebView handle it itself.
            if (TextViewUtils.isBlankText(url)) {
                return false;
            }
            // Deep link into the app: the whole URL is decoded and everything after its first "="
            // is parsed as BannerTypeResult JSON and dispatched by MainTabPresenter. It always
            // returns true, so the WebView never tries to load this custom scheme, even when
            // parsing fails.
            if (url.startsWith("cylator://openapp?params")) {
                String result = "";
                // If decoding fails, result stays "", indexOf gives -1, and substring(0) yields
                // "", so the empty check below skips the jump.
                try {
                    result = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LogUtils.logDebug("" + result);
                try {
                    String jumpData = result.substring(result.indexOf("=") + 1);
                    LogUtils.logDebug("jumpData--------" + jumpData);
                    if (!TextUtils.isEmpty(jumpData)) {
                        Type bannerTypeType = new TypeToken<BannerTypeResult>() {
                        }.getType();
                        BannerTypeResult bannerTypeResult = GsonProvider.getGson().fromJson(jumpData, bannerTypeType);
                        MainTabPresenter.handleBannerType(WebViewActivity.this, bannerTypeResult);
                    }
                } catch (Exception e) {
                    LogUtils.logDebug(e.getMessage());
                }
                return true;
            }

            // For ordinary links the URL text is updated and false lets the WebView load the page
            // in place, not in an outside browser.
            setTvCurrentUrl(url);
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtils.logDebug("shouldInterceptRequest----" + url);
            if (url.equals(ORDER_PAY)) {
                LogUtils.logDebug("order pay");
                PayOrderActivity.launch(WebViewActivity.this, mOid);
                finish();
            } else if (url.equals(ORDER_CANCEL)) {
                LogUtils.logDebug("order cancel");
                // The cancel URL is answered with a blank PNG from assets so it never reaches the
                // network; if the asset can't be opened, response stays null and the WebView
                // fetches the URL normally.
                WebResourceResponse response = null;
                try {
                    InputStream inputStream = getAssets().open("web_blank.png");
                    response = new WebResourceResponse("image/png", "UTF-8", inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logDebug("e:" + e.getMessage());
                }
                // The dialog must be built on the UI thread because this callback runs on a worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showCustomDialog(WebViewActivity.this, AppUtils.getString(R.string.dialog_cancel_order_title),
                                AppUtils.getString(R.string.dialog_confirm), AppUtils.getString(R.string.dialog_cancel),
                                new DialogUtil.ActionCustomCallback() {
                                    @Override
                                    public void clickPositiveButton() {
                                        // Created on demand; its result returns through
                                        // cancelOrderSuccess or cancelOrderFailed, and both close
                                        // the screen, as the cancel button does.
                                        mUserOrderPresenter = new UserOrderPresenter(WebViewActivity.this);
                                        mUserOrderPresenter.cancelOrder(mOrderNumber);
                                    }

                                    @Override
                                    public void clickCancelButton() {
                                        finish();
                                    }
                                });
                    }
                });
                return response;
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // On API 23+ this also fires for failed subresources, so one broken image hides the
            // load bar too.
            super.onReceivedError(view, request, error);
            if (mType == TYPE_SEARCH) {
                stopUrlProgress();
            }
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            super.onPageStarted(view, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.logDebug("onPageFinished-----");
            // Hides the search-mode load bar once the page finishes, even if progress never
            // reported 100.
            if (mType == TYPE_SEARCH) {
                stopUrlProgress();
            }
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Used only when no title extra was given; titles starting with "order" are skipped,
            // so such pages keep the text shown before.
            if (TextUtils.isEmpty(mTitle)) {
                if (!title.startsWith("order")) {
                    TextView centerTv = (TextView) findViewById(R.id.tv_title);
                    centerTv.setText(title);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtils.logDebug("newProgress------" + newProgress);
            // Refreshing here keeps the URL text in step even for loads that never pass through
            // shouldOverrideUrlLoading, such as the first loadUrl.
            String url = mWvContent.getUrl();
            setTvCurrentUrl(url);
            if (mType == TYPE_SEARCH) {
                // 100 hides the bar; any lower value shows it at that level.
                if (newProgress == 100) {
                    stopUrlProgress();
                } else {
                    startUrlProgress(newProgress);
                }
            }
        }


    };

    @Override
    public void cancelOrderSuccess() {
        // Success and failure both close the screen after the toast.
        ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_order_success));
        finish();
    }

    @Override
    public void cancelOrderFailed(String errorMsg) {
        ToastUtils.showToast(errorMsg);
        finish();
    }

    @Override
    public void finishOrderSuccess() {

    }

    @Override
    public void finishOrderFailed(String errorMsg) {

    }

    @Override
    public void getProductByUrlSuccess(String productId) {
        // Stops the search ticks and replaces this screen with the product detail.
        stopProgress();
        ProductDetailActivity.launch(this, productId);
        finish();
    }

    @Override
    public void getProductByUrlFailed(String errorMsg) {
        // Resets the bar to zero and keeps the page open so the user can try another page.
        resetProgress();
        stopProgress();
        ToastUtils.showToast(errorMsg);
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCode, KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as iv_back, going back in web history before
        // leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWvContent.canGoBack()) {
            mWvContent.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no bus event reaches a destroyed WebView, and clears pending
        // progress ticks before destroying the view.
        EventBusHelper.unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mWvContent != null) {
            mWvContent.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void responseCallback(StateEnum stateEnum) {

    }

    @Override
    public void callbackData(UserOrder.ResultEntity result) {

    }

    @Override
    public void callbackData(OrderStatus result) {

    }

    @Override
    public void callbackOrderFailed(String errorMsg) {

    }

    @Override
    public void callbackData(UserOrder result) {

    }
}
