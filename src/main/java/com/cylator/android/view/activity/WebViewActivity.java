package com.cylator.android.view.activity;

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
import com.cylator.android.activity.BaseActivity;
import com.cylator.android.application.StateEnum;
import com.cylator.android.application.e;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.ShareEntity;
import com.cylator.android.modle.event.LoginEvent;
import com.cylator.android.modle.event.ShareSuccessEvent;
import com.cylator.android.modle.order.OrderStatus;
import com.cylator.android.modle.order.UserOrder;
import com.cylator.android.presenter.al;
import com.cylator.android.presenter.p;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.ab;
import com.cylator.android.utils.ae;
import com.cylator.android.utils.g;
import com.cylator.android.utils.n;
import com.cylator.android.utils.r;
import com.cylator.android.view.IGetProductByUrlView;
import com.cylator.android.view.IUserOrderView;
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
 * Web控制器
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener,IGetProductByUrlView,IUserOrderView{
    private WebView mWvContent;
    private ImageView iv_share;
    private ProgressBar pb_loading_url;//网页加载进度
    private LinearLayout liner_search_buy;
    private ProgressBar pb_search;//输入URL进度
    private TextView tv_search_buy,tv_current_url;//搜索按钮  当前链接

    private TextView tv_title;
    private String mUrl;
    private String mCurrentUrl;//当前链接
    private String mTitle;
    private String mOid;//订单ID
    private String mOrderNumber;
    /**
     * Defaults to TYPE_NORMAL when no "type" extra is given; initViews, onShareSuccess and the
     * WebView callbacks all branch on this value.
     */
    private int mType=TYPE_NORMAL;
    public static int TYPE_SHOW_SHARE=1;
    public static int TYPE_NORMAL=2;
    public static int TYPE_SEARCH=3;

    private p mGetProductByUrlPresenter;


    /**
     * Only an intent carrying this action, as set by launchByOrder, makes initVariables read "oid"
     * and "orderNumber"; after any other launch mOid and mOrderNumber stay null.
     */
    private static String ACTION_BY_ORDER="action_by_order";
    /**
     * Compared with equals in shouldInterceptRequest, so a request for either URL matches only
     * when it is exactly this string, with no query or trailing slash.
     */
    private static String ORDER_PAY="app://orderDetail/orderPay";
    private static String ORDER_CANCEL="app://orderDetail/orderCancel";
    /**
     * Created only when the user confirms the cancel dialog, and given this activity, which
     * implements IUserOrderView.
     */
    private al mUserOrderPresenter;//取消订单

    /**
     * Acts only in share mode, where it tells the page that sharing finished by calling
     * shareCallback(1); in the other modes the event is ignored.
     */
    @Subscribe
    public void onShareSuccess(ShareSuccessEvent event){
        if(mType==TYPE_SHOW_SHARE) {
            r.b("jlb onShareSuccess");
            sendShareSuccess();
        }
    }

    /**
     * Reloads the page only when the event reports a successful login; events with loginState
     * false change nothing.
     */
    @Subscribe
    public void onLoginSuccess(LoginEvent event){
        r.b("jlb onLoginSuccess");
        if(event.loginState){
            mWvContent.reload();
        }
    }
    /**
     * Each launch overload sets only its own extras: with no "type" the screen opens in
     * TYPE_NORMAL, and with no "title" the header is filled from the page in onReceivedTitle.
     */
    public static void launch(Context context,String url) {
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);

    }
    public static void launch(Context context,String url,int type) {
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("type",type);
        context.startActivity(intent);

    }
    public static void launch(Context context,String url,String title) {
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, and the
     * ACTION_BY_ORDER action is what makes the order extras get read.
     */
    public static void launchByOrder(Context context,String url,String oid,String orderNumber) {
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.setAction(ACTION_BY_ORDER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",url);
        intent.putExtra("oid",oid);
        intent.putExtra("orderNumber",orderNumber);
        context.startActivity(intent);

    }
    /**
     * Same as launch(Context, String), but with FLAG_ACTIVITY_NEW_TASK so it can be started from a
     * Context that is not an Activity.
     */
    public static void launchByNewTask(Context context,String url) {
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        g.a(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    /**
     * mUrl, mTitle and mType set here are read by initViews, so this must run before it.
     */
    @Override
    protected void initVariables() {
        mGetProductByUrlPresenter=new p(this,this);

        if(getIntent()!=null){
            mUrl=getIntent().getStringExtra("url");
            mTitle=getIntent().getStringExtra("title");
            mType=getIntent().getIntExtra("type",TYPE_NORMAL);

            // The action is null for every launch except launchByOrder, so it is checked before
            // equals is called on it.
            if(getIntent().getAction()!=null&&(getIntent().getAction()).equals(ACTION_BY_ORDER)){
                mOid=getIntent().getStringExtra("oid");
                mOrderNumber=getIntent().getStringExtra("orderNumber");
            }
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
        iv_share= (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        // The share button, which triggers getShareInfo, is visible only in share mode.
        if(mType==TYPE_SHOW_SHARE){
            iv_share.setVisibility(View.VISIBLE);
        }else{
            iv_share.setVisibility(View.GONE);
        }
        pb_loading_url= (ProgressBar) findViewById(R.id.pb_loading_url);
        pb_loading_url.setVisibility(View.GONE);
        liner_search_buy= (LinearLayout) findViewById(R.id.liner_search_buy);
        pb_search= (ProgressBar) findViewById(R.id.pb_search);
        tv_current_url= (TextView) findViewById(R.id.tv_current_url);
        tv_search_buy= (TextView) findViewById(R.id.tv_search_buy);
        tv_search_buy.setOnClickListener(this);
        // Search mode swaps the title for the URL bar and the page-load progress bar; every other
        // mode hides both and shows the title.
        if(mType==TYPE_SEARCH){
            liner_search_buy.setVisibility(View.VISIBLE);
            pb_loading_url.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
        }else{
            liner_search_buy.setVisibility(View.GONE);
            pb_loading_url.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
        }

        mWvContent=(WebView)findViewById(R.id.wv_content);
        WebSettings mWebSettings = mWvContent.getSettings();
        // JavaScript must be on for JsBridge and for the javascript: URLs loaded by getShareInfo
        // and sendShareSuccess.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWvContent.requestFocus();
        mWvContent.setWebViewClient(webViewClient);
        mWvContent.setWebChromeClient(webChromeClient);

        // Page script reaches the bridge as window.cylator and can call only its
        // @JavascriptInterface methods.
        mWvContent.addJavascriptInterface(new JsBridge(this), "cylator");

        // Runs before the first loadUrl so the cookies are handed to CookieManager before the page
        // is requested.
        syncCookies(WebViewActivity.this, ".cylator.com");

        // The header map applies only to this first request; pages the user follows later are
        // loaded by the WebView itself without it.
        Map<String, String> map = new HashMap<>();
        map.put("bingo_version", e.j());
        r.b("url:"+mUrl);
        // mCurrentUrl starts as the launch URL and is later replaced by each followed link and, in
        // search mode, by each finished page; the search button submits whatever it holds.
        mCurrentUrl=mUrl;
        setTvCurrentUrl();
        mWvContent.loadUrl(mUrl,map);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
               getShareInfo();
                break;
            case  R.id.tv_search_buy:
                // Starts the progress bar before handing mCurrentUrl to the presenter;
                // getProductByUrlSuccess and getProductByUrlFailed stop it again.
                if(!ab.i(mCurrentUrl)) {
                    startProgress();
                    mGetProductByUrlPresenter.a(mCurrentUrl);
                    com.cylator.android.utils.a.a().a(this, "use_search_bingo");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        g.b(this);
        // Drops pending progress messages so handleMessage cannot touch pb_search after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Splits the stored cookie string on ';' and sets each piece on its own for the given domain;
     * an empty or null string leaves the WebView's existing cookies untouched.
     */
    private void syncCookies(Context context, String domain){
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = com.cylator.android.application.a.a().e();
        com.cylator.android.application.a.a().f();
        if(!TextUtils.isEmpty(cookie)){
            String[] cookies = cookie.split( ";");
            if(cookies != null && cookies.length != 0){
                CookieSyncManager.createInstance(context);
                cookieManager.setAcceptCookie(true);
                // On Lollipop and later, session cookies are removed asynchronously and the new
                // cookies are set and flushed only inside the callback, which is why the method
                // returns here; older versions remove, set and sync on this thread through
                // CookieSyncManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            for (String cookieCell : cookies) {
                                cookieManager.setCookie(domain, cookieCell);
                            }
                            cookieManager.flush();
                        }
                    });
                    return;
                }
                cookieManager.removeSessionCookie();
                for (String cookieCell : cookies) {
                    cookieManager.setCookie(domain, cookieCell);
                }
                CookieSyncManager.getInstance().sync();
            }
        }

    }

    /**
     * The WebView calls these methods on a background thread, so each one posts its work with
     * runOnUiThread before touching views or starting screens.
     */
    public class JsBridge {
        Context c;
        public JsBridge(Context context){
            this.c=context;
        }
        @JavascriptInterface
        public void onShareInfo(final String result){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareEntity shareEntity=parseShareInfo(result);
                    if(shareEntity!=null){
                        com.cylator.android.presenter.ae aeventer = new com.cylator.android.presenter.ae(2,WebViewActivity.this,shareEntity);
                        aeventer.a();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onUserLogin(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginActivity.launch(WebViewActivity.this);
                }
            });

        }
        /**
         * Does the same as onShareInfo, but is called when the page starts the share itself
         * instead of answering getShareInfo.
         */
        @JavascriptInterface
        public void onShowShareDialog(final String result){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareEntity shareEntity=parseShareInfo(result);
                    if(shareEntity!=null){
                        com.cylator.android.presenter.ae aeventer = new com.cylator.android.presenter.ae(2,WebViewActivity.this,shareEntity);
                        aeventer.a();
                    }
                }
            });
        }
        @JavascriptInterface
        public void onUpdateApk(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkUpdate();
                }
            });
        }
    }

    /**
     * 获取网页分享内容
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void getShareInfo(){
        // The page's share() function gives no return value here; its data comes back later
        // through JsBridge.onShareInfo.
        mWvContent.loadUrl("javascript:share()");
    }

    /**
     * 分享成功发送信息
     */
    private void sendShareSuccess(){
        mWvContent.loadUrl("javascript:shareCallback(1)");
    }
    /**
     * 解析分享信息
     */
    private ShareEntity parseShareInfo(String json){
        // Returns null for a null or empty payload.
        if(!TextUtils.isEmpty(json)){
            if(json.startsWith("\"")){
                json=json.substring(1);
            }
            if(json.endsWith("\"")){
                json=json.substring(0,json.length()-1);
            }
            ShareEntity shareEntity=new ShareEntity();
            String[] str = json.split("&");
            try {
                for (int i = 0 ;i<str.length; i++) {
                    String output = URLDecoder.decode(str[i],"UTF-8");//解码后的键值对
                    r.b("output:"+output);
                    // The key ends at the first '=', so a decoded value may itself contain '='. A
                    // pair with no '=' gives index -1, substring throws, and the catch returns
                    // null for the whole payload. A repeated key keeps its last value, and unknown
                    // keys and forbiddenComment are skipped.
                    int index=output.indexOf("=");
                    String objName=output.substring(0,index);//对象名
                    String objValue = output.substring((index+1),output.length());//对象值
                    switch (objName){
                        case "url":
                            shareEntity.url=objValue;
                            break;
                        case "weixinUrl":
                            shareEntity.weixinUrl=objValue;
                            break;
                        case "title":
                            shareEntity.title=objValue;
                            break;
                        case "weiboShare":
                            shareEntity.weiboShare=objValue;
                            break;
                        case "message":
                            shareEntity.message=objValue;
                            break;
                        case "pic":
                            shareEntity.pic=objValue;
                            break;
                        case "forbiddenComment":
                            break;
                        default:
                            r.b("default:"+objName);
                            break;
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
            return shareEntity;
        }
        return null;
    }

    private WebViewClient webViewClient=new WebViewClient(){
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            r.b("shouldInterceptRequest----" + url);
            // The pay URL opens the payment screen for mOid and closes this one, then lets the
            // request go on with default handling.
            if (url.equals(ORDER_PAY)) {
                r.b("order pay");
                SettleAccountActivity.launchToPay(WebViewActivity.this,mOid);
                finish();
                return super.shouldInterceptRequest(view, url);
            } else if (url.equals(ORDER_CANCEL)) {
                r.b("order cancel");
                WebResourceResponse response = null;
                try {
                    InputStream inputStream = getAssets().open("web_blank.png");
                    response = new WebResourceResponse("image/png","UTF-8",inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                    r.b("e:"+e.getMessage());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Confirming asks the order presenter to cancel mOrderNumber, and
                        // cancelOrderSuccess and cancelOrderFailed below both close the screen;
                        // choosing cancel closes it at once.
                        DialogUtil.a(WebViewActivity.this, e.a(R.string.dialog_cancel_order_title), e.a(R.string.dialog_confirm), e.a(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {
                            @Override
                            public void clickPositiveButton() {
                                mUserOrderPresenter=new al(WebViewActivity.this);
                               mUserOrderPresenter.a(mOrderNumber);
                            }

                            @Override
                            public void clickCancelButton() {
                                 finish();
                            }
                        });;
                    }
                });
                return response;
            }else{
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean returnValue;
            r.b("shouldOverrideUrlLoading----"+url);
            if(url.startsWith("cylator://openapp?params")){
                String decodeUrl="";
                try {
                    decodeUrl = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                r.b("" + decodeUrl);
                int eqIndex=decodeUrl.indexOf("=");
                String data=eqIndex<0?"":decodeUrl.substring(eqIndex+1);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        Type type = new TypeToken<BannerTypeResult>() {}.getType();
                        BannerTypeResult bannerTypeResult = n.a().fromJson(data, type);
                        com.cylator.android.presenter.r.a(WebViewActivity.this, bannerTypeResult);
                    } catch (Exception e) {

                    }
                }
                returnValue=true;
            }else{
                mCurrentUrl=url;
                setTvCurrentUrl();
                returnValue=false;
            }
            return returnValue;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            r.b("onPageFinished-----");
            // In search mode, a non-blank URL that finished loading becomes mCurrentUrl and the
            // load progress bar is hidden.
            if(mType==TYPE_SEARCH){
                if(!ab.i(url)) {
                    mCurrentUrl = url;
                }
                stopUrlProgress();
            }
        }
    };
    private WebChromeClient webChromeClient=new WebChromeClient(){

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is used only when no "title" extra was given, and titles starting
            // with "order" are skipped so order pages keep their existing header.
            if(TextUtils.isEmpty(mTitle)&&!title.startsWith("order")) {//处理获取订单上的标题
                TextView tv_title = (TextView) findViewById(R.id.tv_title);
                tv_title.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            r.b("newProgress------"+newProgress);
            // Progress is shown only in search mode; reaching 100 hides the bar and resets it to
            // 0.
            if(mType==TYPE_SEARCH){
                if(newProgress==100){
                    stopUrlProgress();
                }else {
                    startUrlProgress(newProgress);
                }
            }

        }
    };

    private void startUrlProgress(int progress){
        pb_loading_url.setVisibility(View.VISIBLE);
        pb_loading_url.setProgress(progress);
    }
    private void stopUrlProgress(){
        pb_loading_url.setVisibility(View.GONE);
        pb_loading_url.setProgress(0);
    }
    /**
     * Sends message 1 to mHandler to move the bar. stopProgress only removes pending messages and
     * leaves the bar visible with its value, while resetProgress also sets it back to 0.
     */
    private void startProgress(){
        pb_search.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(1);
    }
    private void resetProgress(){
        stopProgress();
        pb_search.setProgress(0);
    }
    private void stopProgress(){
        mHandler.removeMessages(1);
    }
    /**
     * 递增搜索进度，最高99
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int incr=new Random().nextInt(4);
            int progress=pb_search.getProgress();
            int realProgress=incr+progress;
            if(realProgress>= 100){
                realProgress=99;
            }
            pb_search.setProgress(realProgress);
        }
    };

    private void setTvCurrentUrl(){
        // The URL bar is updated only in search mode; in other modes mCurrentUrl still changes but
        // nothing is shown.
        if(ab.i(mCurrentUrl)||mType!=TYPE_SEARCH){
            return;
        }
        tv_current_url.setText(mCurrentUrl);
    }

    @Override
    public void getProductByUrlSuccess(String productUrl) {
        stopProgress();
        ProductDetailActivity.launch(WebViewActivity.this,productUrl);
        finish();
    }

    @Override
    public void getProductByUrlFailed(String err) {
        resetProgress();
        stopProgress();
        ae.a(err);
    }

    /**
     * The order callbacks other than cancellation have empty bodies, since this screen only starts
     * order cancellation.
     */
    @Override
    public void callbackData(UserOrder userOrder) {

    }

    @Override
    public void callbackData(UserOrder.ResultEntity order) {

    }

    @Override
    public void callbackData(OrderStatus result) {

    }

    @Override
    public void cancelOrderSuccess() {
        ae.a(e.a(R.string.toast_cancel_order_success));
        finish();
    }

    @Override
    public void cancelOrderFailed(String err) {
        ae.a(err);
        finish();
    }

    @Override
    public void finishOrderSuccess() {

    }

    @Override
    public void finishOrderFailed(String err) {

    }

    @Override
    public void responseCallback(StateEnum stateEnum) {

    }

    @Override
    public void callbackOrderFailed(String err) {

    }

    /**
     * The back key steps back through the WebView's history first, and only on the first page does
     * default handling get the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(mWvContent.canGoBack()){
                mWvContent.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
