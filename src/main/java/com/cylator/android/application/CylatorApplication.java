/*
 * Application subclass that sets up process-wide services. onCreate stores the singleton and
 * configures image loading, AppUtils and Tiny; the payment, analytics, push, IM and Facebook SDKs
 * start only when initThirdPart is called separately. The static IM helpers share the
 * sLoginIMSuccess flag: launchIM logs in through loginIM when the flag is false, and the login
 * callback sets it and opens the chat. sendIMMsg and getUnreadCount use the kit from IMManager. A
 * lazily created Volley queue is shared by both addToRequestQueue methods and by
 * cancelPendingRequests.
 */
package com.cylator.android.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.ui.chat.ChattingHandlerManager;
import com.alibaba.mobileim.ui.chat.ChattingMsgUrlHandler;
import com.alibaba.wxlib.util.SysUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cylator.android.R;
import com.cylator.android.utils.IMManager;
import com.cylator.android.utils.LogUtils;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zxy.tiny.Tiny;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CylatorApplication extends MultiDexApplication {
    public static final String TAG = "CylatorApplication";
    /**
     * 微信SDK
     */
    public IWXAPI msgApi;
    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static CylatorApplication sInstance;
    private RequestQueue mRequestQueue;
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    /**
     * Set to true only by the login success callback in launchIM, and nothing here resets it; it
     * decides whether launchIM opens the chat directly and whether getUnreadCount asks the kit.
     */
    public static boolean sLoginIMSuccess = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other init calls so that code run during them can already reach
        // getInstance.
        sInstance = this;
        initImageLoader();
        AppUtils.init(this);
        Tiny.getInstance().init(this);

    }

    /**
     * onCreate does not call this, so msgApi stays null and the push and IM SDKs stay
     * uninitialized until some caller invokes it.
     */
    public void initThirdPart() {
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        MobclickAgent.enableEncrypt(true);
        initMiPush();
        initIM();
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public void initIM() {
		try {
			SysUtil.setApplication(this);
			// The IM service process leaves here with no IM setup; only the UI main process
			// creates the kit, and any exception is logged and swallowed.
			if (SysUtil.isTCMSServiceProcess(getApplicationContext())) {
				return;
			}
			if (SysUtil.isMainProcess()) { // 仅在UI主进程初始化IMKit，后台service进程不做初始化
				IMManager.getInstance().init(this);
				YWAPI.enableSDKLogOutput(true);
			}
		} catch (Exception e) {
            LogUtils.logDebugTagged(TAG, "initIM Exception=" + e);
		}
    }

    public static void loginIM(IWxCallback cb) {
        String userId = AppSettings.getInstance().getImUserId();
        // With an empty or null stored IM user id nothing happens and cb is never called, so
        // launchIM then neither opens a chat nor reports an error.
        if (!TextUtils.isEmpty(userId)) {
            // A new handler is registered on every login; a clicked link closes the chat activity,
            // and returning true tells the SDK the click was handled.
            ChattingHandlerManager.getInstance().setChattingMsgUrlHandler(new ChattingMsgUrlHandler() {
                @Override
                public boolean onInterceptClick(String url, YWMessage msg, Activity context) {
                    // 监听商品消息点击事件，在onInterceptClick事件里处理，并返回true
                    LogUtils.logDebug("click url:" + url);
                    context.finish();
                    return true;
                }
            });
            IMManager.getInstance().login(userId, "YOUR_IM_APP_KEY");
            IMManager.getInstance().login(userId, "YOUR_IM_PASSWORD", "YOUR_IM_APP_KEY", cb);
        }
    }

    /**
     * Uses IMManager's kit, which initIM creates only in the main process.
     */
    private static void doLaunchIM(Activity context) {
        EServiceContact serviceContact = new EServiceContact("冰帆科技", 0);
        Intent intent = IMManager.getInstance().getKit().getChattingActivityIntent(serviceContact);
        context.startActivity(intent);
    }

    public static void launchIM(final Activity context) {
        if (sLoginIMSuccess) {
            doLaunchIM(context);
        } else {
            // On the first call, login runs first and the chat opens from the success callback;
            // later calls skip login because the flag is now true.
            loginIM(new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {
                    sLoginIMSuccess = true;
                    LogUtils.logDebug("login succes");
                    doLaunchIM(context);
                }

                @Override
                public void onError(int code, String info) {
                    // Failures are only logged and the flag stays false, so the next launchIM call
                    // tries to log in again.
                    LogUtils.logDebug("login err:" + info);
                }

                @Override
                public void onProgress(int arg0) {
                    LogUtils.logDebug("progress:" + arg0);
                }
            });
        }

    }

    public static void sendIMMsg(YWMessage msg, IWxCallback cb) {
        YWIMKit kit = IMManager.getInstance().getKit();
        YWConversationCreater creator = kit.getConversationService()
                .getConversationCreater();
        EServiceContact serviceContact = new EServiceContact("冰帆科技", 0);
        // Reuses the existing conversation with the fixed service contact, or creates one when
        // there is no earlier chat; cb receives the send result.
        YWConversation conversation = kit.getConversationService()
                .getConversation(serviceContact);
        if (conversation == null) {   //没有跟某个先前跟某个人聊天记录，并且没有打开过会话，则为空
            conversation = creator.createConversation(serviceContact);
        }
        conversation.getMessageSender().sendMessage(msg, 30L, cb);
    }

    /**
     * 创建一条消息。
     */
    public static YWMessage createMessage(String title, String links) {
        // Title and links are joined by CRLF, e.g. title "A" and links "B" give the text "A\r\nB".
        return YWMessageChannel.createTextMessage(title + "\r\n" + links);
    }

    /**
     * 创建一条消息。
     */
    public static YWMessage createMessage(String noticeMsg) {
        return YWMessageChannel.createTextMessage(noticeMsg);
    }

    /**
     * 创建一条消息。
     */
    public static YWMessage createCustomMessage(YWConversationType ywConversationType, String pic, String goodsName, String price, String url) {
        YWMessageBody body = new YWMessageBody();
        JSONObject obj = new JSONObject();
        // If a put throws, the trace is printed and the content is sent without the keys not yet
        // added.
        try {
            obj.put("pic", pic);
            obj.put("goodsName", goodsName);
            obj.put("price", price);
            obj.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setContent(obj.toString());     // 设置自定义内容
        body.setSummary("");    // 设置消息摘要,显示在会话列表

        // Only the Tribe type gets a tribe custom message; every other type, including null, gets
        // an ordinary custom message.
        if (ywConversationType == YWConversationType.Tribe) {
            return YWMessageChannel.createTribeCustomMessage(body);
        } else {
            return YWMessageChannel.createCustomMessage(body);
        }
    }

    public static int getUnreadCount() {
        int unReadCount = 0;
        // Returns 0 until a login success has been recorded, so it never touches the kit before
        // then.
        if (sLoginIMSuccess) {
            unReadCount = IMManager.getInstance().getKit().getUnreadCount();
        }
        return unReadCount;
    }

    /**
     * 初始化小米推送
     */
    private void initMiPush() {
        try {
            // Push registration happens only in the main process, while the logger and the
            // manifest check run in every process that reaches this; all exceptions are ignored.
            if (shouldInit()) { //判断该应用程序在当前进程是否已经初始化
                MiPushClient.registerPush(this, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY"); // 初始化push推送服务
            }
            Logger.setLogger(this, new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                }

                @Override
                public void log(String content, Throwable t) {
                    LogUtils.logDebug("log1:" + content + t);
                }

                @Override
                public void log(String content) {
                    LogUtils.logDebug("log2:" + content);
                }
            });
            MiPushClient.checkManifest(this);
        } catch (Exception e) {
            // do nothing
        }
    }

    //当前进程是否为应用主进程
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        // Matches this pid against a process whose name equals the package name; e.g. a process
        // with our pid named like "pkg:push" gives false.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized only guards the read; the field is written once in onCreate.
     */
    public static synchronized CylatorApplication getInstance() {
        return sInstance;
    }

    /**
     * 获得请求队列
     */
    public RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue outlives any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * 添加请求到请求队列
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these
        // requests.
        getRequestQueue().add(req);
    }

    /**
     * 添加请求到请求队列
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Always tagged with TAG, so one cancel by TAG stops every request added this way.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * 取消请求队列的全部请求
     */
    public void cancelPendingRequests(Object tag) {
        // A queue that was never created has nothing to cancel, and this check avoids creating one
        // just to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * 图片加载组件设置
     */
    private void initImageLoader() {
        // White is shown for an empty URI, while loading and on failure; RGB_565 stores 2 bytes
        // per pixel instead of 4 for ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.white)
                .showImageOnLoading(R.color.white)
                .showImageOnFail(R.color.white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)   //设置图片的解码类型
                .considerExifParams(true)
                .build();

        // 创建并初始化ImageLoaderConfiguration并进行设置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)// 设置执行的顺序，FIFO，LIFO
                .build();
        // LIFO loads the most recently requested image first; memory keeps one size per image URI,
        // and disk files are named by MD5 hash.
        ImageLoader.getInstance().init(config);
    }

    public WindowManager.LayoutParams getWindowParams() {
        // Hands out the same mutable instance every time, so changes made by one caller are seen
        // by all.
        return windowParams;
    }
}
