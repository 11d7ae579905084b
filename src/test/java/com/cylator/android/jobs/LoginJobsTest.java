/*
 * Takes the login screens through the flows a user would: SMS registration, forgotten password,
 * country codes, WeChat, QQ, Weibo and Facebook logins with phone binding, QR web login, input
 * checks and a session the server ended. Every screen opened through open or next keeps its
 * controller in screens, so closeFinished and tearDown can destroy it the way the system would.
 * Third-party answers are produced in the test: WeChat through an intent sent to WXEntryActivity,
 * Facebook through a result built by reflection and handed to the login screen, QQ and Weibo by
 * their clicks alone. Waits poll the app settings, toasts or the stub server's record of codes,
 * sessions and QR answers.
 */
package com.cylator.android.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.application.AppSettings;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.bean.CountryLetterData;
import com.cylator.android.receiver.MiPushMessageReceiver;
import com.cylator.android.ui.activity.DialogRegistSuccessLayerActivity;
import com.cylator.android.ui.activity.ForgetPwdActivity;
import com.cylator.android.ui.activity.LoginHomeActivity;
import com.cylator.android.ui.activity.LoginInputCodeActivity;
import com.cylator.android.ui.activity.LoginPhoneActivity;
import com.cylator.android.ui.activity.LoginRegisterActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.QRCodeLoginActivity;
import com.cylator.android.ui.activity.SelectCountryActivity;
import com.cylator.android.widget.ProgressbarLayout;
import com.cylator.android.wxapi.WXEntryActivity;
import com.cylator.stub.server.StubServer;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, forgotten password, third-party login, and QR-code login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The stub server from setUp; tests read the SMS codes it sent and the sessions it gave out.
     */
    private StubServer server;

    /**
     * Controllers in the order their screens were opened; index 0 is the first screen a test
     * opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Requests left over from an earlier test are dropped before this test's server starts.
        TestApp.dropEarlierRequests();
        server = TestApp.server();
        // what the splash does before the main screen: push registration, IM, share SDKs
        CylatorApplication.getInstance().initThirdPart();
        // A login kept in AppSettings would skip the login screens, so every test starts logged
        // out.
        if (AppSettings.getInstance().isLoggedIn()) {
            AppSettings.getInstance().clearUserData();
        }
        TestApp.idle();
    }

    /** The system destroys the screens a test leaves open, so none stays subscribed to the event bus. */
    @After
    public void tearDown() {
        // Newest first, as screens leave a back stack.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void registerWithAnSmsCodeFromTheMyTab() {
        String phone = "13900002001";
        MainActivity main = open(MainActivity.class, null);
        LoginHomeActivity home = openLoginFromMyTab(main);

        home.findViewById(R.id.tv_register).performClick();
        LoginRegisterActivity register = next(home, LoginRegisterActivity.class);
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_user_rule).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.tv_login_pwd).getVisibility());
        type(register, R.id.et_account, phone);
        register.findViewById(R.id.tv_login_next).performClick();
        LoginInputCodeActivity input = next(register, LoginInputCodeActivity.class);
        // The code exists only once the server has answered the request the next tap sent.
        TestApp.waitFor("the SMS code", () -> server.lastLoginCode(phone) != null);
        assertTrue(TestApp.texts(input.getWindow().getDecorView()).contains("+86 " + phone));

        // No button is tapped after the code; the wait below relies on typing the full code to
        // start the login.
        type(input, R.id.input_code, server.lastLoginCode(phone));
        TestApp.waitFor("the login", () -> AppSettings.getInstance().isLoggedIn());
        assertEquals(server.sessionOf(phone), AppSettings.getInstance().getSkey());
        assertTrue(AppSettings.getInstance().getCookieString().contains("skey=" + server.sessionOf(phone)));
        assertTrue(ShadowToast.showedToast("Logged in"));
        // A successful login finishes the whole chain of login screens, not only the code screen.
        assertTrue(input.isFinishing() && register.isFinishing() && home.isFinishing());
        TestApp.waitFor("the IM user", () -> !AppSettings.getInstance().getImUserId().isEmpty());
        TestApp.waitFor("the push token", () -> server.hasPushToken(MiPushMessageReceiver.mRegId));
        // a new user gets the welcome layer, once
        TestApp.waitFor("the welcome layer", () -> shadowOf(input).peekNextStartedActivity() != null);
        next(input, DialogRegistSuccessLayerActivity.class);
        assertNull(shadowOf(input).peekNextStartedActivity());

        // back on the My tab, user.listIndex goes out with the login and fills the header
        screens.get(0).pause().resume();
        TestApp.waitFor("the profile", () -> "Member".equals(AppSettings.getInstance().getLevelName()));
        assertTrue(TestApp.texts(main.findViewById(R.id.tab_content)).contains("User2001"));
    }

    @Test
    public void forgottenPasswordIsResetThenUsedToLogIn() {
        String phone = "13900002002";
        // Logging in and then clearing the user data leaves a device that knows the phone but has
        // no session.
        TestApp.loginAs(phone);
        AppSettings.getInstance().clearUserData();
        MainActivity main = open(MainActivity.class, null);
        LoginHomeActivity home = openLoginFromMyTab(main);
        home.findViewById(R.id.tv_login_phone).performClick();
        LoginRegisterActivity register = next(home, LoginRegisterActivity.class);
        register.findViewById(R.id.tv_login_pwd).performClick();
        LoginPhoneActivity login = next(register, LoginPhoneActivity.class);
        // Tool.guessTelphone knows this device's last phone
        TestApp.waitFor("the guessed phone", () -> phone.equals(text(login, R.id.et_account)));

        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        assertEquals("Forgot password", text(forget, R.id.tv_title));
        assertEquals(phone, text(forget, R.id.et_account));
        pickCountry(forget, R.id.line_country_code, "United States");
        assertEquals("+1", text(forget, R.id.tv_country_code));

        // getCode returns only after the code request was answered, so lastLoginCode already holds
        // the new code.
        getCode(forget);
        type(forget, R.id.et_code, server.lastLoginCode(phone));
        type(forget, R.id.et_password, "river2002");
        forget.findViewById(R.id.tv_commit).performClick();
        TestApp.waitFor("the reset", forget::isFinishing);
        assertTrue(ShadowToast.showedToast("Password reset"));

        // The password screen stayed open under the reset screen and is reused once that finishes.
        type(login, R.id.et_password, "river2002");
        login.findViewById(R.id.tv_login_next).performClick();
        TestApp.waitFor("the login", () -> AppSettings.getInstance().isLoggedIn());
        assertEquals(server.sessionOf(phone), AppSettings.getInstance().getSkey());
        assertEquals(phone, AppSettings.getInstance().getPhone());
        assertTrue(login.isFinishing());
        assertTrue(register.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void countryCodeOnTheLoginScreensOpensTheCountryPicker() {
        String phone = "13900002012";
        MainActivity main = open(MainActivity.class, null);
        LoginHomeActivity home = openLoginFromMyTab(main);
        home.findViewById(R.id.tv_login_phone).performClick();
        LoginRegisterActivity register = next(home, LoginRegisterActivity.class);
        // Waits for the screen's own requests to be answered before its country code is tapped.
        settle(register);
        pickCountry(register, R.id.tv_country_code, "United States");
        assertEquals("+1", text(register, R.id.tv_country_code));
        type(register, R.id.et_account, phone);
        register.findViewById(R.id.tv_login_next).performClick();
        LoginInputCodeActivity input = next(register, LoginInputCodeActivity.class);
        assertTrue(TestApp.texts(input.getWindow().getDecorView()).contains("+1 " + phone));

        input.findViewById(R.id.tv_login_pwd).performClick();
        LoginPhoneActivity login = next(input, LoginPhoneActivity.class);
        settle(login);
        pickCountry(login, R.id.tv_country_code, "Japan");
        assertEquals("+81", text(login, R.id.tv_country_code));
    }

    @Test
    public void weixinLoginBindsAPhoneThenLogsInByItself() {
        String phone = "13900002003";
        MainActivity main = open(MainActivity.class, null);
        LoginHomeActivity home = openLoginFromMyTab(main);
        // Started directly with the answer WeChat would send, as the user allowing the sign-in.
        open(WXEntryActivity.class, weixinAuthAnswer("wx-code-2003"));
        TestApp.waitFor("the weixin login", home::isFinishing);
        assertTrue(ShadowToast.showedToast("Logged in with WeChat, please bind your phone"));
        // A third-party login with no bound phone finishes the login screen and opens
        // ForgetPwdActivity as the bind screen.
        bindPhone(next(home, ForgetPwdActivity.class), phone);

        // Finished screens are destroyed and the user logged out, so the second WeChat login with
        // the same code shows that the bound phone now logs in directly.
        closeFinished();
        AppSettings.getInstance().clearUserData();
        home = openLoginFromMyTab(main);
        open(WXEntryActivity.class, weixinAuthAnswer("wx-code-2003"));
        TestApp.waitFor("the weixin login", () -> AppSettings.getInstance().isLoggedIn());
        assertEquals(server.sessionOf(phone), AppSettings.getInstance().getSkey());
        assertTrue(home.isFinishing());
    }

    @Test
    public void qqWeiboAndFacebookLoginsBindAPhoneThenLogInByThemselves() {
        MainActivity main = open(MainActivity.class, null);
        int[] entries = {R.id.vg_qq, R.id.vg_weibo, R.id.vg_facebook};
        for (int i = 0; i < entries.length; i++) {
            // One phone per entry: 13900002004 for QQ, 13900002005 for Weibo, 13900002006 for
            // Facebook.
            String phone = "1390000200" + (4 + i);
            LoginHomeActivity home = openLoginFromMyTab(main);
            tapLogin(home, entries[i]);
            TestApp.waitFor("the unbound login", home::isFinishing);
            bindPhone(next(home, ForgetPwdActivity.class), phone);

            closeFinished();
            AppSettings.getInstance().clearUserData();
            home = openLoginFromMyTab(main);
            tapLogin(home, entries[i]);
            TestApp.waitFor("the bound login", () -> AppSettings.getInstance().isLoggedIn());
            assertEquals(server.sessionOf(phone), AppSettings.getInstance().getSkey());
            assertTrue(home.isFinishing());
            // Cleaned up so the next entry starts again from a logged-out app with no finished
            // screens left.
            closeFinished();
            AppSettings.getInstance().clearUserData();
        }
    }

    @Test
    public void qrCodeLoginOnTheWebIsConfirmedOrRefused() {
        String phone = "13900002010";
        TestApp.loginAs(phone);
        // Captured because the server records the answer as confirmed or refused followed by this
        // uid.
        String uid = AppSettings.getInstance().getUid();
        MainActivity main = open(MainActivity.class, null);

        QRCodeLoginActivity qr = openWebLogin(main);
        qr.findViewById(R.id.tv_confirm).performClick();
        TestApp.waitFor("the confirmation", qr::isFinishing);
        // web-login-1 is the token the home icon hands to the QR screen; the second round
        // overwrites this answer with a refusal.
        assertEquals("confirmed:" + uid, server.qrLoginAnswer("web-login-1"));
        assertTrue(ShadowToast.showedToast("Logged in on the web"));

        qr = openWebLogin(main);
        qr.findViewById(R.id.tv_cancel).performClick();
        TestApp.waitFor("the refusal", qr::isFinishing);
        assertEquals("refused:" + uid, server.qrLoginAnswer("web-login-1"));
        assertTrue(ShadowToast.showedToast("Web login refused"));
    }

    @Test
    public void loginChecksRefuseEmptyShortOrWrongInput() {
        String phone = "13900002011";
        MainActivity main = open(MainActivity.class, null);
        LoginHomeActivity home = openLoginFromMyTab(main);
        home.findViewById(R.id.tv_register).performClick();
        LoginRegisterActivity register = next(home, LoginRegisterActivity.class);
        // With no phone the screen only shows a toast and starts nothing.
        register.findViewById(R.id.tv_login_next).performClick();
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).peekNextStartedActivity());
        // A three-digit number leaves the next button unclickable.
        type(register, R.id.et_account, "139");
        assertFalse(register.findViewById(R.id.tv_login_next).isClickable());
        register.findViewById(R.id.iv_back).performClick();

        home.findViewById(R.id.tv_login_phone).performClick();
        register = next(home, LoginRegisterActivity.class);
        settle(register);
        type(register, R.id.et_account, phone);
        register.findViewById(R.id.tv_login_next).performClick();
        LoginInputCodeActivity input = next(register, LoginInputCodeActivity.class);
        TestApp.waitFor("the SMS code", () -> server.lastLoginCode(phone) != null);
        input.findViewById(R.id.tv_login_next).performClick();
        assertEquals("手机号及验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Picks a code that differs from the real one: if the server sent 123456 it types 654321,
        // otherwise 123456.
        String wrong = server.lastLoginCode(phone).equals("123456") ? "654321" : "123456";
        type(input, R.id.input_code, wrong);
        TestApp.waitFor("the refusal", () -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppSettings.getInstance().isLoggedIn());
        // No session exists for the phone, so the wrong code created none.
        assertNull(server.sessionOf(phone));

        input.findViewById(R.id.tv_login_pwd).performClick();
        LoginPhoneActivity login = next(input, LoginPhoneActivity.class);
        settle(login);
        type(login, R.id.et_account, phone);
        login.findViewById(R.id.tv_login_next).performClick();
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        // The five-character password leaves the button unclickable while the nine-character one
        // enables it.
        type(login, R.id.et_password, "river");
        assertFalse(login.findViewById(R.id.tv_login_next).isClickable());
        type(login, R.id.et_password, "river2011");
        assertTrue(login.findViewById(R.id.tv_login_next).isClickable());

        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        // Clears the phone the screen was opened with, so the empty-phone check can run.
        type(forget, R.id.et_account, "");
        forget.findViewById(R.id.get_code).performClick();
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_account, phone);
        // The checks run in order: the code is asked for before the new password.
        forget.findViewById(R.id.tv_commit).performClick();
        assertEquals("Please enter the code", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_code, "123456");
        forget.findViewById(R.id.tv_commit).performClick();
        assertEquals("Please enter a new password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSessionEndedByTheServerLogsTheAppOut() {
        String phone = "13900002012";
        TestApp.loginAs(phone);
        // The server ends the session; the My tab's next request is answered with that and the app
        // logs out.
        server.loginElsewhere(phone);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.iv_tab_mine).performClick();
        TestApp.waitFor("the logout", () -> !AppSettings.getInstance().isLoggedIn());
        assertEquals("", AppSettings.getInstance().getUid());
        assertFalse(AppSettings.getInstance().getCookieString().contains("skey="));
        // The login screen may be started after other screens, so startedScreen reads every
        // started intent until it finds it.
        TestApp.waitFor("the login screen", () -> startedScreen(LoginHomeActivity.class));
    }

    /**
     * setup runs the screen through create, start and resume; the controller is kept so the screen
     * can be destroyed later.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The screen {@code from} started last, as TestApp.next, closed with the others after the test. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from.getClass().getSimpleName(), intent != null);
        // The started intent must name the expected screen; it is then used to build that screen,
        // extras included.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Destroys the screens that finished, as the system does. */
    private void closeFinished() {
        // Iterates over a copy because matching controllers are removed from screens inside the
        // loop.
        for (ActivityController<?> c : new ArrayList<>(screens)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                screens.remove(c);
            }
        }
    }

    /** Waits until the screen's progress overlay is gone (its requests have been answered). */
    private static void settle(Activity screen) {
        // A screen's requests show a ProgressbarLayout in its window, so the screen is settled
        // once no such view is left.
        TestApp.waitFor(screen.getClass().getSimpleName() + " to settle", () -> !has(screen.getWindow().getDecorView(), ProgressbarLayout.class));
    }

    /**
     * Depth-first search of the view tree for any view of the given type, the root included.
     */
    private static boolean has(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private LoginHomeActivity openLoginFromMyTab(MainActivity main) {
        // The tab is switched and the looper idled before the message icon is tapped; while logged
        // out that tap opens the login screen.
        main.findViewById(R.id.iv_tab_mine).performClick();
        TestApp.idle();
        main.findViewById(R.id.iv_message).performClick();
        return next(main, LoginHomeActivity.class);
    }

    /** Fills in the phone and its SMS code on the bind screen a third-party login opened. */
    private void bindPhone(ForgetPwdActivity bind, String phone) {
        assertEquals("Bind phone", text(bind, R.id.tv_title));
        type(bind, R.id.et_account, phone);
        // Waits for the code request's answer so the server has sent the code read on the next
        // line.
        getCode(bind);
        type(bind, R.id.et_code, server.lastLoginCode(phone));
        bind.findViewById(R.id.tv_commit).performClick();
        TestApp.waitFor("the binding", () -> AppSettings.getInstance().isLoggedIn());
        assertEquals(server.sessionOf(phone), AppSettings.getInstance().getSkey());
        assertTrue(bind.isFinishing());
    }

    /**
     * Asks the forgotten-password (or bind) screen for the SMS code; the user reads the SMS once the app has
     * its reply (a later reply on the screen's interactor reads as its last request's).
     */
    private static void getCode(ForgetPwdActivity screen) {
        // earlier is a snapshot of the requests in flight; the wait ends once every request in
        // flight was already in it, so the click's own request has been answered. With {A} before,
        // the click makes {A, B}, which is not contained; once B is answered it is {A} or {}.
        java.util.Set<Object> earlier = TestApp.requestsInFlight();
        screen.findViewById(R.id.get_code).performClick();
        TestApp.waitFor("the SMS code", () -> earlier.containsAll(TestApp.requestsInFlight()));
    }

    /**
     * Taps a third-party login; Facebook's (a new user: no Facebook profile on the device) opens
     * FacebookActivity for its result, which answers as it does when the user allowed the login.
     */
    private static void tapLogin(LoginHomeActivity home, int entry) {
        home.findViewById(entry).performClick();
        // QQ and Weibo answer on the click alone; only Facebook needs a result handed back.
        if (entry != R.id.vg_facebook) {
            return;
        }
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The login request the SDK put into the FacebookActivity intent, needed to build a result
        // for that same request.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token that expires one hour (3600000 ms) from now, with only the public_profile
        // permission.
        AccessToken token = new AccessToken("fb-token-2006", FacebookSdk.getApplicationId(), "fb-user-2006",
                Arrays.asList("public_profile"), null, AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600000L), null, null);
        try {
            // createTokenResult is not accessible from here, so it is looked up by name with the
            // request's runtime class and opened with setAccessible; any reflection failure fails
            // the test.
            Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            result.setAccessible(true);
            Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token));
            // Delivered to the login screen as the result of the intent it started for result,
            // with RESULT_OK as a user who allowed the login.
            shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, answer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent WeChat sends back to WXEntryActivity after the user allowed the sign-in. */
    private static Intent weixinAuthAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 with a code is an allowed sign-in; the same code always maps to the same
        // WeChat user on the server, which the bind-then-login test relies on.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "cylator_login";
        Bundle extras = new Bundle();
        // Writes the response's fields into extras, which go out as the intent's extras.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }

    /** Taps the "Log in on the web" icon of the My tab. */
    private QRCodeLoginActivity openWebLogin(MainActivity main) {
        main.findViewById(R.id.iv_tab_mine).performClick();
        TestApp.waitFor("the My tab icons", () -> find(main.findViewById(R.id.tab_content), "Log in on the web") != null);
        View icon = find(main.findViewById(R.id.tab_content), "Log in on the web");
        // The matched text view may not take clicks itself, so the walk climbs to the first
        // clickable ancestor.
        while (!icon.isClickable()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        return next(main, QRCodeLoginActivity.class);
    }

    /** Taps the screen's country code, picks the country on the picker it opened and hands the picker's answer back. */
    private void pickCountry(Activity screen, int codeView, String name) {
        screen.findViewById(codeView).performClick();
        SelectCountryActivity countries = next(screen, SelectCountryActivity.class);
        pickCountry(countries, name);
        // The picker's result is not routed back by itself, so its result code and data are handed
        // to the screen for the intent naming the picker.
        shadowOf(screen).receiveResult(new Intent(screen, SelectCountryActivity.class), shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
    }

    private static void pickCountry(SelectCountryActivity screen, String name) {
        // Letter header rows have a null item; only rows whose item's displayName equals the name
        // are tapped.
        ListAdapter adapter = ((android.widget.ListView) screen.findViewById(R.id.plv_country)).getAdapter();
        TestApp.waitFor("the countries", () -> adapter.getCount() > 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            CountryLetterData row = (CountryLetterData) adapter.getItem(i);
            if (row.item != null && name.equals(row.item.displayName)) {
                View view = adapter.getView(i, null, (ViewGroup) screen.findViewById(R.id.plv_country));
                assertTrue(TestApp.texts(view).contains(name));
                view.findViewById(R.id.vg_country).performClick();
                // Tapping a country sets the picker's result and finishes it, which the caller
                // then reads.
                assertTrue(screen.isFinishing());
                return;
            }
        }
        throw new AssertionError("no country " + name);
    }

    private static boolean startedScreen(Class<? extends Activity> type) {
        Intent intent;
        // Every started intent read here is consumed, including those before the match; the wait
        // calls this again until one matches.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for the first visible TextView whose whole text equals the given text; a
     * view that is not VISIBLE hides its subtree.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        // Idles the looper so whatever the typed text starts, such as a login or a button's
        // clickable state, has run before the caller checks it.
        TestApp.idle();
    }
}
