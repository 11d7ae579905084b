/*
 * Drives the app end to end under Robolectric against TestApp's server. The flows covered are a
 * customer-service message with photos and a voice clip, the live chat when service is online, a
 * product code read from the clipboard, web pages with their app links and script bridge, and push
 * messages. Tests log in, reach a screen through home() and openTile() or by building an activity
 * from a captured intent, and then use TestApp.waitFor until the asynchronous server answers land.
 * takePhoto and record play the camera app's and the microphone's part by writing the files those
 * would produce. started() and nextStarted() consume queued activity starts, so a test drains
 * starts it does not check before checking the one it does.
 */
package com.cylator.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.GeneratePaidShareRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.bean.TeaseGeneratePaidShareResult;
import com.cylator.android.receiver.MiPushMessageReceiver;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.start.Launcher;
import com.cylator.android.ui.Fragment.BingoTabWebViewFragment;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.PhotoFilterActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.ui.activity.SubmitServiceMessageActivity;
import com.cylator.android.ui.activity.TakePhotoActivity;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.utils.IMManager;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.PinnedSectionGridView;
import com.cylator.android.widget.pulltorefresh.PinnedPullToRefreshGridView;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service, a shared code in the clipboard, web pages and push. */
@RunWith(RobolectricTestRunner.class)
public class ServiceWebPushJobsTest {
    /**
     * Contact id of the customer-service account; the chat intent and the IM conversation lookup
     * must both use this same value.
     */
    private static final String SERVICE = "冰帆科技";

    @Before
    public void setUp() {
        TestApp.reset();
        TestApp.server();
        // what the splash does before the main screen: push registration, IM, share SDKs
        CylatorApplication.getInstance().initThirdPart();
        TestApp.idle();
        // Storage and microphone permissions are granted up front so the photo and voice flows do
        // not stop at those prompts; the prompt inside takePhoto is still answered there by hand.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // a device's public folders lie under its external storage, where the app's FileProvider finds camera files
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // a phone with OpenGL ES 2.0, which the photo filter screen needs
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        // reqGlEsVersion packs the major version in the high 16 bits and the minor in the low 16,
        // so 0x20000 is 2 << 16 | 0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    @Test
    public void customerServiceTakesAMessageWithPhotosAndVoice() throws Exception {
        TestApp.loginAs("13900002201");
        // Any priced product tile on the home feed leads to the service button; openTile matches
        // the tile by its price text.
        ProductDetailEvoActivity detail = openTile(home(), "Aurora silk midi dress", "¥899");
        detail.findViewById(R.id.vg_service).performClick();
        SubmitServiceMessageActivity form = started(detail, SubmitServiceMessageActivity.class);

        ((EditText) form.findViewById(R.id.et_phone)).setText("13800002201");
        ((EditText) form.findViewById(R.id.et_info)).setText("The dress I got is torn at the seam.");
        assertEquals("36/100", ((TextView) form.findViewById(R.id.tv_text_num)).getText().toString());
        takePhoto(form, 0xff2040);
        takePhoto(form, 0x20ff40);
        // Two photos out of a limit of three; the photo strip must hold one child view per photo.
        assertEquals("2/3", ((TextView) form.findViewById(R.id.tv_selected_num_desc)).getText().toString());
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.list_pick_photo)).getChildCount());
        record(form, 2300);
        assertEquals(View.VISIBLE, form.findViewById(R.id.group_play_record).getVisibility());
        // 2300 ms are recorded, and only the leading digit of the shown duration is pinned.
        assertTrue(((TextView) form.findViewById(R.id.tv_voice_time)).getText().toString().startsWith("3"));

        form.findViewById(R.id.tv_submit).performClick();
        // Submitting uploads and posts asynchronously, and the form finishes only after the server
        // answers, so the wait must come before reading the toast or the server's log.
        TestApp.waitFor("message sent", form::isFinishing);
        assertEquals("Message received; we will answer at 13800002201", ShadowToast.getTextOfLatestToast());
        JSONObject sent = lastServiceMessage();
        assertEquals("13800002201", sent.getString("phone"));
        assertEquals("The dress I got is torn at the seam.", sent.getString("message"));
        assertEquals(2, sent.getJSONArray("picList").length());
        // Picture entries are server paths from the upload step, not local files, so the check
        // looks for the upload path segment in the second entry.
        assertTrue(sent.getJSONArray("picList").getString(1).contains("/upload/"));
        // mVoiceId is set by the voice upload that record() waited for; a positive id shows the
        // clip went with the message.
        assertTrue(sent.getInt("voiceId") > 0);
    }

    @Test
    public void customerServiceOpensTheChatWhenOnline() {
        TestApp.loginAs("13900002202");
        MainActivity main = home();
        // the My tab fetches the user's IM id
        main.findViewById(R.id.iv_tab_mine).performClick();
        // The IM id arrives asynchronously after the My tab opens; until it is non-empty, the chat
        // cannot log in.
        TestApp.waitFor("the IM user id", () -> !AppSettings.getInstance().getImUserId().isEmpty());
        // The online flag is restored in the finally block, so an assertion failure inside the try
        // never leaves the service marked online.
        TestApp.server().setServiceOnline(true);
        try {
            ProductDetailEvoActivity detail = openTile(main, "Bellwood oxford shirt", "¥459");
            // Drains every start already queued on the detail screen, so the check below sees only
            // the start caused by the service tap.
            while (shadowOf(detail).getNextStartedActivity() != null) {
                // the screens the My tab opened (completing the profile) stay behind
            }
            detail.findViewById(R.id.vg_service).performClick();
            // With the service online, the tap opens the IM chat instead of the message form; peek
            // waits without consuming the intent.
            TestApp.waitFor("the chat", () -> shadowOf(detail).peekNextStartedActivity() != null);
            Intent chat = shadowOf(detail).getNextStartedActivity();
            assertEquals(YWIMKit.CHATTING_ACTIVITY, chat.getComponent().getClassName());
            assertEquals(SERVICE, chat.getStringExtra(YWIMKit.EXTRA_CONTACT_ID));
        } finally {
            TestApp.server().setServiceOnline(false);
        }
        YWIMKit kit = IMManager.getInstance().getKit();
        // The IM login id is the app's uid prefixed with "cy"; the kit must already be logged in
        // with it.
        assertEquals("cy" + AppSettings.getInstance().getUid(), kit.getLoginService().getLoginUserId());
        YWConversation conversation = kit.getConversationService().getConversation(new EServiceContact(SERVICE, 0));
        // The conversation with the service contact must exist after the chat opened, and its
        // latest message is the greeting.
        assertEquals("Hello, I have a question", conversation.getLastestMessage().getMessageBody().getContent());
    }

    @Test
    public void serviceMessageChecks() {
        TestApp.loginAs("13900002203");
        ProductDetailEvoActivity detail = openTile(home(), "Aurora leather sandals", "¥599");
        detail.findViewById(R.id.vg_service).performClick();
        SubmitServiceMessageActivity form = started(detail, SubmitServiceMessageActivity.class);
        // The server's message count is taken first, so the end of the test can prove that no
        // rejected attempt was sent.
        int before = TestApp.server().serviceMessages().size();

        // a blank phone
        ((EditText) form.findViewById(R.id.et_info)).setText("Where is my parcel?");
        ((EditText) form.findViewById(R.id.et_phone)).setText("   ");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals(form.getString(R.string.toast_need_phone), ShadowToast.getTextOfLatestToast());

        // a phone but no text, voice or photo
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800002203");
        ((EditText) form.findViewById(R.id.et_info)).setText("  ");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals(form.getString(R.string.toast_need_message), ShadowToast.getTextOfLatestToast());

        // text longer than 100 characters is cut to 100
        ((EditText) form.findViewById(R.id.et_info)).setText(new String(new char[130]).replace('\0', 'x'));
        assertEquals(100, ((EditText) form.findViewById(R.id.et_info)).getText().length());
        assertEquals("100/100", ((TextView) form.findViewById(R.id.tv_text_num)).getText().toString());
        // After the queued work runs, the form is still open and the server's count has not moved,
        // so all three attempts stayed local.
        TestApp.idle();
        assertFalse(form.isFinishing());
        assertEquals(before, TestApp.server().serviceMessages().size());
    }

    @Test
    public void sharedCodeInTheClipboardOpensTheProduct() throws Exception {
        // a friend shares a product; the share's message carries its code
        TestApp.loginAs("13900002211");
        String message = generateShare(1003, "304_402", "Best oxford shirt of the season");
        // Pulls the share code, a 'B', eight letters or digits and an 'F', out of the message; for
        // "Hey B1234abcdF now" it yields B1234abcdF. If nothing matches, the message is returned
        // unchanged.
        String code = message.replaceAll(".*(B[0-9A-Za-z]{8}F).*", "$1");
        // The sharer's data is cleared so the second login acts as another user, who reads the
        // code.
        AppSettings.getInstance().clearUserData();

        TestApp.loginAs("13900002212");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        TestApp.idle();
        ShadowDialog.reset();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the message inside other text, as a pasted chat would.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "Hey! " + message));
        // Pausing and resuming makes the main screen read the clipboard again, as when the user
        // comes back to the app.
        app.pause().resume();
        // A recognised code is consumed by emptying the clipboard, so the same code is not offered
        // twice.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the home's follow guide (a new user follows no brand) may open before or after it
        Dialog[] share = {null};
        // The dialog is found by its look button, not as the latest dialog, because the follow
        // guide can show in either order; the array lets the lambda hand the match out.
        TestApp.waitFor("the share dialog", () -> (share[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.tv_look_action) != null).findFirst().orElse(null)) != null);
        Dialog dialog = share[0];
        String shown = TestApp.texts(dialog.getWindow().getDecorView());
        // The dialog shows the sharer's name, the product title and its price with two decimals.
        assertTrue(shown, shown.contains("User2211") && shown.contains("Bellwood oxford shirt") && shown.contains("¥459.00"));

        // Discards one start already queued on the main screen, so started() below returns the
        // start caused by tapping the look button.
        shadowOf(main).getNextStartedActivity();
        dialog.findViewById(R.id.tv_look_action).performClick();
        assertFalse(dialog.isShowing());
        ProductDetailEvoActivity detail = started(main, ProductDetailEvoActivity.class);
        // The detail screen receives the code, the product attribute passed to generateShare and a
        // share id, so it can credit the share.
        assertEquals(code, detail.getIntent().getStringExtra("shareCode"));
        assertEquals("304_402", detail.getIntent().getStringExtra("attrId"));
        assertNotNull(detail.getIntent().getStringExtra("shareId"));
        TestApp.waitFor("the shared product", () -> TestApp.texts(detail.getWindow().getDecorView()).contains("Bellwood oxford shirt"));
    }

    @Test
    public void clipboardChecks() {
        TestApp.loginAs("13900002213");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle();
        ShadowDialog.reset();
        ClipboardManager clipboard = (ClipboardManager) app.get().getSystemService(Context.CLIPBOARD_SERVICE);

        // a code of the right form that no one shared: the clipboard is cleared, nothing opens
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "Copy B0000ZZZZF and open the app"));
        app.pause().resume();
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // text without a code is left alone
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "Meet at 7, b12345f"));
        app.pause().resume();
        assertEquals("Meet at 7, b12345f", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Allows 1.5 s of wall-clock time for any late server answer about the code before
        // asserting that no share dialog and no screen appeared.
        long answered = System.currentTimeMillis() + 1500;
        TestApp.waitFor("the code's answer", () -> System.currentTimeMillis() > answered);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull(d.findViewById(R.id.tv_look_action));
        assertNull(shadowOf(app.get()).getNextStartedActivity());
    }

    @Test
    public void webPageLinksBridgeAndBack() throws Exception {
        TestApp.loginAs("13900002221");
        MainActivity main = home();
        tapHomeBanner(main, 5); // "About us"
        // The banner starts the page through the application context, so the intent is taken from
        // the application's shadow and the screen is built from it by hand.
        Intent open = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.wv_content);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.shop.example/about", shadow.getLastLoadedUrl());
        // the app's login goes along as cookies
        String cookies = CookieManager.getInstance().getCookie(".cylator.com");
        // The login key is set as a cookie on the app's domain before the page loads, so the page
        // sees the user as signed in.
        assertTrue(cookies, cookies.contains("skey=" + AppSettings.getInstance().getSkey()));

        // the page follows a link of its own, then one to the app
        WebViewClient client = shadow.getWebViewClient();
        // Robolectric's WebView keeps no history of its own, so each visited page is pushed; these
        // two entries decide what the back button does later.
        shadow.pushEntryToHistory("https://www.shop.example/about");
        // An ordinary web link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.shop.example/about/team"));
        shadow.pushEntryToHistory("https://www.shop.example/about/team");
        String link = "cylator://openapp?params=" + URLEncoder.encode("{\"type\":24,\"siteId\":202,\"title\":\"Kanso\"}", "UTF-8");
        // The app scheme returns true: the URL-decoded params JSON picks the screen, where type 24
        // opens the site detail with siteId 202.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        Intent site = shadowOf(page).getNextStartedActivity();
        assertEquals("com.cylator.android.ui.activity.SiteDetailActivity", site.getComponent().getClassName());
        assertEquals(202, site.getIntExtra("siteId", 0));

        // the page's script: show the share button, then share
        WebViewActivity.JavascriptBridge bridge = (WebViewActivity.JavascriptBridge) shadow.getJavascriptInterface("cylator");
        // The bridge is called directly, as the page's script would call it.
        bridge.onShowShareButton(true);
        TestApp.idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_share).getVisibility());
        page.findViewById(R.id.iv_share).performClick();
        // The share button asks the page for its share data by running the page's share()
        // function.
        assertEquals("javascript:share()", shadow.getLastLoadedUrl());
        // The page answers with a URL-encoded query of title, url and message, which makes the app
        // show its share dialog.
        bridge.onShareInfo("title=" + URLEncoder.encode("Meet the team", "UTF-8") + "&url=" + URLEncoder.encode("https://www.shop.example/about/team", "UTF-8")
                + "&message=" + URLEncoder.encode("The people behind the shop", "UTF-8"));
        TestApp.idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share != null && share.isShowing());

        // back goes back through the page history, then leaves
        share.dismiss();
        page.findViewById(R.id.iv_back).performClick();
        // With two history entries the first back goes back in the WebView and keeps the screen
        // open; the second has nothing to go back to and finishes the screen.
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bingoTabWebPage() throws Exception {
        TestApp.loginAs("13900002222");
        // the first start fetches the skin, which names a web page for the Bingo tab; the next start shows it
        home();
        TestApp.waitFor("the skin", () -> !AppSettings.getInstance().getBingoUrl().isEmpty());
        MainActivity main = home();
        main.findViewById(R.id.iv_tab_bingo_big).performClick();
        TestApp.idle();
        WebView web = main.findViewById(R.id.wv_content);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.shop.example/bingo", shadow.getLastLoadedUrl());
        // The title bar lives outside the WebView's parent, so it is found from the root view.
        assertEquals("Bingo", ((TextView) ((View) web.getParent()).getRootView().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(CookieManager.getInstance().getCookie(".cylator.com").contains("skey=" + AppSettings.getInstance().getSkey()));

        String link = "cylator://openapp?params=" + URLEncoder.encode("{\"type\":2,\"activityId\":\"601\"}", "UTF-8");
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        // Type 2 with an activityId opens the brand detail; nextStarted consumes that start so the
        // next lookup begins after it.
        nextStarted(com.cylator.android.ui.activity.BrandDetailActivity.class);
        // a jump to a web address with a query: its JSON holds equals signs
        link = "cylator://openapp?params=" + URLEncoder.encode("{\"type\":1,\"url\":\"https://www.shop.example/summer?from=bingo\"}", "UTF-8");
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        // The decoded JSON holds its own '=' and '?', and the full address including the query
        // must reach the web screen unchanged.
        assertEquals("https://www.shop.example/summer?from=bingo", nextStarted(WebViewActivity.class).getStringExtra("url"));
        ((BingoTabWebViewFragment.WebJsBridge) shadow.getJavascriptInterface("cylator")).onShowShareButton(true);
        TestApp.idle();
        View share = ((View) web.getParent()).getRootView().findViewById(R.id.iv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals("javascript:share()", shadow.getLastLoadedUrl());

        // the page's cancel link asks first; a confirmed cancel goes to the server and its answer is shown
        shadow.getWebViewClient().shouldInterceptRequest(web, "app://orderDetail/orderCancel");
        TestApp.idle();
        // Clears older toasts so the wait below ends only on the answer to the cancel.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave).performClick();
        TestApp.waitFor("order.cancelOrder's answer", () -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void pushRegistersAndOpensWhatAMessageNames() {
        String phone = "13900002231";
        TestApp.loginAs(phone);
        // the app starts: the splash sets up the push service, whose registration reaches the receiver
        MiPushMessageReceiver.mRegId = null;
        Launcher.passSplash(Launcher.openSplash());
        assertNotNull(MiPushMessageReceiver.mRegId);
        // The id must also reach the server, which happens asynchronously after registration.
        TestApp.waitFor("the push token", () -> TestApp.server().hasPushToken(MiPushMessageReceiver.mRegId));

        // a tapped notification and a pass-through message, as the push service sends them
        push(PushMessageHelper.MESSAGE_TYPE_NOTIFICATION_CLICKED, "{\"type\":1,\"title\":\"Summer sale\",\"url\":\"https://www.shop.example/summer\"}");
        Intent web = nextStarted(WebViewActivity.class);
        assertEquals("https://www.shop.example/summer", web.getStringExtra("url"));
        // A pass-through message goes through the same handling as a tapped notification; type 2
        // with an activityId opens the brand detail.
        push(PushMessageHelper.MESSAGE_TYPE_MESSAGE, "{\"type\":2,\"title\":\"Aurora summer special\",\"activityId\":\"601\"}");
        Intent brand = nextStarted(com.cylator.android.ui.activity.BrandDetailActivity.class);
        assertTrue(brand.getExtras().toString(), brand.getExtras().toString().contains("601"));
    }

    private static void push(int type, String content) {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is shaped as the push library delivers it, and setPackage limits it to
        // this app's receivers.
        Intent intent = new Intent(PushMessageHelper.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageHelper.MESSAGE_TYPE, type)
                .putExtra(PushMessageHelper.KEY_MESSAGE, new MiPushMessage(content));
        app.sendBroadcast(intent);
        TestApp.idle();
    }

    private static Intent nextStarted(Class<? extends Activity> type) {
        Intent intent;
        // Pops the application's queued starts until one targets the requested class; non-matching
        // starts are discarded along the way, and an empty queue fails the test.
        while ((intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** The screen {@code from} starts once the server has answered. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Waits only for a start to be queued on from; building the screen is left to
        // TestApp.next.
        TestApp.waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return TestApp.next(from, type);
    }

    private static JSONObject lastServiceMessage() throws Exception {
        List<String> all = TestApp.server().serviceMessages();
        // Parses the newest message the server received; an empty list throws instead of returning
        // null.
        return new JSONObject(all.get(all.size() - 1));
    }

    /** Generates a paid share through the app's own request class; returns the share's message, which carries its code. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String generateShare(int pid, String attrId, String reason) {
        // A one-element array lets the callback pass its result out of the anonymous class.
        final TeaseGeneratePaidShareResult[] result = {null};
        ApiRequestManager.getInstance().add(new ApiRequest(ServiceWebPushJobsTest.class, new GeneratePaidShareRequest("20", pid, attrId, reason, false, 0)) {
            @Override
            public void onSuccess(Object r, Object tag) {
                result[0] = (TeaseGeneratePaidShareResult) r;
            }
        });
        // Blocks until onSuccess has run; a request that never succeeds ends in waitFor's failure,
        // not a null return.
        TestApp.waitFor("the share", () -> result[0] != null);
        // The caller extracts the code from this message text.
        return result[0].share.message;
    }

    /** Holds the record button for {@code millis}; the microphone's part, the recorded file, is written meanwhile. */
    private static void record(SubmitServiceMessageActivity form, long millis) throws Exception {
        View button = form.findViewById(R.id.recordButton);
        long t = SystemClock.uptimeMillis();
        // The press starts a recording, and the button chooses its output file at this point, so
        // mFile can be read only after the down event.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Field f = button.getClass().getDeclaredField("mFile");
        f.setAccessible(true);
        // Writes an AMR header, "#!AMR\n", followed by 320 zero bytes, giving the upload a file in
        // the AMR format.
        try (OutputStream os = new FileOutputStream((File) f.get(button))) {
            os.write("#!AMR\n".getBytes("US-ASCII"));
            os.write(new byte[320]);
        }
        // Moves the clock forward by the hold time, so the recording's length comes out as millis.
        Launcher.idleFor(millis);
        // The release shares the press's down time and is stamped millis later, so the button sees
        // one continuous hold.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10, 10, 0));
        Field id = form.getClass().getDeclaredField("mVoiceId");
        id.setAccessible(true);
        // Releasing triggers an upload whose answer sets the form's mVoiceId; a positive value
        // shows the server accepted the clip.
        TestApp.waitFor("the voice upload", () -> {
            try {
                return id.getInt(form) > 0;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Adds a photo taken with the camera: the camera app writes the picture where the app asked and answers OK. */
    private static void takePhoto(Activity form, int color) throws Exception {
        form.findViewById(R.id.iv_add_photo_big).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, pick.intent).setup().get();
        TestApp.idle();
        GridView grid = take.findViewById(R.id.photo_gridview);
        // Clicking the grid's first cell leads to the permission prompt and then to the camera
        // intent asserted below.
        grid.performItemClick(null, 0, 0);
        TestApp.idle();
        Launcher.answerPermissionPrompt(take, true);
        ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picture must be written to the address the app put in EXTRA_OUTPUT, because the app
        // reads it from there after the OK result.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Each pixel is color XOR ((x*3) << 8) XOR y, so the image is not flat; with color
        // 0xff2040, the pixel at x=2, y=1 is 0xff2040 ^ 0x600 ^ 1 = 0xff2641.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, color ^ (x * 3 << 8) ^ y);
        try (OutputStream os = take.getContentResolver().openOutputStream(out)) {
            javax.imageio.ImageIO.write(img, "jpg", os);
        }
        // An empty result intent is enough, since the picture already sits at the requested
        // address.
        shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        take.findViewById(R.id.tv_action_done).performClick();
        // Confirming the pick opens the filter screen, and confirming there adds the photo to the
        // form.
        PhotoFilterActivity filter = TestApp.next(take, PhotoFilterActivity.class);
        filter.findViewById(R.id.tv_action_done).performClick();
        TestApp.idle();
    }

    /** The app after the splash, once the home feed has its product rows. */
    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed loads asynchronously; home is ready once a row of view type 9, the product tile
        // rows openTile searches, exists.
        TestApp.waitFor("home products", () -> grid(main).getAdapter() != null && indexOf(grid(main).getAdapter(), 9) >= 0);
        return main;
    }

    private static PinnedSectionGridView grid(Activity main) {
        return ((PinnedPullToRefreshGridView) main.findViewById(R.id.pinnedGridView)).getRefreshableView();
    }

    private static int indexOf(ListAdapter rows, int type) {
        for (int i = 0; i < rows.getCount(); i++) if (rows.getItemViewType(i) == type) return i;
        return -1;
    }

    /** Taps the page at that position of the home carousel, as its pager builds it. */
    private static void tapHomeBanner(MainActivity main, int page) {
        ListAdapter rows = grid(main).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row view is built fresh with no view to reuse, and the first row holding a
            // banner is used.
            MainBannerImageBanner banner = rows.getView(i, null, grid(main)).findViewById(R.id.banner);
            if (banner != null) {
                // Builds the view of the requested page as the pager would and taps its image.
                banner.onCreateItemView(page).findViewById(R.id.iv).performClick();
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no home carousel");
    }

    /** Taps the home product tile with that price and returns the detail screen once it shows that title. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ProductDetailEvoActivity openTile(MainActivity main, String title, String price) {
        ListAdapter rows = grid(main).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) != 9) continue;
            // Each type-9 row holds a horizontal list of tiles, built here off screen.
            RecyclerView tiles = rows.getView(i, null, grid(main)).findViewById(R.id.rlv_goods_gallery);
            RecyclerView.Adapter adapter = tiles.getAdapter();
            for (int k = 0; k < adapter.getItemCount(); k++) {
                // Every tile is created and bound by hand, since an unlaid-out RecyclerView has no
                // child views to search.
                RecyclerView.ViewHolder tile = adapter.createViewHolder(tiles, adapter.getItemViewType(k));
                adapter.bindViewHolder(tile, k);
                // The first tile whose texts contain the price string wins, so the price must be
                // unique among the feed's tiles.
                if (TestApp.texts(tile.itemView).contains(price)) {
                    tile.itemView.findViewById(R.id.rela_product_root).performClick();
                    ProductDetailEvoActivity a = TestApp.next(main, ProductDetailEvoActivity.class);
                    // The detail screen loads asynchronously; a visible bottom bar and the title
                    // in its texts show that the product has arrived.
                    TestApp.waitFor("detail of " + title, () -> a.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE
                            && TestApp.texts(a.getWindow().getDecorView()).contains(title));
                    return a;
                }
            }
        }
        throw new AssertionError("no home tile " + price);
    }
}
