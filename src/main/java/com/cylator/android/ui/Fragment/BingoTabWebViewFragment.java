/*
 * Hosts a tab whose content is a JavaScript-enabled WebView, loaded from the url and title passed
 * through newInstance, with stored login cookies copied into the WebView cookie store before the
 * first load and again after a login event. Pages reach native code through WebJsBridge methods,
 * which post their work to the UI thread to show share dialogs, toggle the share button or open
 * login. The WebViewClient watches requests and navigation for app-scheme order links and openapp
 * links and turns them into payment, order cancellation or banner handling. Native code answers
 * the page by loading javascript: URLs that call share() and shareCallback(1). The WebChromeClient
 * drives the progress bar, the back arrow and, when no title was passed, the title text, while the
 * event bus registration made in onCreate is undone in onDestroy along with the WebView.
 */
package com.cylator.android.ui.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.cylator.android.presenter.MainTabPresenter;
import com.cylator.android.presenter.SharePresenter;
import com.cylator.android.presenter.UserOrderPresenter;
import com.cylator.android.ui.activity.LoginActivity;
import com.cylator.android.ui.activity.PayOrderActivity;
import com.cylator.android.ui.interfaces.IUserOrderView;
import com.cylator.android.utils.DialogUtil;
import com.cylator.android.utils.TextViewUtils;
import com.cylator.android.utils.ToastUtils;
import com.cylator.android.utils.EventBusHelper;
import com.cylator.android.utils.GsonProvider;
import com.cylator.android.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 主页WebView的Fragment
 * general webView fragment 
 * 
 */
public class BingoTabWebViewFragment extends BaseFragment implements View.OnClickListener,IUserOrderView{
	/**
	 * Exact URLs matched in shouldInterceptRequest; a request for either one triggers a native
	 * action instead of a plain network load.
	 */
	private static String ORDER_PAY = "app://orderDetail/orderPay";//订单支付
	private static String ORDER_CANCEL = "app://orderDetail/orderCancel";//订单取消
	
	/**
	 * Values for mType; only TYPE_SHOW_SHARE is ever compared here, deciding share button
	 * visibility and whether a share success is passed back to the page.
	 */
	public static int TYPE_SHOW_SHARE = 1;//分享按钮显示状态
	public static int TYPE_NORMAL = 2;//分享按钮显示状态
	public static int TYPE_SEARCH = 3;//搜索页面
	
	private static String ACTION_BY_ORDER = "action_by_order";//通过订单
	
	private WebView mWvContent;//WEB视图  
	private ImageView iv_back,iv_share; //分享按钮
	private ProgressBar pb_loading_url;//进度条
	private TextView tv_title;//界面标题

	private View rootView; 

	private String mUrl;//链接地址
	private String mTitle;//标题
	private String mOid;//订单ID
	private String mOrderNumber;//订单号
	/**
	 * Becomes TYPE_SHOW_SHARE once the page calls onShowShareButton(true); read when the views are
	 * built and when a share success event arrives.
	 */
	private int mType = TYPE_NORMAL;//类型：分享按钮是否显示
	/**
	 * Created when the user confirms the cancel dialog; this fragment is its view and receives
	 * cancelOrderSuccess or cancelOrderFailed.
	 */
	private UserOrderPresenter mUserOrderPresenter;
	
	@Subscribe
	public void onShareSuccess(ShareSuccessEvent event){
		// Only pages that asked for the share button are told of the success, through
		// sendShareSuccess.
		if(mType==TYPE_SHOW_SHARE){//得到分享成功的相应，通知前端网页
			LogUtils.logDebug("jlb onShareSuccess");
			sendShareSuccess();
		}
	}
	/**
	 * 登录成功之后，需要同步页面信息
	 * @param event
	 */
	@Subscribe
	public void onLoginSuccess(LoginEvent event){
		LogUtils.logDebug("jlb onLoginSuccess");
		// Only a successful login refreshes the page and its cookies; a failed login event changes
		// nothing.
		if(event.loginState){
			mWvContent.reload();
			syncCookies(baseActivity);
		}
	}

	/**
	 * Arguments go into a Bundle so they survive fragment re-creation; onCreate reads them back
	 * into mUrl and mTitle.
	 */
	public static BingoTabWebViewFragment newInstance(String url,String title) {
		BingoTabWebViewFragment fragment = new BingoTabWebViewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title",title);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy; between the two, onShareSuccess and onLoginSuccess
		// receive posted events.
		EventBusHelper.register(this);
		if (getArguments() != null) {
			mUrl = getArguments().getString("url");
			mTitle = getArguments().getString("title");
		}
	}
	
	public void onResume(){
		super.onResume();
	}
	/**
	 * Reloads only once the view exists and a url was given; before onViewCreated it does nothing.
	 */
	public void OnJustChangeBingo(){
		if(mWvContent != null && !TextViewUtils.isBlankText(mUrl)){
			mWvContent.reload();
		}
	}
	
	@Override
	public int getContentView() {
		return R.layout.fragment_bingo_tab_web_view;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The root is kept so onReceivedTitle can find the title view later.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_back = (ImageView)view.findViewById(R.id.iv_back);
		// The back arrow starts hidden; onProgressChanged shows it once the WebView has history to
		// go back to.
		iv_back.setVisibility(View.GONE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		tv_title.setText(mTitle);
		iv_share = (ImageView)view.findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		// On a fresh fragment mType is still TYPE_NORMAL, so the share button starts hidden until
		// the page asks for it.
		if(mType==TYPE_SHOW_SHARE){
			iv_share.setVisibility(View.VISIBLE);
		}else{
			iv_share.setVisibility(View.GONE);
		}
		pb_loading_url = (ProgressBar)view.findViewById(R.id.pb_loading_url);
		pb_loading_url.setVisibility(View.GONE);
    	mWvContent = (WebView)view.findViewById(R.id.wv_content);
    	// initWebView starts the load, so every view touched from the WebView callbacks must be
    	// bound before this call.
    	initWebView();
	}
	
	/**
	 * 初始化WEBVIEW
	 */
	private void initWebView(){
    	WebSettings webSetting = mWvContent.getSettings();
 		// JavaScript is required for the bridge calls and for the javascript: URLs used by
 		// getShareInfo and sendShareSuccess.
 		webSetting.setJavaScriptEnabled(true);
 		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);//自适应屏幕
        webSetting.setGeolocationEnabled(true); // 启用地理定位
        webSetting.setDomStorageEnabled(true);   //开启localstorage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content that API 21 and above
            // would otherwise block.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        
 		mWvContent.requestFocus();
 		mWvContent.setWebViewClient(webViewClient);
 	    mWvContent.setWebChromeClient(webChromeClient);
 		// Page scripts reach WebJsBridge under this name; only its methods annotated with
 		// JavascriptInterface are callable.
 		mWvContent.addJavascriptInterface(new WebJsBridge(baseActivity),"cylator");
 		// Cookies are set before loadUrl; on Lollipop and above the writes happen later, inside
 		// the session-cookie removal callback.
 		syncCookies(baseActivity);
 		Map<String,String> map = new HashMap<String,String>();
 		// The app version name goes out as an extra bingo_version request header, passed only with
 		// this loadUrl call.
 		map.put("bingo_version", AppUtils.getVersionName());
 		LogUtils.logDebug("url:"+mUrl);
 		mWvContent.loadUrl(mUrl,map);//加载链接
	}
	
	/**
	 * 此功能类对象，暴露出来给 H5进行调用，需要使用指定注解
	 *
	 */
	public class WebJsBridge{
		Context context;
	    public WebJsBridge(Context context){
	    	this.context = context;
	    }
	    /**
	     * Bridge methods are called on a WebView background thread, so each one posts its work to
	     * the UI thread before touching views or starting screens.
	     */
	    @JavascriptInterface
	    public void onShareInfo(final String info){
	    	baseActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null result from parseShareInfo, from empty text or a malformed pair,
					// means no share sheet is shown.
					ShareEntity shareEntity = parseShareInfo(info);
					if(shareEntity!=null){
						new SharePresenter(2,baseActivity,shareEntity).show();
					}									
				}
	    	});
	    }
	    @JavascriptInterface
	    public void onShowShareButton(final boolean show){
	    	baseActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(show){
						// Setting mType makes later share success events call back into the page;
						// hiding the button leaves mType as it was.
						mType = TYPE_SHOW_SHARE;
						iv_share.setVisibility(View.VISIBLE);
					}else{
						// 隐藏分享按钮
						iv_share.setVisibility(View.GONE);
					}
				}
	    	});
	    }
	    /**
	     * 前端需要去去登陆，直接跳转到登陆页面
	     */
	    @JavascriptInterface
	    public void onUserLogin(){
	    	baseActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoginActivity.launch(baseActivity);
				}
	    	});
	    }

	    @JavascriptInterface
	    public void onShowShareDialog(final String info){
	    	baseActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareEntity shareEntity = parseShareInfo(info);
					if(shareEntity!=null){
						SharePresenter sp= new SharePresenter(2,baseActivity,shareEntity);
						sp.show();
					}																	
				}
	    	});
	    }
	}
	
	@Override
	public void onDestroy() {
		// Unregistering first stops bus events from reaching a WebView that is about to be
		// destroyed.
		EventBusHelper.unregister(this);
		if(mWvContent!=null){
			mWvContent.destroy();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// With no history the click does nothing; onProgressChanged normally keeps the arrow
			// hidden then.
			if(mWvContent.canGoBack()){
				mWvContent.goBack();
			}
			break;
		case R.id.iv_share:
			// Runs the page's share() function; share data only comes back if the page then calls
			// a bridge method such as onShowShareDialog.
			getShareInfo();
			break;
		}
	}
	
	/**
	 * 同步cookie信息
	 * @param context
	 */
	private void syncCookies(Context context) {
		// Copies the cookie string held by AppSettings into the WebView store, split on ';' with
		// each piece set for the app domain; for "a=1;b=2" setCookie is called twice, with "a=1"
		// and "b=2".
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieStr = AppSettings.getInstance().getCookieString();
		Map kkk = AppSettings.getInstance().getCookieMap();
		// An empty stored string leaves the WebView cookies untouched, old session cookies
		// included.
		if (!TextUtils.isEmpty(cookieStr)) {
			String[] cookieStrArray = cookieStr.split(";");
			if (cookieStrArray != null && cookieStrArray.length != 0) {
				CookieSyncManager.createInstance(context);
				cookieManager.setAcceptCookie(true);// 设置是否支持cookie
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// 会话cookie异步移除，移除完成后再写入，新写入的cookie才不会被删掉
					cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
						@Override
						public void onReceiveValue(Boolean value) {
							for (String cookieItem : cookieStrArray) {
								cookieManager.setCookie(".cylator.com", cookieItem);
							}
							cookieManager.flush();
						}
					});
					// Returning here skips the pre-Lollipop path below, whose removeSessionCookie
					// and CookieSyncManager calls are deprecated on newer versions.
					return;
				}
				cookieManager.removeSessionCookie();// 移除
				for (String cookieItem : cookieStrArray) {
					String url = ".cylator.com";
					cookieManager.setCookie(url, cookieItem);
				}
				// Before Lollipop, CookieSyncManager.sync pushes in-memory cookies to storage;
				// flush does that job in the callback above.
				CookieSyncManager.getInstance().sync();
			}
		}
	}
	
	/**
	 * 获取分享信息
	 */
	private void getShareInfo(){
		// A javascript: URL runs in the current page; if the page defines no share function
		// nothing happens.
		mWvContent.loadUrl("javascript:share()");
	}
	/**
	 * 分享回调接口，通知前端分享成功
	 */
	private void sendShareSuccess(){
		mWvContent.loadUrl("javascript:shareCallback(1)");
	}
	
	/**
	 * 分享的信息，有前端传过来。然后经过分享解析
	 */
	private ShareEntity parseShareInfo(String info){
		// One quote is stripped at each end, the text is split on '&', and each pair is
		// URL-decoded before being cut at its first '='; for example "title=Hi+there&pic=a%2Fb"
		// gives title "Hi there" and pic "a/b".
		if(!TextUtils.isEmpty(info)){
			String strW = "\"";
			if(info.startsWith(strW)){
				info = info.substring(1);
			}
			if(info.endsWith(strW)){
				info = info.substring(0,info.length()-1);
			}
	    	String[]data= info.split("&");
	    	ShareEntity entity = new ShareEntity();
	    	try{
		    	for(int i=0;i<data.length;i++){
		    		// Decoding happens before the cut, so a %3D inside a key becomes the splitting
		    		// point, while a value keeps any later '=' because only the first one is used.
		    		String output = URLDecoder.decode(data[i], "UTF-8");
		    		LogUtils.logDebug("output:"+ output);
		    		int index = output.indexOf("=");
		    		// A pair with no '=' gives index -1 and substring(0,-1) throws; the catch
		    		// below then returns null for the whole string.
		    		String key = output.substring(0,index);
		    		String value = output.substring(index+1,output.length());
		    		switch (key) {
					case "title":
						entity.title = value;
						break;
					case "message":
						entity.message = value;
						break;
					case "url":
						entity.url = value;
						break;
					case "pic":
						entity.pic = value;
						break;
					// forbiddenComment is accepted but not stored; unknown keys are only logged.
					case "forbiddenComment":
						break;	
					case "weiboShare":
						entity.weiboShare = value;
						break;	
					case "weixinUrl":
						entity.weixinUrl = value;
						break;
					default:
						LogUtils.logDebug("default:"+ key);
						break;
					}
		    	}
	    	}catch(Exception ex){
	    		ex.printStackTrace();
	    		return null;
	    	}
	    	return entity;
		}
		return null;
	}
	
    private WebViewClient webViewClient = new WebViewClient(){

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// Called on a WebView worker thread for every resource request, which is why the
			// cancel dialog below is posted with runOnUiThread.
			LogUtils.logDebug("shouldInterceptRequest----"+url);
			WebResourceResponse response = null;   
			if(url.equals(ORDER_PAY)){
				LogUtils.logDebug("order pay");
				// 跳转到支付页面
				PayOrderActivity.launch(baseActivity, mOid);
				// For the pay link the payment screen is started and the request then continues
				// through the default handler.
				response = super.shouldInterceptRequest(view, url);
			}else if(url.equals(ORDER_CANCEL)){			
				LogUtils.logDebug("order cancel");
				try {
					// 空白图片
					InputStream i = baseActivity.getAssets().open("web_blank.png");
					response = new WebResourceResponse("image/png","UTF-8", i);

				} catch (IOException e) {
					e.printStackTrace();
					LogUtils.logDebug("e:"+e.getMessage());
				}
				baseActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DialogUtil.showCustomDialog(baseActivity
								, AppUtils.getString(R.string.dialog_cancel_order_title), AppUtils.getString(R.string.dialog_confirm), AppUtils.getString(R.string.dialog_cancel), new DialogUtil.ActionCustomCallback() {
									
									@Override
									public void clickPositiveButton() {
										mUserOrderPresenter = new UserOrderPresenter(baseActivity, BingoTabWebViewFragment.this);
										// 取消订单
										mUserOrderPresenter.cancelOrder(mOrderNumber);	
									}
									
									@Override
									public void clickCancelButton() {
									}
								});
						
					}
				});
				
			}else{
				response = super.shouldInterceptRequest(view, url);
			}
			return response;
		}

		/**
		 * 拦截url
		 */
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        	LogUtils.logDebug("shouldOverrideUrlLoading----"+url);
        	boolean result = false;
        	// Only openapp links are handled natively; returning false for every other URL lets
        	// the WebView load it itself.
        	if(url.startsWith("cylator://openapp?params")){	//原生打开APP的页面
        		result = true;
        		String output = "";
				try {
					output = URLDecoder.decode(url, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				LogUtils.logDebug(""+output);
				// Everything after the first '=' of the decoded URL is read as BannerTypeResult
				// JSON; a decoded link ending in "params={...}" yields "{...}".
				String paramStr = output.substring(output.indexOf("=") + 1);
				if(!TextUtils.isEmpty(paramStr)){
					try{
						Type type = new TypeToken<BannerTypeResult>(){}.getType();
		        		BannerTypeResult typeResult = GsonProvider.getGson().fromJson(paramStr, type);
		        		// Parse and handling errors are swallowed, so a bad openapp link is
		        		// consumed with no effect.
		        		MainTabPresenter.handleBannerType(baseActivity,typeResult);
					}catch(Exception e){
						
					}
				}  			
			}
            return result;
        }  
  
        @Override  
        public void onReceivedError(WebView view, WebResourceRequest request,
        		WebResourceError error) {
        	super.onReceivedError(view, request, error);
        	// A load error hides the progress bar so it does not stay up after a failed load.
        	stopUrlProgress();
        } 
        
    	@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		super.onPageStarted(view, url, favicon);
    		
		}
        
    	@Override
		public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    		LogUtils.logDebug("onPageFinished-----");
    		stopUrlProgress();
		}
    };
    
    private WebChromeClient webChromeClient = new WebChromeClient(){
    	/**
    	 * 给网页设置标题
    	 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A passed-in title always wins; a page title beginning with "order" is never shown
			// either.
			if(TextUtils.isEmpty(mTitle)&& !title.startsWith("order")){//没有传入标题
				TextView tv_title = (TextView)rootView.findViewById(R.id.tv_title);
				tv_title.setText(title);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			String currentUrl = mWvContent.getUrl();
			// 100 means the page has loaded; any other value shows the bar at that percentage.
			if(newProgress==100){ //结束进度条加载
				stopUrlProgress();
			}else{
				startUrlProgress(newProgress);
			}
			// Back arrow visibility follows the WebView history on every progress update.
			if(mWvContent.canGoBack()){
				iv_back.setVisibility(View.VISIBLE);
			}else{
				iv_back.setVisibility(View.GONE);
			}
		}
		
    };
    
    /**
     * 开启进度条
     */
    private void startUrlProgress(int progress){
    	pb_loading_url.setVisibility(View.VISIBLE);
    	pb_loading_url.setProgress(progress);
    }
    
    /**
     * 结束进度条
     */
    private void stopUrlProgress(){
    	pb_loading_url.setVisibility(View.GONE);
    	// Resetting to 0 makes the next load start the bar from empty.
    	pb_loading_url.setProgress(0);	
    }

	@Override
	public void cancelOrderSuccess() {
		// Results of cancelOrder from mUserOrderPresenter arrive here and in cancelOrderFailed.
		ToastUtils.showToast(AppUtils.getString(R.string.toast_cancel_order_success));
	}

	@Override
	public void cancelOrderFailed(String msg) {
		ToastUtils.showToast(msg);
	}

	/**
	 * The remaining IUserOrderView callbacks have empty bodies, so those results are ignored here.
	 */
	@Override
	public void callbackData(UserOrder userOrderList) {
		
	}

	@Override
	public void callbackData(UserOrder.ResultEntity ResultEntity) {
		
	}

	@Override
	public void callbackData(OrderStatus orderStatus) {
		
	}

	@Override
	public void callbackOrderFailed(String msg) {
		
	}

	@Override
	public void finishOrderSuccess() {
		
	}

	@Override
	public void finishOrderFailed(String msg) {
		
	}
	@Override
    public void responseCallback(StateEnum type) {

    }

}
