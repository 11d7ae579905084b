/*
 * Robolectric tests covering the app's start-up path (splash, statement, permission prompts,
 * guide, main screen), the main shell's tabs, cart badge, home pop-up, update toast and back key,
 * the home feed grid with paging, refresh and banners, and the follow-guide dialogs. Each test
 * starts from TestApp.reset and drives activities and the main looper through TestApp and
 * Launcher, then checks both the views and the server's recorded state. The static helpers are
 * shared by the tests. They find dialog fragments and guide cells, send raw touch gestures, count
 * or locate grid rows by view type, and build every row to collect its texts.
 */
package com.cylator.android.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.AddItemRequest;
import com.cylator.android.api.FavoriteRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.MainPageData;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.application.CylatorApplication;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.start.Launcher;
import com.cylator.android.ui.Fragment.ActivityFragmentDialog;
import com.cylator.android.ui.Fragment.BingoTabWebViewFragment;
import com.cylator.android.ui.Fragment.CylaTorStatementDialog;
import com.cylator.android.ui.Fragment.GuideFollowDialog;
import com.cylator.android.ui.activity.GroupListActivity;
import com.cylator.android.ui.activity.GuideActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.SplashActivity;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.utils.CountdownUtils;
import com.cylator.android.utils.PreferenceUtils;
import com.cylator.android.widget.PinnedSectionGridView;
import com.cylator.android.widget.pulltorefresh.PinnedPullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, the main shell, the home feed. */
@RunWith(RobolectricTestRunner.class)
public class StartShellHomeJobsTest {
    /**
     * The order matches main.fragments: tab i is checked against fragments.get(i) and shows[i].
     * Index 2 is the Bingo tab, which a later start must turn into a BingoTabWebViewFragment.
     */
    private static final int[] TABS = {R.id.iv_tab_home, R.id.iv_tab_category, R.id.iv_tab_bingo_big, R.id.iv_tab_cart, R.id.iv_tab_mine};

    /** The app's settings and replies outlive a test in this JVM (PreferenceUtils keeps its first SharedPreferences): start as a fresh install. */
    @Before
    public void freshInstall() {
        TestApp.reset();
    }

    @Test
    public void startUpFirstRunThenLaterRuns() {
        SplashActivity splash = Launcher.openSplash();
        // On the first run the statement is asked, and msgApi stays null until it is agreed, so
        // the third-party setup depends on the agreement.
        assertNotNull("statement asked", statement(splash));
        assertNull(CylatorApplication.getInstance().msgApi);
        Activity next = Launcher.passSplash(splash);
        assertTrue(PreferenceUtils.getBoolean("agreeStatement", false));
        assertNotNull("third-party setup ran", CylatorApplication.getInstance().msgApi);
        assertTrue("first run opens the guide", next instanceof GuideActivity);
        // Pages through the guide with a no-op callback for each page.
        MainActivity main = Launcher.pageThroughGuide((GuideActivity) next, (name, screen) -> { });
        waitForHome(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vg_home_notify).getVisibility());

        // a later run the same day: no statement, no prompts, straight to the main screen, no home card
        SplashActivity again = Launcher.openSplash();
        assertNull(statement(again));
        // False means no permission prompt was pending, so a later run asks for nothing.
        assertFalse(Launcher.answerPermissionPrompt(again, true));
        // 1100 ms of idle lets the splash move on to its next screen.
        Launcher.idleFor(1100);
        MainActivity later = TestApp.next(again, MainActivity.class);
        waitForHome(later);
        assertEquals(View.GONE, later.findViewById(R.id.vg_home_notify).getVisibility());

        // a run a day after the last one shows the card again
        AppSettings.getInstance().setAppRunTime(CountdownUtils.getTodayStartSeconds() - 24 * 60 * 60);
        SplashActivity nextDay = Launcher.openSplash();
        Launcher.idleFor(1100);
        MainActivity third = TestApp.next(nextDay, MainActivity.class);
        assertEquals(View.VISIBLE, third.findViewById(R.id.vg_home_notify).getVisibility());
    }

    @Test
    public void statementNotAgreedIsAskedAgain() {
        SplashActivity splash = Launcher.openSplash();
        Launcher.answerStatement(splash, false);
        // A default of true that still reads false proves the refusal was stored, not merely
        // absent.
        assertFalse(PreferenceUtils.getBoolean("agreeStatement", true));
        // Denies each pending prompt until answerPermissionPrompt reports that none is left.
        while (Launcher.answerPermissionPrompt(splash, false)) {
            // storage is still asked once
        }
        Launcher.idleFor(1100);
        TestApp.next(splash, GuideActivity.class);

        SplashActivity again = Launcher.openSplash();
        assertNotNull("asked again while not agreed", statement(again));
        Launcher.answerStatement(again, true);
        assertTrue(PreferenceUtils.getBoolean("agreeStatement", false));
        // Once the statement is agreed, the next splash no longer asks.
        assertNull(statement(Launcher.openSplash()));
    }

    @Test
    public void statementShownAcrossARotationStillReportsTheChoice() {
        TestApp.server();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.idle();
        // recreate() rebuilds the activity the way a rotation does. The restored statement must be
        // the only one, with no new copy added on top of it.
        controller.recreate();
        TestApp.idle();
        SplashActivity splash = controller.get();
        int shown = 0;
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof CylaTorStatementDialog) shown++;
        }
        assertEquals("the restored statement only, none stacked on it", 1, shown);
        Launcher.answerStatement(splash, true);
        assertTrue(PreferenceUtils.getBoolean("agreeStatement", false));
        assertNotNull("third-party setup ran", CylatorApplication.getInstance().msgApi);
    }

    @Test
    public void mainShell() {
        String phone = "13900001201";
        TestApp.loginAs(phone);
        // 2 of item 1006 plus 1 of item 1007 gives 3, which the badge and the server's cart count
        // must both show.
        addToCart(1006, 2);
        addToCart(1007, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View badge = main.findViewById(R.id.tv_cart_num);
        TestApp.waitFor("cart badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(TestApp.server().cartCount(phone)), TestApp.texts(badge));
        assertEquals(3, TestApp.server().cartCount(phone));

        // shows[i] is a text expected in tab i. The last entry is the phone's last four digits:
        // "13900001201".substring(7) is "1201".
        String[] shows = {"Recommended", "Women", "推荐专题", "Dewleaf night cream 50ml", phone.substring(7)};
        // Clicks the tabs from the last to the first, so the loop ends on the home tab.
        for (int i = TABS.length - 1; i >= 0; i--) {
            main.findViewById(TABS[i]).performClick();
            settle();
            // a tab shows what it has before its replies come in (the My tab: "Not logged in")
            TestApp.waitFor("tab " + i, () -> TestApp.requestsInFlight().isEmpty());
            Fragment tab = main.fragments.get(i);
            assertTrue("tab " + i + " shown", tab.isVisible());
            // The home tab is read through homeTexts, which builds every grid row, not only the
            // rows laid out on screen.
            String texts = i == 0 ? homeTexts(main) : TestApp.texts(tab.getView());
            assertTrue("tab " + i + ": " + texts, texts.contains(shows[i]));
        }

        // the home pop-up (Index.getHomeActivity) opens its jump; Tool.getSkin stores the Bingo page for the next start
        Launcher.idleFor(3600);
        TestApp.waitFor("home pop-up", () -> dialog(main, ActivityFragmentDialog.class) != null);
        dialog(main, ActivityFragmentDialog.class).getDialog().findViewById(R.id.iv_pic).performClick();
        TestApp.next(main, GroupListActivity.class);
        assertEquals("https://www.shop.example/bingo", AppSettings.getInstance().getBingoUrl());

        // the update check after 5 s: this version is newer than the server's
        Launcher.idleFor(1500);
        TestApp.waitFor("update check", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(main.getString(R.string.toast_check_update_new)));

        // back once warns and stays
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A new start reads the stored Bingo URL, which is why tab 2 becomes the web-view
        // fragment.
        MainActivity nextStart = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(nextStart.fragments.get(2) instanceof BingoTabWebViewFragment);
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void homeFeed() {
        TestApp.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForHome(main);
        String texts = homeTexts(main);
        assertTrue(texts, texts.contains("1/12"));
        assertTrue(texts, texts.contains("Address book") && texts.contains("Leave a message"));
        assertTrue(texts, texts.contains("Recommended"));
        // the lottery button opens its page
        View prize = main.findViewById(R.id.iv_prize);
        assertEquals(View.VISIBLE, prize.getVisibility());
        prize.performClick();
        WebViewActivity lottery = TestApp.next(main, WebViewActivity.class);
        assertEquals("https://www.shop.example/lottery", shadowOf((WebView) lottery.findViewById(R.id.wv_content)).getLastLoadedUrl());
        ListAdapter rows = grid(main).getAdapter();
        int first = rows.getCount();
        // Type-8 rows come 3 per page of Index.getActivityData, so page 2 brings the count to 6.
        assertEquals(3, count(rows, 8));

        // scrolling to the end loads the next page of Index.getActivityData
        PinnedPullToRefreshGridView pull = main.findViewById(R.id.pinnedGridView);
        // Tries at most 4 swipes and stops early once 6 type-8 rows are present; the wait
        // afterwards covers a reply that is still pending.
        for (int i = 0; i < 4 && count(rows, 8) < 6; i++) {
            swipeUp(grid(main));
            Launcher.idleFor(2000);
            settle();
        }
        TestApp.waitFor("page 2", () -> count(rows, 8) == 6);

        // pull to refresh reloads the index from page 1
        grid(main).setSelection(0);
        settle();
        pullDown(pull);
        assertTrue(pull.isRefreshing());
        TestApp.waitFor("refresh", () -> !pull.isRefreshing());
        settle();
        // The refresh reloads from page 1, so the type-8 count drops back from 6 to 3.
        assertEquals(3, count(rows, 8));

        // a "for you" banner leads to its brand page
        View forYou = row(main, 8);
        forYou.findViewById(R.id.iv_banner).performClick();
        // The brand page is started through the application context, so the test reads it from the
        // application's shadow, not from the activity's.
        Intent brand = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cylator.android.ui.activity.BrandDetailActivity", brand.getComponent().getClassName());
    }

    /** Logged in, following no brand: the home offers the brands and the sites not followed yet; "关注" follows the ticked ones. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void homeGuideFollow() {
        String phone = "13900001202";
        TestApp.loginAs(phone);
        // Follows site 201 (type 5) before MainActivity opens. The anonymous ApiRequest overrides
        // nothing, so only the server's count shows that the follow is done.
        ApiRequestManager.getInstance().add(new ApiRequest(StartShellHomeJobsTest.class, new FavoriteRequest(true, 5, 201, "")) { });
        TestApp.waitFor("site followed", () -> TestApp.server().favoriteCount(phone, 5) == 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The guides are ready when the brand guide has 4 cells and the site guide has 2.
        TestApp.waitFor("guide dialogs", () -> guideCells(main, 1) != null && guideCells(main, 2) != null
                && guideCells(main, 1).getCount() == 4 && guideCells(main, 2).getCount() == 2);
        ListAdapter sites = guideCells(main, 2);
        // Site 201 is already followed, yet the first site cell is 202.
        assertEquals(202, ((SiteResult) sites.getItem(0)).id);
        sites.getView(0, null, null).findViewById(R.id.tv_follow).performClick();
        follow(main, 2);
        ListAdapter brands = guideCells(main, 1);
        // Ticks brand cells 0 and 2, which the assertion below expects to be ids 101 and 103.
        brands.getView(0, null, null).findViewById(R.id.sq_follow_item).performClick();
        brands.getView(2, null, null).findViewById(R.id.sq_follow_item).performClick();
        follow(main, 1);
        TestApp.waitFor("followed", () -> TestApp.server().favoriteCount(phone, 2) == 2 && TestApp.server().favoriteCount(phone, 5) == 2);
        // one request per ticked brand: they may arrive in either order
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("101", "103")), new java.util.HashSet<>(TestApp.server().favoriteIds(phone, 2)));
        // The site ids come back in order: the earlier 201, then 202 from the guide.
        assertEquals(java.util.Arrays.asList("201", "202"), TestApp.server().favoriteIds(phone, 5));
    }

    /** Check: each brand cell of the follow guide shows the brand's follower count. */
    @Test
    public void homeGuideFollowShowsFollowerCounts() {
        TestApp.loginAs("13900001203");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor("brand guide", () -> guideCells(main, 1) != null && guideCells(main, 1).getCount() == 4);
        ListAdapter brands = guideCells(main, 1);
        for (int i = 0; i < brands.getCount(); i++) {
            // Each cell's tv_follow_num must equal the server's follower count for that brand
            // under type 2.
            int followers = TestApp.server().followers(2, ((SiteResult) brands.getItem(i)).id);
            assertEquals(String.valueOf(followers), TestApp.texts(brands.getView(i, null, null).findViewById(R.id.tv_follow_num)));
        }
    }

    /** The body of the guide dialog of that type (1 brands, 2 sites): title, grid of cells, buttons; null before it shows. */
    static ViewGroup guideBody(MainActivity main, int type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The two guide dialogs are told apart by the "guide_type" argument; the body is the
            // fragment's root view.
            if (f instanceof GuideFollowDialog && f.getArguments().getInt("guide_type") == type) {
                return (ViewGroup) f.getView();
            }
        }
        return null;
    }

    static ListAdapter guideCells(MainActivity main, int type) {
        // Child 1 of the body is the GridView of cells. Null means the dialog of that type is not
        // shown yet.
        return guideBody(main, type) == null ? null : ((android.widget.GridView) guideBody(main, type).getChildAt(1)).getAdapter();
    }

    /** Taps the dialog's "关注" button. */
    static void follow(MainActivity main, int type) {
        ((ViewGroup) guideBody(main, type).getChildAt(2)).getChildAt(1).performClick();
        // Runs pending main-thread work so the click's effects take place before the caller goes
        // on. The tapped view is child 1 of the body's child 2, the button row.
        TestApp.idle();
    }

    static DialogFragment statement(SplashActivity splash) {
        // Finds the statement dialog by its fragment tag; the result is null when it is not shown.
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("");
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T dialog(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void addToCart(int pid, int number) {
        // A one-element array lets the anonymous request's onFinish set a flag that the wait's
        // lambda can read.
        boolean[] done = {false};
        ApiRequestManager.getInstance().add(new ApiRequest(StartShellHomeJobsTest.class, new AddItemRequest(pid, number, null)) {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        TestApp.waitFor("add to cart", () -> done[0]);
    }

    /** A finger pulling the list down from its top. */
    static void pullDown(View view) {
        // The finger goes down at y=50, then moves from 80 to 800 in steps of 60 (13 moves, each
        // at t+y), and lifts at 800 at t+900.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 80; y <= 800; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
    }

    /** A finger swiping the list up by most of its height. */
    static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starts at 90% of the height and moves up by from/12 each step. With a height of 1000:
        // from is 900, each step is 75, and the tenth move and the lift are at 150, which is
        // from/6.
        int from = view.getHeight() * 9 / 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, from - i * from / 12, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, from / 6, 0));
    }

    static void settle() {
        // 20 rounds of idle plus a 20 ms sleep (about 400 ms) give work from other threads time to
        // post back to the main looper.
        for (int i = 0; i < 20; i++) {
            TestApp.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static PinnedSectionGridView grid(Activity main) {
        // The pull-to-refresh wrapper holds the grid; rows and view types are read from this inner
        // grid.
        return ((PinnedPullToRefreshGridView) main.findViewById(R.id.pinnedGridView)).getRefreshableView();
    }

    /**
     * The home is ready when a type-4 row exists, or when the single type-12 row's
     * orderStatus.type is no longer -1.
     */
    static void waitForHome(Activity main) {
        // the order row shows "loading" (type -1) until Order.listIndexOrderStatus answers; type 2 turns it into the recent buyers row
        TestApp.waitFor("home feed", () -> grid(main).getAdapter() != null && (count(grid(main).getAdapter(), 4) == 1
                || count(grid(main).getAdapter(), 12) == 1 && ((MainPageData) grid(main).getAdapter().getItem(indexOf(grid(main).getAdapter(), 12))).orderStatus.type != -1));
    }

    static int count(ListAdapter rows, int type) {
        // Counts rows by view type; an empty adapter gives 0.
        int n = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) == type) {
                n++;
            }
        }
        return n;
    }

    static int indexOf(ListAdapter rows, int type) {
        // Gives the first row of the type, or -1 when there is none.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) == type) {
                return i;
            }
        }
        return -1;
    }

    /** The view of the first home row of that type, as the grid builds it. */
    static View row(Activity main, int type) {
        ListAdapter rows = grid(main).getAdapter();
        // Builds a fresh row view with the grid as its parent instead of reusing a view on screen,
        // so rows off screen work too.
        return rows.getView(indexOf(rows, type), null, grid(main));
    }

    /** The texts of every home row, as the grid builds them when scrolled to. */
    static String homeTexts(Activity main) {
        ListAdapter rows = grid(main).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are joined with " | ", so the texts of neighbouring rows cannot run together
            // into a false match.
            sb.append(TestApp.texts(rows.getView(i, null, grid(main)))).append(" | ");
        }
        return sb.toString();
    }
}
