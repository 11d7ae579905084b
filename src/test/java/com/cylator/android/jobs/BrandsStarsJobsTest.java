/*
 * Robolectric tests of the Bingo tab's star, "my brands" and "find brands" pages, and of the brand
 * page they open. bingoPage builds MainActivity, opens the tab and moves its pager to a page: 0
 * for stars, 1 for my brands and 2 for find brands, as the tests use them. Tests log in through
 * TestApp.loginAs, or clear the skey to stay logged out, tap views found by id or text, and check
 * both the shown texts and the StubServer's records of favorites, follower counts and coupons.
 * Before each test only earlier unanswered requests are dropped; the app settings are not reset
 * here.
 */
package com.cylator.android.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.application.AppSettings;
import com.cylator.android.ui.Fragment.BingoFindBrandFragment;
import com.cylator.android.ui.Fragment.BingoMyBrandFragment;
import com.cylator.android.ui.Fragment.BingoTabFragment;
import com.cylator.android.ui.Fragment.StarHomeFragment;
import com.cylator.android.ui.activity.BrandDetailActivity;
import com.cylator.android.ui.activity.LoginHomeActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.ProductFilterActivity;
import com.cylator.android.ui.activity.StarProductDetailActivity;
import com.cylator.android.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import com.cylator.android.widget.xlist.XListView;
import com.cylator.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Brands, specials and sales; followed and found brands; star notes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BrandsStarsJobsTest {
    /**
     * Each test uses its own phone number, so server-side favorites and coupons from one test
     * never show up in another test's assertions.
     */
    private static final String PHONE_BRANDS = "13900001401";
    private static final String PHONE_BINGO = "13900001402";
    private static final String PHONE_STAR = "13900001403";
    private static final String PHONE_COUPON = "13900001404";

    /** Replies that earlier tests of this JVM left unanswered would hold back this test's requests. */
    @Before
    public void dropEarlierRequests() {
        TestApp.dropEarlierRequests();
    }

    /** A brand banner on the "find brands" page -> the brand's special; follow the brand; its footer leads on. */
    @Test
    public void brandSpecialFromFindPageAndFollow() {
        StubServer server = TestApp.server();
        TestApp.loginAs(PHONE_BRANDS);
        // Reaches the brand page through the find page's banner; see brandFromFindBanner for the
        // wait this needs.
        BrandDetailActivity detail = brandFromFindBanner();
        View root = detail.getWindow().getDecorView();
        TestApp.waitFor("brand page", () -> TestApp.texts(root).contains("Dresses and sandals up to 30% off"));
        assertTrue(TestApp.texts(root).contains("Aurora summer special"));

        detail.findViewById(R.id.iv_follow).performClick();
        TestApp.waitFor("follow", () -> "1".equals(detail.findViewById(R.id.iv_follow).getTag()));
        // Brand follows go under kind 2, where this brand's id is 101.
        assertEquals(Arrays.asList("101"), server.favoriteIds(PHONE_BRANDS, 2));

        // under the last page: the other specials, and "Look more" once the list is scrolled to its end
        View footer = (View) detail.findViewById(R.id.tv_look_more).getParent();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(TestApp.texts(footer).contains("More specials"));
        XListView list = detail.findViewById(R.id.lv_brand);
        // Reporting a visible count equal to the total count tells the list that every row is on
        // screen, so it counts as scrolled to its end before the idle state is reported.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        detail.findViewById(R.id.tv_look_more).performClick();
        // The string form of the extras must hold the brand id list as JSON, [101], carrying this
        // brand into the filter screen.
        assertTrue(String.valueOf(TestApp.next(detail, ProductFilterActivity.class).getIntent().getExtras()).contains("\"brandIdList\":[101]"));
        clickFirst(footer, R.id.iv_pic);
        BrandDetailActivity next = TestApp.next(detail, BrandDetailActivity.class);
        TestApp.waitFor("next special", () -> TestApp.texts(next.getWindow().getDecorView()).contains("Bellwood shirts week"));
    }

    /** Check: a coupon picked on the brand's page still shows "Picked" when its row is built again (scrolled back to). */
    @Test
    public void brandCouponPickedStaysPicked() {
        StubServer server = TestApp.server();
        TestApp.loginAs(PHONE_COUPON);
        BrandDetailActivity detail = brandFromFindBanner();
        ListView coupons = detail.findViewById(R.id.lv_brand_coupon_list);
        // This brand has exactly one coupon. Waiting on the count also waits until the coupon
        // reply is bound.
        TestApp.waitFor("coupon", () -> coupons.getAdapter().getCount() == 1);
        // A freshly built row, not one on screen, so its label and click listener come only from
        // the adapter.
        TextView pick = coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.tv_has_pickup);
        assertEquals("Pick", pick.getText().toString());
        pick.performClick();
        TestApp.waitFor("picked", () -> "Picked".equals(pick.getText().toString()));
        // The server must have recorded coupon 503 for this phone before the rebuilt row is
        // checked.
        assertTrue(server.couponUsed(PHONE_COUPON, 503) != null);
        // Building row 0 again must read "Picked" from the adapter's data, not from the label view
        // that was tapped.
        assertEquals("Picked", TestApp.texts(coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.tv_has_pickup)));
    }

    /** Follow brands of two categories on "find brands"; "my brands" then shows them; special-follow one. */
    @Test
    public void findBrandsFollowThenMyBrands() {
        StubServer server = TestApp.server();
        TestApp.loginAs(PHONE_BINGO);
        MainActivity main = bingoPage(2);
        View find = child(main, BingoFindBrandFragment.class).getView();
        TestApp.waitFor("find rows", () -> TestApp.texts(find).contains("Aurora | Follow"));
        clickFirst(find, R.id.tv_follow);
        TestApp.waitFor("followed", () -> TestApp.texts(find).contains("Aurora | Following"));
        // the second category tile ("Men"; the tiles show the category pictures)
        ViewGroup titles = find.findViewById(R.id.rlv_find_brand_title);
        // The category tiles show only pictures, so the second tile is tapped through its picture
        // id instead of its text.
        clickFirst(titles.getChildAt(1), R.id.sq_pic);
        TestApp.waitFor("men's brands", () -> TestApp.texts(find).contains("Bellwood | Follow"));
        clickFirst(find, R.id.tv_follow);
        TestApp.waitFor("followed", () -> TestApp.texts(find).contains("Bellwood | Following"));
        // Both follows land under kind 2 in the order they were made.
        assertEquals(Arrays.asList("101", "102"), server.favoriteIds(PHONE_BINGO, 2));

        // A new MainActivity on page 1 makes "my brands" load the follows that were just made.
        MainActivity again = bingoPage(1);
        View mine = child(again, BingoMyBrandFragment.class).getView();
        TestApp.waitFor("first followed brand", () -> TestApp.texts(mine).contains("Aurora"));
        // Reporting the end of the list is what makes the page ask for its next followed brand.
        AbsListView list = scrollToEnd(mine.findViewById(R.id.lv_brand));
        TestApp.waitFor("next followed brand", () -> {
            // The selection is moved to the last row on every check, so rows added by later
            // replies get into view and are laid out.
            list.setSelection(list.getCount() - 1);
            return shows(mine, "Bellwood");
        });
        assertTrue(TestApp.texts(mine).contains("Aurora"));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only the row of the second brand that has a special follow button is tapped; rows
            // without one are skipped.
            if (TestApp.texts(row).contains("Bellwood") && !views(row, R.id.tv_special_follow).isEmpty()) {
                clickFirst(row, R.id.tv_special_follow);
            }
        }
        TestApp.waitFor("special follow", () -> TestApp.texts(mine).contains("Bellwood | Special follow |"));
        // A special follow is filed separately under kind 7, holding only brand 102.
        assertEquals(Arrays.asList("102"), server.favoriteIds(PHONE_BINGO, 7));
    }

    /** A star card on the star page -> the star's look; follow it. */
    @Test
    public void starCardToDetailAndFollow() {
        StubServer server = TestApp.server();
        TestApp.loginAs(PHONE_STAR);
        MainActivity main = bingoPage(0);
        View stars = child(main, StarHomeFragment.class).getView();
        TestApp.waitFor("star cards", () -> TestApp.texts(stars).contains("An actor's everyday shirt"));
        tapText(stars, "An actor's everyday shirt");
        StarProductDetailActivity detail = TestApp.next(main, StarProductDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        TestApp.waitFor("star look", () -> TestApp.texts(root).contains("Marco's off-duty look"));
        // The follower count of star 902 (kind 8) is read before the tap. A count of 5, for
        // example, must then show on the bar as "Followers 6".
        int before = server.followers(8, 902);
        View bar = detail.findViewById(R.id.vg_follow_star);
        bar.performClick();
        TestApp.waitFor("follow star", () -> TestApp.texts(bar).equals("Followers " + (before + 1)));
        assertEquals(Arrays.asList("902"), server.favoriteIds(PHONE_STAR, 8));
    }

    /** Checks: following a brand (find page, brand page) or a star without login open the login screen and change nothing. */
    @Test
    public void followAndFavoriteWithoutLoginAskForLogin() {
        StubServer server = TestApp.server();
        // An empty skey leaves the app logged out, so every follow below should lead to the login
        // screen.
        AppSettings.getInstance().setSkey("");
        // Follower counts of brand 101 and star 901 are read before any taps, to show at the end
        // that nothing changed.
        int brandFollowers = server.followers(2, 101), starFollowers = server.followers(8, 901);

        MainActivity main = bingoPage(2);
        View find = child(main, BingoFindBrandFragment.class).getView();
        TestApp.waitFor("find rows", () -> TestApp.texts(find).contains("Aurora"));
        clickFirst(find, R.id.tv_follow);
        TestApp.next(main, LoginHomeActivity.class);

        clickFirst(find.findViewById(R.id.banner_brand), R.id.iv_pic);
        BrandDetailActivity brand = TestApp.next(main, BrandDetailActivity.class);
        // The tag "0" means the page has loaded and the brand is not followed, so the tap below is
        // a follow attempt.
        TestApp.waitFor("brand page", () -> "0".equals(brand.findViewById(R.id.iv_follow).getTag()));
        brand.findViewById(R.id.iv_follow).performClick();
        TestApp.next(brand, LoginHomeActivity.class);

        ((ViewPager) child(main, BingoTabFragment.class).getView().findViewById(R.id.pg_brand)).setCurrentItem(0);
        View stars = child(main, StarHomeFragment.class).getView();
        TestApp.waitFor("star cards", () -> TestApp.texts(stars).contains("The red dress on the red carpet"));
        tapText(stars, "The red dress on the red carpet");
        StarProductDetailActivity star = TestApp.next(main, StarProductDetailActivity.class);
        TestApp.waitFor("star look", () -> TestApp.texts(star.findViewById(R.id.vg_follow_star)).startsWith("Followers"));
        star.findViewById(R.id.vg_follow_star).performClick();
        TestApp.next(star, LoginHomeActivity.class);

        assertEquals(brandFollowers, server.followers(2, 101));
        assertEquals(starFollowers, server.followers(8, 901));
    }

    /** Check: the price sort of a brand's special reorders the products shown, up then down. */
    @Test
    public void brandSortChangesOrder() {
        TestApp.server();
        BrandDetailActivity detail = brandFromFindBanner();
        View list = detail.findViewById(R.id.lv_brand);
        TestApp.waitFor("brand page", () -> TestApp.texts(list).contains("Aurora wrap dress"));
        // The page's default order, before any sort tap.
        assertEquals(Arrays.asList("Aurora silk midi dress", "Aurora leather sandals", "Aurora wrap dress"), titles(list));
        detail.findViewById(R.id.tv_sort_price).performClick();
        // The first tap sorts by price from low to high, so the lowest-priced product comes first.
        TestApp.waitFor("price up", () -> titles(list).get(0).equals("Aurora leather sandals"));
        assertEquals(Arrays.asList("Aurora leather sandals", "Aurora wrap dress", "Aurora silk midi dress"), titles(list));
        // The second tap on the same control reverses the sort, and the highest-priced product
        // comes first.
        detail.findViewById(R.id.tv_sort_price).performClick();
        TestApp.waitFor("price down", () -> titles(list).get(0).equals("Aurora silk midi dress"));
        assertEquals(Arrays.asList("Aurora silk midi dress", "Aurora wrap dress", "Aurora leather sandals"), titles(list));
    }

    /** The "find brands" page: once its brand banner can be tapped, its first picture tapped; the brand page it opens. */
    private static BrandDetailActivity brandFromFindBanner() {
        MainActivity main = bingoPage(2);
        View find = child(main, BingoFindBrandFragment.class).getView();
        // The banner pictures can be present before any of them is clickable, so the wait also
        // needs at least one with a listener.
        TestApp.waitFor("find banner", () -> find.findViewById(R.id.banner_brand).getVisibility() == View.VISIBLE
                && views(find.findViewById(R.id.banner_brand), R.id.iv_pic).stream().anyMatch(View::hasOnClickListeners));
        clickFirst(find.findViewById(R.id.banner_brand), R.id.iv_pic);
        return TestApp.next(main, BrandDetailActivity.class);
    }

    /** The user scrolls the list to its end (what the pull-to-refresh list reports to its listener). */
    private static AbsListView scrollToEnd(PullToRefreshAdapterViewBase<?> view) {
        AbsListView list = (AbsListView) view.getRefreshableView();
        // The first visible position, the child count and the total are passed to the wrapper's
        // own listener, as a real scroll would report them.
        view.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestApp.idle();
        return list;
    }

    /** Whether the view shows the text once the next frames (layout of new list rows) have run. */
    private static boolean shows(View view, String text) {
        // Runs 100 ms of the main looper before reading the texts, so that rows from a fresh reply
        // get laid out.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return TestApp.texts(view).contains(text);
    }

    private static List<String> titles(View list) {
        List<String> out = new ArrayList<>();
        // Splits the joined texts on " | " and keeps the parts starting with the brand's name and
        // a space, leaving out the special's title. What remains is the product titles in screen
        // order.
        for (String t : TestApp.texts(list).split(" \\| ")) {
            if (t.startsWith("Aurora ") && !t.equals("Aurora summer special")) {
                out.add(t);
            }
        }
        return out;
    }

    /** Taps the nearest clickable view holding the text. */
    private static void tapText(View root, String text) {
        View v = textView(root, text);
        // Climbs from the matching text to the nearest ancestor with a click listener; it fails
        // when no ancestor has one.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap for " + text);
        }
        v.performClick();
        TestApp.idle();
    }

    private static View textView(View root, String text) {
        // Returns the first view, depth-first, whose trimmed text equals the given text; it
        // returns null when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = textView(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static MainActivity bingoPage(int page) {
        // a start without a Bingo URL from an earlier skin reply, which would show the web tab instead
        AppSettings.getInstance().setBingoUrl("");
        // A new activity each time, so the page opens with fresh requests and not with an earlier
        // activity's state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_tab_bingo_big).performClick();
        TestApp.idle();
        ViewPager pager = child(main, BingoTabFragment.class).getView().findViewById(R.id.pg_brand);
        // Page 0 shows StarHomeFragment, 1 BingoMyBrandFragment and 2 BingoFindBrandFragment, as
        // the tests look them up.
        pager.setCurrentItem(page);
        TestApp.idle();
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(MainActivity main, Class<T> type) {
        // Searches top-level fragments and one level of child fragments, returning the first of
        // the type. Child managers are only read for added fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            if (f.isAdded()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c)) {
                        return (T) c;
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the first view with that id under root that has a click listener. */
    private static void clickFirst(View root, int id) {
        // Views are tried in depth-first order, so the first matching view with a listener is the
        // topmost one in the tree.
        for (View v : views(root, id)) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("nothing to tap");
    }

    /**
     * Collects the root itself and every descendant with the id, depth-first. An id that does not
     * occur gives an empty list.
     */
    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }
}
