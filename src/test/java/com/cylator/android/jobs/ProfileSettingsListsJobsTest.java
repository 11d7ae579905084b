/*
 * Walks a logged-in user through the My tab: completing and editing the profile, the settings
 * pages and logout, favorites, view history, messages, the invite share targets, the input checks
 * and the logged-out paths. Every screen is opened through open or next, which records its
 * controller in screens so tearDown can destroy them newest first. started drains the
 * application's queue of launched intents, so tests call it once the My tab has loaded to forget
 * the profile-completion screen launched on its own. Preconditions such as favorites and viewed
 * products go through the app's own request and interactor classes and wait for their callbacks.
 * Answers from other apps are fed back with receiveResult or by opening the receiving screen with
 * the built intent.
 */
package com.cylator.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.FavoriteRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.ProductDetailInteractor;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.EvaluationDialog;
import com.cylator.android.ui.Fragment.FavoriteBrandFragment;
import com.cylator.android.ui.Fragment.FavoriteProductFragment;
import com.cylator.android.ui.Fragment.FavoriteRecommendFragment;
import com.cylator.android.ui.Fragment.MyTabFragment;
import com.cylator.android.ui.Fragment.RecommendNavFragment;
import com.cylator.android.ui.activity.CropImageActivity;
import com.cylator.android.ui.activity.FavoriteActivity;
import com.cylator.android.ui.activity.FinishUserInfoActivity;
import com.cylator.android.ui.activity.ForgetPwdActivity;
import com.cylator.android.ui.activity.GroupListActivity;
import com.cylator.android.ui.activity.LoginHomeActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.MessageActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.ui.activity.ProductFilterActivity;
import com.cylator.android.ui.activity.SettingActivity;
import com.cylator.android.ui.activity.ShareInviteActivity;
import com.cylator.android.ui.activity.SimpleActivity;
import com.cylator.android.ui.activity.UserCenterActivity;
import com.cylator.android.ui.activity.ViewHistoryActivity;
import com.cylator.android.ui.activity.WeboShareActivity;
import com.cylator.android.widget.CustomSmallProgressBar;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.kankan.wheel.widget.WheelView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshBase;
import com.cylator.android.widget.pulltorefresh.PullToRefreshGridView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, settings, favorites, view history, messages and invite. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsListsJobsTest {
    /**
     * Every controller opened through open, in opening order; tearDown walks it backwards so the
     * newest screen is destroyed first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Earlier requests are dropped first so a callback left by another test cannot land in
        // this one. A logged-in session is then cleared, so each test's loginAs starts from logged
        // out.
        TestApp.dropEarlierRequests();
        TestApp.server();
        AppSettings.getInstance().setBingoUrl("");
        if (AppSettings.getInstance().isLoggedIn()) {
            AppSettings.getInstance().clearUserData();
        }
        // The camera and storage permissions are granted up front, so the photo flows run without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Storage roots are pointed and reset before any screen opens, since the photo flows hand
        // file URIs to the crop screen.
        deviceStorage();
    }

    /** The system destroys the screens a test leaves open, so none stays subscribed to the event bus. */
    @After
    public void tearDown() {
        // Pausing, stopping and destroying in that order takes each screen through the same
        // lifecycle the system would; destroying a screen that was never opened through open does
        // not happen here.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void profileCompleteInfoThenEditInUserCenter() throws Exception {
        String phone = "13900210001";
        TestApp.loginAs(phone);
        MainActivity main = myTab();
        View mine = mine(main);
        // The header shows the server's user name once user.listIndex has answered, so the wait
        // makes the next steps run against loaded data.
        TestApp.waitFor("user.listIndex", () -> "User0001".equals(text(mine, R.id.tv_user_name)));
        String shown = TestApp.texts(mine);
        assertTrue(shown, shown.contains("Member VIP") && shown.contains("0.00") && shown.contains("View history") && shown.contains("Invite friends"));

        // a new user is asked to complete the profile: name, birthday and a photo from the camera
        FinishUserInfoActivity finish = next(main, FinishUserInfoActivity.class);
        ((EditText) finish.findViewById(R.id.et_user_name)).setText("Lin Qiao");
        finish.findViewById(R.id.tv_birth_day).performClick();
        // DatePickerDialog months count from zero, so month 4 is May. The user centre therefore
        // shows "1992-05-17".
        pickDate(1992, 4, 17);
        finish.findViewById(R.id.group_take_photo).performClick();
        TestApp.idle();
        // The latest dialog is the photo source chooser; its take-photo button starts the camera
        // request that TestApp.camera answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        TestApp.camera(finish);
        // The camera result leads to the crop screen, and crop saves it and returns its result to
        // this screen.
        crop(finish);
        finish.findViewById(R.id.tv_finish).performClick();
        TestApp.waitFor("user.editUserInfo", finish::isFinishing);
        String saved = TestApp.server().profile(phone);
        // The stored profile starts with the typed name, an empty email and 2 while the sex shows
        // Female, and it includes an uploaded photo path.
        assertTrue(saved, saved.startsWith("Lin Qiao, , 2, ") && saved.contains("/upload/"));

        // back on the My tab: the new name, no second request to complete the profile
        started(FinishUserInfoActivity.class);
        // Resuming the main screen reloads the My tab, which must now show the new name and must
        // not launch the completion screen again.
        resume(main);
        TestApp.waitFor("user.listIndex", () -> "Lin Qiao".equals(text(mine, R.id.tv_user_name)));
        assertFalse(started(FinishUserInfoActivity.class));

        // the user centre: nickname, email, sex and a photo from the gallery
        mine.findViewById(R.id.vg_head).performClick();
        UserCenterActivity center = next(main, UserCenterActivity.class);
        assertEquals("Lin Qiao", text(center, R.id.tv_nickname));
        assertEquals("Female", text(center, R.id.tv_sex));
        assertEquals("1992-05-17", text(center, R.id.tv_birthday));
        center.findViewById(R.id.vg_nikename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_nickname)).setText("Qiao Lin");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nickname_ok).performClick();
        TestApp.waitFor("the nickname", () -> "Qiao Lin".equals(text(center, R.id.tv_nickname)));
        center.findViewById(R.id.vg_email).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_email)).setText("lin.qiao@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_email_ok).performClick();
        TestApp.waitFor("the email", () -> "lin.qiao@example.com".equals(text(center, R.id.tv_mail)));
        center.findViewById(R.id.vg_sex).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wl_sex)).setCurrentItem(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_ok).performClick();
        TestApp.waitFor("the sex", () -> "Male".equals(text(center, R.id.tv_sex)));
        // The profile is read before the gallery photo, so the wait below ends only when the new
        // upload has changed it.
        String before = TestApp.server().profile(phone);
        center.findViewById(R.id.vg_head).performClick();
        TestApp.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        TestApp.gallery(center);
        crop(center);
        TestApp.waitFor("the new photo", () -> !TestApp.server().profile(phone).equals(before));
        saved = TestApp.server().profile(phone);
        assertTrue(saved, saved.startsWith("Qiao Lin, lin.qiao@example.com, 1, ") && saved.contains("/upload/"));
        assertEquals("1992-05-17", text(center, R.id.tv_birthday));
    }

    @Test
    public void settingsPagesRateUpdateThenLogout() {
        String phone = "13900210002";
        TestApp.loginAs(phone);
        MainActivity main = myTab();
        View mine = mine(main);
        TestApp.waitFor("user.listIndex", () -> "User0002".equals(text(mine, R.id.tv_user_name)));
        started(FinishUserInfoActivity.class);
        mine.findViewById(R.id.img_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rela_logout).getVisibility());

        settings.findViewById(R.id.vg_clear).performClick();
        // Clearing the image cache is confirmed by a toast alone.
        assertEquals(string(R.string.toast_clear_pic_success), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.rela_aboutus).performClick();
        // About, privacy rules, user info and reset password each start one screen. They are read
        // off in the same order they were tapped.
        assertEquals(string(R.string.about_url), shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
        settings.findViewById(R.id.vg_secret_rule).performClick();
        assertEquals(string(R.string.privacy_rule_url), shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
        settings.findViewById(R.id.rela_userinfo).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.vg_reset_pwd).performClick();
        Intent reset = shadowOf(settings).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), reset.getComponent().getClassName());
        // The reset password screen receives the logged-in phone number.
        assertEquals(phone, reset.getStringExtra("phone"));

        settings.findViewById(R.id.rela_evaluate).performClick();
        TestApp.idle();
        // The rating prompt is a dialog fragment, found through the fragment manager after the
        // looper idles.
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("") instanceof EvaluationDialog);
        // The toast is reset so the wait ends only on the update check's own toast, not on the
        // earlier clear-cache one.
        ShadowToast.reset();
        settings.findViewById(R.id.rela_checkUpDate).performClick();
        TestApp.waitFor("Tool.checkUpdate", () -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.toast_check_update_new), ShadowToast.getTextOfLatestToast());

        // log out: confirm, the session is gone, the My tab shows the logged-out header
        settings.findViewById(R.id.rela_logout).performClick();
        // Logout asks first; confirm taps the dialog's confirm button, after which the session,
        // the cookie's skey and the tab's logged-in header must be gone.
        confirm();
        assertTrue(settings.isFinishing());
        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertFalse(AppSettings.getInstance().getCookieString().contains("skey="));
        assertEquals(string(R.string.not_login), text(mine, R.id.tv_user_name));
        assertEquals(View.GONE, mine.findViewById(R.id.vg_card).getVisibility());
    }

    @Test
    public void favoritesProductsBrandsAndEmptyRecommendations() {
        String phone = "13900210003";
        TestApp.loginAs(phone);
        // Two favorites of type 1 and two of type 2; the tab's counters and the server's lists
        // below are keyed by these types.
        favorite(1, 1006);
        favorite(1, 1003);
        favorite(2, 104);
        favorite(2, 102);
        MainActivity main = myTab();
        View mine = mine(main);
        TestApp.waitFor("user.listIndex", () -> "User0003".equals(text(mine, R.id.tv_user_name)));
        assertEquals("2", text(mine, R.id.tv_follow_goods_num));
        assertEquals("2", text(mine, R.id.tv_follow_brand_num));
        started(FinishUserInfoActivity.class);

        mine.findViewById(R.id.vg_save_product).performClick();
        FavoriteActivity favorites = next(main, FavoriteActivity.class);
        // Both pages of the favorites pager load together, so the wait needs both adapters to hold
        // two rows.
        TestApp.waitFor("favorite.listByType", () -> rows(favorites, FavoriteProductFragment.class, R.id.refresh_listView_product).getCount() == 2
                && rows(favorites, FavoriteBrandFragment.class, R.id.refresh_gridView_brand).getCount() == 2);
        String shown = TestApp.texts(row(favorites, FavoriteProductFragment.class, R.id.refresh_listView_product, 0))
                + " | " + TestApp.texts(row(favorites, FavoriteProductFragment.class, R.id.refresh_listView_product, 1));
        assertTrue(shown, shown.contains("Dewleaf hydrating serum 30ml") && shown.contains("Bellwood oxford shirt"));

        // a long press on the first product, confirmed, drops it
        row(favorites, FavoriteProductFragment.class, R.id.refresh_listView_product, 0).findViewById(R.id.linear_content).performLongClick();
        confirm();
        TestApp.waitFor("favorite.unFavorite", () -> string(R.string.toast_unfavorite_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, rows(favorites, FavoriteProductFragment.class, R.id.refresh_listView_product).getCount());
        assertEquals(Arrays.asList("1003"), TestApp.server().favoriteIds(phone, 1));

        // the brand tab lists both brands; a brand opens its products
        ((ViewPager) favorites.findViewById(R.id.pg_brand)).setCurrentItem(1);
        String brands = TestApp.texts(row(favorites, FavoriteBrandFragment.class, R.id.refresh_gridView_brand, 0))
                + " | " + TestApp.texts(row(favorites, FavoriteBrandFragment.class, R.id.refresh_gridView_brand, 1));
        assertTrue(brands, brands.contains("Dewleaf") && brands.contains("Bellwood"));
        row(favorites, FavoriteBrandFragment.class, R.id.refresh_gridView_brand, 1).findViewById(R.id.linear_content).performClick();
        assertEquals(ProductFilterActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
        // The brand favorites are still both on the server, in the order it returns them.
        assertEquals(Arrays.asList("104", "102"), TestApp.server().favoriteIds(phone, 2));

        // no saved recommendations: the empty page leads to the recommendations
        ((ViewPager) favorites.findViewById(R.id.pg_brand)).setCurrentItem(2);
        View recommend = fragment(favorites, FavoriteRecommendFragment.class).getView();
        TestApp.waitFor("the empty recommendations", () -> recommend.findViewById(R.id.tv_go).getVisibility() == View.VISIBLE);
        recommend.findViewById(R.id.tv_go).performClick();
        Intent nav = shadowOf(favorites).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), nav.getComponent().getClassName());
        assertTrue(nav.getExtras().toString(), nav.getExtras().toString().contains(RecommendNavFragment.class.getName()));
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void favoriteProductLongPressOnlyAsksToUnfavorite() {
        String phone = "13900210010";
        TestApp.loginAs(phone);
        favorite(1, 1006);
        MainActivity main = myTab();
        View mine = mine(main);
        TestApp.waitFor("user.listIndex", () -> "User0010".equals(text(mine, R.id.tv_user_name)));
        started(FinishUserInfoActivity.class);
        mine.findViewById(R.id.vg_save_product).performClick();
        FavoriteActivity favorites = next(main, FavoriteActivity.class);
        // This reads the list actually on screen rather than a newly built row, because the touch
        // events below must reach a laid-out child.
        AbsListView products = (AbsListView) ((PullToRefreshBase<?>) fragment(favorites, FavoriteProductFragment.class).getView()
                .findViewById(R.id.refresh_listView_product)).getRefreshableView();
        TestApp.waitFor("favorite.listByType", () -> products.getChildCount() == 1);

        // the user holds a finger on the product, then lifts it: the unfavorite question, and no detail page
        View row = products.getChildAt(0).findViewById(R.id.linear_content);
        long down = SystemClock.uptimeMillis();
        // The finger goes down and the main looper is advanced past the long-press timeout plus
        // 200 ms, so the long-press fires before the finger is lifted. Lifting must then not count
        // as a tap that opens the product's detail screen.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TestApp.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(started(ProductDetailEvoActivity.class));
    }

    @Test
    public void viewHistoryFromTheMyTabOpensAndClears() {
        String phone = "13900210004";
        TestApp.loginAs(phone);
        // The products are viewed in the order 1005 then 1001. The grid shows the Aurora product
        // first, and position 1 carries pid 1005.
        view(1005);
        view(1001);
        MainActivity main = myTab();
        View mine = mine(main);
        TestApp.waitFor("user.listIndex", () -> "User0004".equals(text(mine, R.id.tv_user_name)));
        started(FinishUserInfoActivity.class);
        tapIcon(mine, "View history");
        ViewHistoryActivity history = next(main, ViewHistoryActivity.class);
        GridView grid = ((PullToRefreshGridView) history.findViewById(R.id.refresh_listView_product)).getRefreshableView();
        TestApp.waitFor("user.viewHistory", () -> grid.getAdapter().getCount() == 2);
        String shown = TestApp.texts(grid.getAdapter().getView(0, null, grid)) + " | " + TestApp.texts(grid.getAdapter().getView(1, null, grid));
        assertTrue(shown, shown.indexOf("Aurora silk midi dress") < shown.indexOf("Corvo automatic watch") && shown.contains("Aurora silk midi dress"));

        // Clicking through the grid with a built row view reaches its item-click listener, which
        // starts the detail screen with the product id as "pid".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(ProductDetailEvoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1005, detail.getIntExtra("pid", -1));

        // Clearing empties both the grid and the server's history; the empty page's go button then
        // returns to the main screen.
        history.findViewById(R.id.tv_clear).performClick();
        TestApp.waitFor("user.deleteHistory", () -> grid.getAdapter().getCount() == 0);
        assertTrue(TestApp.server().viewHistory(phone).isEmpty());
        history.findViewById(R.id.tv_go).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewHistoryFavoriteKeptWhenItsRowIsBoundAgain() {
        String phone = "13900210009";
        TestApp.loginAs(phone);
        view(1001);
        MainActivity main = myTab();
        View mine = mine(main);
        TestApp.waitFor("user.listIndex", () -> "User0009".equals(text(mine, R.id.tv_user_name)));
        started(FinishUserInfoActivity.class);
        tapIcon(mine, "View history");
        ViewHistoryActivity history = next(main, ViewHistoryActivity.class);
        GridView grid = ((PullToRefreshGridView) history.findViewById(R.id.refresh_listView_product)).getRefreshableView();
        TestApp.waitFor("user.viewHistory", () -> grid.getAdapter().getCount() == 1);
        // The heart of a newly built row; its tag becomes "1" once the favorite request has
        // answered.
        View heart = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_favorite);
        heart.performClick();
        TestApp.waitFor("favorite.favorite", () -> "1".equals(heart.getTag()));
        assertEquals(Arrays.asList("1001"), TestApp.server().favoriteIds(phone, 1));

        // the row scrolled away and back: built again, it still shows the product as saved
        assertEquals("1", grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_favorite).getTag());
    }

    @Test
    public void messagesFromTheMyTabOpenTheirJumpsAndDelete() {
        String phone = "13900210005";
        TestApp.loginAs(phone);
        MainActivity main = myTab();
        View mine = mine(main);
        TestApp.waitFor("user.listIndex", () -> "User0005".equals(text(mine, R.id.tv_user_name)));
        // The unread dot shows while the user has messages.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_message_noty).getVisibility());
        started(FinishUserInfoActivity.class);
        mine.findViewById(R.id.iv_message).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        ListView list = ((LoadMoreListView) messages.findViewById(R.id.lv_message)).getRefreshableView();
        ListAdapter rows = list.getAdapter();
        // The adapter counts header and footer rows, so messages are in only when it holds more
        // than those.
        TestApp.waitFor("Message.listMessage", () -> rows.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        // Message rows run from the first position after the headers to the last before the
        // footers; four are expected.
        int count = rows.getCount() - first - list.getFooterViewsCount();
        assertEquals(4, count);
        // Message rows in order are "Welcome", "Group buys", "Price drop" and "Tell us". So first
        // + 2 is the price drop and first + 1 the group buys.
        View priceDrop = rows.getView(first + 2, null, list);
        String shown = TestApp.texts(priceDrop);
        assertTrue(shown, shown.contains("Price drop") && shown.contains("Dewleaf hydrating serum 30ml"));

        priceDrop.performClick();
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(ProductDetailEvoActivity.class.getName(), detail.getComponent().getClassName());
        rows.getView(first + 1, null, list).performClick();
        assertEquals(GroupListActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        // a long press on "Welcome", confirmed, deletes it
        list.setSelection(first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(first - list.getFirstVisiblePosition()).performLongClick();
        confirm();
        // After deleting the welcome message three remain, and the first message row now holds
        // "Group buys".
        TestApp.waitFor("Message.removeMessage", () -> rows.getCount() - first - list.getFooterViewsCount() == 3);
        assertEquals(Arrays.asList("Group buys", "Price drop", "Tell us"), TestApp.server().messageTitles(phone));
        assertTrue(TestApp.texts(rows.getView(first, null, list)).contains("Group buys"));
    }

    @Test
    public void inviteFromTheMyTabSharesToWeChatQQAndWeiboAndShowsTheQrCard() throws Exception {
        String phone = "13900210006";
        TestApp.loginAs(phone);
        installWeChat();
        MainActivity main = myTab();
        View mine = mine(main);
        TestApp.waitFor("user.listIndex", () -> "User0006".equals(text(mine, R.id.tv_user_name)));
        started(FinishUserInfoActivity.class);
        tapIcon(mine, "Invite friends");
        ShareInviteActivity invite = next(main, ShareInviteActivity.class);
        // The invite code the screen must show is "INV" followed by the user's uid.
        String code = "INV" + AppSettings.getInstance().getUid();
        TestApp.waitFor("User.listInvite", () -> code.equals(text(invite, R.id.tv_share_code)));
        assertEquals("User0006", text(invite, R.id.tv_user_name));

        // The QR card opens from its button and hides again when tapped.
        invite.findViewById(R.id.tv_share_face).performClick();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.rela_qrcode_show).getVisibility());
        invite.findViewById(R.id.rela_qrcode_show).performClick();
        assertEquals(View.GONE, invite.findViewById(R.id.rela_qrcode_show).getVisibility());

        share(invite, R.id.tv_share_wechat);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The WeChat request is rebuilt from the intent's extras, so its scene, web page link and
        // title can be checked.
        req.fromBundle(waitForApp("com.tencent.mm").getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/invite/" + code));
        assertTrue(req.message.title, req.message.title.contains("User0006"));

        share(invite, R.id.tv_share_qq);
        // Before the QQ app is installed, sharing fails with a toast.
        assertEquals("Sharing failed: QQ is not installed", ShadowToast.getTextOfLatestToast());
        // QQ is installed as a screen that takes view intents with its scheme, so the share intent
        // resolves.
        installApp("com.tencent.mobileqq", Intent.ACTION_VIEW, "mqqapi");
        share(invite, R.id.tv_share_qq);
        ShadowActivity.IntentForResult toQQ = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
        assertEquals("A red packet from User0006", toQQ.intent.getData().getQueryParameter("title"));
        String detail = "User0006 sends you a ¥10.00 coupon: sign up with the invite code " + code;
        assertEquals(detail, toQQ.intent.getData().getQueryParameter("summary"));
        // The answer's "ret" of 0 in key_response counts as a successful share.
        shadowOf(invite).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());

        // Weibo answers with its SDK's answer action, to the package the share named
        installApp("com.sina.weibo", "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY", null);
        share(invite, R.id.tv_share_sina);
        Intent toWeibo = waitForApp("com.sina.weibo");
        assertEquals(detail, toWeibo.getStringExtra("_weibo_message_text"));
        // The answer goes to the package the share named in its extras and carries back the same
        // transaction id with error code 0.
        Intent answer = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(toWeibo.getStringExtra("_weibo_appPackage"))
                .putExtra("_weibo_resp_errcode", 0).putExtra("_weibo_transaction", toWeibo.getStringExtra("_weibo_transaction"));
        // The package manager finds which of the app's screens takes that answer action, and that
        // screen is opened with the answer.
        ActivityInfo taker = invite.getPackageManager().resolveActivity(answer, 0).activityInfo;
        // Cleared so the assertion below sees only the toast from handling Weibo's answer.
        ShadowToast.reset();
        Activity done = open(WeboShareActivity.class, answer.setClassName(taker.packageName, taker.name));
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        // The screen that handled the answer closes itself afterwards.
        assertTrue(done.isFinishing());
    }

    /** Opens the invite screen's share sheet (User.getGift) and taps a target. */
    private static void share(ShareInviteActivity invite, int target) {
        invite.findViewById(R.id.tv_share_action).performClick();
        // The share sheet appears after User.getGift answers, so the wait needs the latest dialog
        // showing and holding the target button.
        TestApp.waitFor("User.getGift", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(target) != null);
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }

    @Test
    public void checksNamelessFinishPassAndEmptyNicknameOrEmail() {
        String phone = "13900210007";
        TestApp.loginAs(phone);
        MainActivity main = myTab();
        View mine = mine(main);
        TestApp.waitFor("user.listIndex", () -> "User0007".equals(text(mine, R.id.tv_user_name)));

        // completing the profile without a name, then without a birthday
        FinishUserInfoActivity finish = next(main, FinishUserInfoActivity.class);
        // An empty name and a name of only spaces both give the empty-name toast. A name without a
        // birthday gives the birthday toast, and the screen stays open.
        finish.findViewById(R.id.tv_finish).performClick();
        assertEquals(string(R.string.toast_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) finish.findViewById(R.id.et_user_name)).setText("   ");
        finish.findViewById(R.id.tv_finish).performClick();
        assertEquals(string(R.string.toast_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) finish.findViewById(R.id.et_user_name)).setText("Mei");
        finish.findViewById(R.id.tv_finish).performClick();
        assertEquals(string(R.string.toast_empty_birthday), ShadowToast.getTextOfLatestToast());
        assertFalse(finish.isFinishing());

        // "pass" skips: the name stays (only the screen's sex goes out) and the tab asks no more
        finish.findViewById(R.id.tv_pass).performClick();
        assertTrue(finish.isFinishing());
        // Skipping still sends a request; the server is asked whether it received one before the
        // profile is read.
        TestApp.waitFor("the skip", () -> TestApp.server().profileAsked(phone));
        String before = TestApp.server().profile(phone);
        // The stored profile keeps the server's name, no email, 2 for sex and no birthday.
        assertTrue(before, before.startsWith("User0007, , 2, , "));
        started(FinishUserInfoActivity.class);
        resume(main);
        // The tab's small progress bar is gone once the reload has answered.
        TestApp.waitFor("user.listIndex", () -> find(mine, CustomSmallProgressBar.class) == null);
        assertFalse(started(FinishUserInfoActivity.class));

        // the user centre refuses an empty nickname and an empty email and keeps its dialog open
        mine.findViewById(R.id.vg_head).performClick();
        UserCenterActivity center = next(main, UserCenterActivity.class);
        center.findViewById(R.id.vg_nikename).performClick();
        // Each dialog is kept to check it stays showing after its empty input is refused.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_nickname)).setText("");
        name.findViewById(R.id.tv_nickname_ok).performClick();
        assertEquals(string(R.string.toast_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        center.findViewById(R.id.vg_email).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        email.findViewById(R.id.tv_email_ok).performClick();
        assertEquals(string(R.string.toast_email_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(email.isShowing());
        assertEquals("User0007", text(center, R.id.tv_nickname));
        // The looper is idled so any request the refused dialogs might have queued would have
        // reached the server before the profile is compared.
        TestApp.idle();
        assertEquals(before, TestApp.server().profile(phone));
    }

    @Test
    public void checkLoggedOutUserMeetsTheLoginOnMessages() {
        String phone = "13900210008";
        TestApp.loginAs(phone);
        MainActivity main = myTab();
        View mine = mine(main);
        TestApp.waitFor("user.listIndex", () -> "User0008".equals(text(mine, R.id.tv_user_name)));
        started(FinishUserInfoActivity.class);
        mine.findViewById(R.id.img_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        // After logout, messages and saved products both lead to the login screen instead of their
        // own screens.
        settings.findViewById(R.id.rela_logout).performClick();
        confirm();
        mine.findViewById(R.id.iv_message).performClick();
        assertEquals(LoginHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.vg_save_product).performClick();
        assertEquals(LoginHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Follows a thing as a precondition, through the app's own request class. */
    private static void favorite(int type, int id) {
        // The flag sits in a one-element array so the anonymous request can set it; the wait ends
        // on onFinish, which this override uses for every outcome.
        final boolean[] done = {false};
        ApiRequestManager.getInstance().add(new ApiRequest(TestApp.class, new FavoriteRequest(true, type, id, "")) {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        TestApp.waitFor("favorite.favorite", () -> done[0]);
    }

    /** Opens a product's detail data as the detail screen does (a precondition: the product is viewed). */
    private static void view(int pid) {
        // Both callbacks set the flag, so the wait ends whether the detail load answered or
        // failed.
        final boolean[] done = {false};
        new ProductDetailInteractor(RuntimeEnvironment.getApplication(), new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String method, String json, String ver) {
                done[0] = true;
            }

            @Override
            public void responseError(String method, VolleyError error) {
                done[0] = true;
            }
        }).loadProductDetailData(pid, "", false, "", "");
        TestApp.waitFor("product.getItem", () -> done[0]);
    }

    /** Taps an icon of the My tab's grid by its title. */
    private static void tapIcon(View mine, String title) {
        // Waits until a visible text view shows exactly that title, then climbs to its nearest
        // clickable ancestor, since the label itself takes no taps.
        TestApp.waitFor("the My tab icons", () -> find(mine, title) != null);
        View icon = find(mine, title);
        while (!icon.isClickable()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
    }

    /**
     * Depth-first search from the view itself; returns the first view of that type or null,
     * whatever its visibility.
     */
    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), type);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for a text view whose whole text equals the given text. Hidden or
     * invisible views and their children are skipped.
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

    /**
     * Returns the first fragment of that type the screen's fragment manager holds, or fails naming
     * the type.
     */
    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The rows of a pull-to-refresh grid or list in a favorites page. */
    private static ListAdapter rows(FragmentActivity screen, Class<? extends Fragment> page, int id) {
        // The favorites pages wrap their list or grid in a pull-to-refresh view, so the
        // refreshable view inside is where the adapter is.
        return ((AbsListView) ((PullToRefreshBase<?>) fragment(screen, page).getView().findViewById(id)).getRefreshableView()).getAdapter();
    }

    private static View row(FragmentActivity screen, Class<? extends Fragment> page, int id, int position) {
        AbsListView list = (AbsListView) ((PullToRefreshBase<?>) fragment(screen, page).getView().findViewById(id)).getRefreshableView();
        // Builds a new row view from the adapter with nothing to reuse; it is not the view on
        // screen, but its listeners are the adapter's.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the confirm button of the app's confirmation dialog. */
    private static void confirm() {
        // The confirmation dialog is the latest dialog shown, and its confirm button is tv_leave.
        // The looper is idled so whatever the confirm starts runs before the caller checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave).performClick();
        TestApp.idle();
    }

    /** What the app handed to another app. */
    private static Intent waitForApp(String pkg) {
        Intent[] sent = {null};
        TestApp.waitFor(pkg + " started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each poll takes the next launched intent from the application's queue and drops
            // those for other apps. A match is by explicit package or by the component's package.
            if (i != null && (pkg.equals(i.getPackage()) || i.getComponent() != null && pkg.equals(i.getComponent().getPackageName()))) {
                sent[0] = i;
            }
            return sent[0] != null;
        });
        return sent[0];
    }

    /** A phone with WeChat installed: its package signed with WeChat's certificate, which the opensdk checks. */
    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        // The signature is built from the hex certificate below, so the opensdk's check of the
        // installed package's signature accepts it.
        info.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A phone with the app {@code pkg} installed, one of its screens taking the action (and scheme). */
    private static void installApp(String pkg, String action, String scheme) throws Exception {
        // The app gets a screen named after its package, and the filter carries the default
        // category because implicit intents for starting screens always carry it.
        ComponentName screen = new ComponentName(pkg, pkg + ".ShareActivity");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        // The screen is added only if missing, so installing the same app twice keeps one screen
        // and adds another filter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The main screen after the splash, on the My tab, once user.listIndex has answered. */
    private MainActivity myTab() {
        // The main screen is opened without an intent, then the My tab is tapped and the looper
        // run so its first load starts.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.iv_tab_mine).performClick();
        TestApp.idle();
        return main;
    }

    /** The My tab's view. */
    private static View mine(MainActivity main) {
        // Returns the view of the first My tab fragment the main screen holds.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyTabFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no My tab");
    }

    /**
     * A device's public folders lie under its external storage, where the app's FileProvider finds them (Robolectric
     * keeps them apart); FileProvider keeps the roots of an earlier test's folders, so they are read again.
     */
    private static void deviceStorage() throws Exception {
        // External storage is pointed at the public folders' root so the app's file paths fall
        // under it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The provider's static cache is private, so reflection reaches it; if the field is
        // missing, setUp fails with the reflection error.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Saves the frame on the crop screen the app opened and hands its answer back. */
    private void crop(Activity screen) {
        // The screen must have asked for a result from the crop screen; that intent opens it, and
        // saving there finishes it.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropScreen = open(CropImageActivity.class, crop.intent);
        cropScreen.findViewById(R.id.right_action).performClick();
        TestApp.waitFor("the crop", cropScreen::isFinishing);
        // The crop screen's result code and intent are handed back to the screen that asked, as
        // the system would on return.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the dialog and then applied through its positive button, as if the
        // user confirmed.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Whether the app started a screen of that type since the last look (the started screens are read off). */
    private static boolean started(Class<? extends Activity> type) {
        boolean seen = false;
        Intent intent;
        // Drains the whole queue, so a later call sees only launches after this one. It returns
        // true if any drained launch named the given screen class.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            seen |= intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName());
        }
        return seen;
    }

    /** The user comes back to a screen. */
    private void resume(Activity screen) {
        for (ActivityController<?> c : screens) {
            if (c.get() == screen) {
                // Pausing first makes the resume a real return to the screen, so its resume code
                // runs again. Only screens opened through open are found.
                c.pause().resume();
            }
        }
        TestApp.idle();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the screen through create, start and resume, and the controller is kept for
        // tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The screen {@code from} started last, closed with the others after the test. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails when the screen started nothing, or started a different class, before opening the
        // expected screen with the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from.getClass().getSimpleName(), intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** WeChat's public signing certificate. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
