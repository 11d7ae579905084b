/*
 * Robolectric tests that start the real MainActivity, tap a home carousel page, a home icon or the
 * "my brands" guide, and check both the screen that opens and what StubServer recorded. fresh()
 * calls TestApp.reset() before every test. Tests that need an account call TestApp.loginAs before
 * building the activity, and the guide test logs in through the app's own screens. The helpers
 * reach rows by asking adapters to build them at a given position, so rows off screen are checked
 * the same way as visible ones. All waiting goes through TestApp.waitFor; waitShows also runs the
 * main looper so that new list rows get laid out.
 */
package com.cylator.android.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.BrandItemResult;
import com.cylator.android.bean.CategoryBrandItemResult;
import com.cylator.android.modle.adapter.BingoBrandGuideAdapter;
import com.cylator.android.ui.Fragment.BingoMyBrandFragment;
import com.cylator.android.ui.Fragment.BingoTabFragment;
import com.cylator.android.ui.activity.LoginHomeActivity;
import com.cylator.android.ui.activity.LoginInputCodeActivity;
import com.cylator.android.ui.activity.LoginRegisterActivity;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.ui.activity.BrandCouponActivity;
import com.cylator.android.ui.activity.BrandDiscountActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.MultiBrandActivity;
import com.cylator.android.ui.activity.SaleActivity;
import com.cylator.android.ui.activity.SimpleActivity;
import com.cylator.android.ui.activity.SpecialDetailActivity;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.pulltorefresh.PinnedPullToRefreshGridView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshListView;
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

/** Screens reached through server jumps on the home page, and the "my brands" guide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BrandScreensJobsTest {
    /**
     * Each test uses its own phone number, so favorites the server records for one test never
     * appear in another test's favoriteIds lists.
     */
    private static final String PHONE_SPECIAL = "13900014501";
    private static final String PHONE_GUIDE = "13900014502";

    /**
     * Runs before every test, so no login, favorite or setting carries over from one test to the
     * next.
     */
    @Before
    public void fresh() {
        TestApp.reset();
        // The server is fetched after the reset, so it exists before any activity is built and
        // starts requesting.
        TestApp.server();
    }

    /** The "Editor's skincare picks" banner (type 3) -> SpecialDetail; favorite the special and a product. */
    @Test
    public void specialFromHomeBannerFavoriteSpecialAndProduct() {
        StubServer server = TestApp.server();
        TestApp.loginAs(PHONE_SPECIAL);
        MainActivity main = home();
        // Carousel page 1 is the banner whose jump opens SpecialDetailActivity; TestApp.next
        // returns the activity that this tap started.
        tapHomeBanner(main, 1);
        SpecialDetailActivity special = TestApp.next(main, SpecialDetailActivity.class);
        View root = special.getWindow().getDecorView();
        waitShows("special", root, "Dewleaf night cream 50ml");
        assertTrue(TestApp.texts(root).contains("Serums and creams we love"));
        assertTrue(TestApp.texts(root).contains("Dewleaf hydrating serum 30ml"));

        View follow = special.findViewById(R.id.iv_follow);
        follow.performClick();
        // The follow icon's tag turns "1" only after the click has been handled, so the server
        // assertion below runs after the request and not during it.
        TestApp.waitFor("favorite special", () -> "1".equals(follow.getTag()));
        // The special's favorite is filed on the server under kind 3, and its id there is 604.
        assertEquals(Arrays.asList("604"), server.favoriteIds(PHONE_SPECIAL, 3));

        // rowWith climbs from the product title to its list row, so the heart that gets tapped
        // belongs to that product and not to another row.
        View row = rowWith(root, "Dewleaf night cream 50ml");
        View heart = row.findViewById(R.id.iv_favorite);
        heart.performClick();
        TestApp.waitFor("favorite product", () -> "1".equals(heart.getTag()));
        // Product favorites go under kind 1 on the server, separate from the special's kind 3 list
        // above.
        assertEquals(Arrays.asList("1007"), server.favoriteIds(PHONE_SPECIAL, 1));
    }

    /** A product favorited in the special keeps its heart when its row is built again, and the next tap unfavorites it. */
    @Test
    public void specialProductFavoriteKeptWhenItsRowIsBoundAgain() {
        String phone = "13900014503";
        StubServer server = TestApp.server();
        TestApp.loginAs(phone);
        MainActivity main = home();
        tapHomeBanner(main, 1);
        SpecialDetailActivity special = TestApp.next(main, SpecialDetailActivity.class);
        waitShows("special", special.getWindow().getDecorView(), "Dewleaf night cream 50ml");
        View heart = rowWith(special.getWindow().getDecorView(), "Dewleaf night cream 50ml").findViewById(R.id.iv_favorite);
        heart.performClick();
        TestApp.waitFor("favorite product", () -> "1".equals(heart.getTag()));

        // the row scrolled away and back: built again from the list's data
        ListView goods = ((PullToRefreshListView) special.findViewById(R.id.lv_goods)).getRefreshableView();
        // Passing null as the view to reuse makes the adapter build a new row purely from its
        // data. The tag can only read "1" if the favorite was written back into the list's data
        // and not just into the tapped view.
        View again = goods.getAdapter().getView(position(goods, "Dewleaf night cream 50ml"), null, goods).findViewById(R.id.iv_favorite);
        assertEquals("1", again.getTag());
        again.performClick();
        // The server's kind 1 list empties only if the rebuilt row knows the product is already
        // favorited and sends an unfavorite.
        TestApp.waitFor("unfavorite product", () -> server.favoriteIds(phone, 1).isEmpty());
    }

    /** The "Men's picks" banner (type 8) -> MultiBrand with both brands' goods. */
    @Test
    public void multiBrandFromHomeBanner() {
        MainActivity main = home();
        tapHomeBanner(main, 2);
        MultiBrandActivity multi = TestApp.next(main, MultiBrandActivity.class);
        View root = multi.getWindow().getDecorView();
        ListView list = multi.findViewById(R.id.lv_brand);
        // rowsText builds every row, so waiting on the second brand's product means the whole
        // reply has been bound, not just the first brand.
        TestApp.waitFor("multi brand", () -> rowsText(list).contains("Corvo automatic watch"));
        String rows = rowsText(list);
        // Rows are joined with " | ", so a brand's blurb followed by its first product shows that
        // both sit in one row.
        assertTrue(rows, rows.contains("Shirts cut in London since 1950. | Bellwood oxford shirt"));
        assertTrue(TestApp.texts(root).contains("Men's picks: Bellwood and Corvo | Bellwood | Corvo | Two brands together"));
    }

    /** "Aurora coupon days" (type 30) -> BrandCoupon; the filter panel narrows to a category, reset widens again. */
    @Test
    public void brandCouponFilterConfirmAndReset() {
        MainActivity main = home();
        tapHomeBanner(main, 9);
        BrandCouponActivity coupon = TestApp.next(main, BrandCouponActivity.class);
        View root = coupon.getWindow().getDecorView();
        // the product grid joins the screen with the first reply
        TestApp.waitFor("coupon page", () -> coupon.findViewById(R.id.rv_brand) != null
                && rowsText(coupon.findViewById(R.id.rv_brand)).contains("Aurora leather sandals"));
        RecyclerView grid = coupon.findViewById(R.id.rv_brand);
        String rows = rowsText(grid);
        assertTrue(rows, rows.contains("Aurora wrap dress") && rows.contains("Aurora silk midi dress"));
        // a tile's price in the shown currency, with the original price struck through
        assertTrue(rows, rows.contains("Aurora silk midi dress | Aurora | ¥ | 899 | ¥1299 |"));

        // the filter panel: category "Shoes", confirm -> only the sandals; reset and confirm -> all again
        View filterTab = textView(root, "Filter");
        // The "Filter" text itself has no listener, so the loop climbs parent by parent until it
        // reaches the view that handles the tap.
        while (!filterTab.hasOnClickListeners()) {
            filterTab = (View) filterTab.getParent();
        }
        filterTab.performClick();
        TestApp.idle();
        ListView values = coupon.findViewById(R.id.lv_brand_filter);
        // position counts rows through the adapter, and getChildAt uses the same index. That only
        // matches while the panel list shows from its first row, as it does right after opening.
        int shoes = position(values, "Shoes");
        values.performItemClick(values.getChildAt(shoes), shoes, shoes);
        coupon.findViewById(R.id.tv_filter_confirm).performClick();
        // A non-shoe product disappearing is the sign that the filtered reply has replaced the
        // grid's data.
        TestApp.waitFor("filtered", () -> !rowsText(grid).contains("Aurora wrap dress"));
        rows = rowsText(grid);
        assertTrue(rows, rows.contains("Aurora leather sandals") && !rows.contains("Aurora silk midi dress"));

        filterTab.performClick();
        TestApp.idle();
        // Reset clears the picked category, and confirm then asks for the grid again with no
        // filter.
        coupon.findViewById(R.id.tv_filter_reset).performClick();
        coupon.findViewById(R.id.tv_filter_confirm).performClick();
        TestApp.waitFor("unfiltered", () -> rowsText(grid).contains("Aurora wrap dress"));
        assertTrue(rowsText(grid).contains("Aurora silk midi dress"));
    }

    /** "Buyer's discount" (type 23) -> BrandDiscount with the sale's goods. */
    @Test
    public void brandDiscountFromHomeBanner() {
        MainActivity main = home();
        tapHomeBanner(main, 8);
        BrandDiscountActivity discount = TestApp.next(main, BrandDiscountActivity.class);
        View root = discount.getWindow().getDecorView();
        waitShows("discount page", root, "Buyer's discount: Aurora");
        // the sale's goods show as pictures with their prices
        assertTrue(TestApp.texts(root).contains("¥899.00 | ¥1299.00 | ¥699.00 | ¥980.00"));
        assertTrue(TestApp.texts(root).contains("¥50 off ¥500"));
    }

    /** "Sale" (type 5) -> SaleActivity with the discounted goods. */
    @Test
    public void saleFromHomeBanner() {
        MainActivity main = home();
        tapHomeBanner(main, 10);
        SaleActivity sale = TestApp.next(main, SaleActivity.class);
        View root = sale.getWindow().getDecorView();
        waitShows("sale page", root, "Corvo automatic watch");
        assertTrue(TestApp.texts(root).contains("Aurora silk midi dress"));
    }

    /** The "Specials" (17) and "Brands" (18) icons -> RecommendNav and BrandNav. */
    @Test
    public void specialsAndBrandsIcons() {
        MainActivity main = home();
        tapIcon(main, "Specials");
        // Both icons open a SimpleActivity. next is asked again after the second tap so that it
        // returns the newer one.
        SimpleActivity specials = TestApp.next(main, SimpleActivity.class);
        View s = specials.getWindow().getDecorView();
        waitShows("specials", s, "Serums and creams we love");

        tapIcon(main, "Brands");
        SimpleActivity brands = TestApp.next(main, SimpleActivity.class);
        View b = brands.getWindow().getDecorView();
        waitShows("brands", b, "¥3299 | 7.2 off");
    }

    /** Logged out, "my brands" shows the guide; "change" a row, pick two brands, finish -> login -> both followed. */
    @Test
    public void followGuideLoggedOutThenLogin() {
        StubServer server = TestApp.server();
        // Clears the Bingo URL kept in settings so that the tab opens its native pager, which
        // child() searches below. No loginAs is called, so the app stays logged out after the
        // reset.
        AppSettings.getInstance().setBingoUrl("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_tab_bingo_big).performClick();
        TestApp.idle();
        ((ViewPager) child(main, BingoTabFragment.class).getView().findViewById(R.id.pg_brand)).setCurrentItem(1);
        TestApp.idle();
        View mine = child(main, BingoMyBrandFragment.class).getView();
        ListView guide = mine.findViewById(R.id.lv_brand_guide);
        TestApp.waitFor("guide", () -> rowsText(guide).contains("Men"));
        assertTrue(rowsText(guide).contains("Women | ") && rowsText(guide).contains("Beauty | "));
        // The guide list has header views, so its adapter arrives wrapped; unwrapping it gives the
        // per-category rows that brandIds reads.
        BingoBrandGuideAdapter rows = (BingoBrandGuideAdapter) ((HeaderViewListAdapter) guide.getAdapter()).getWrappedAdapter();
        // position counts header rows too, so the header count is subtracted to get the index into
        // the wrapped adapter's data.
        int men = position(guide, "Men") - guide.getHeaderViewsCount();

        // "change" on the men's row: Brand.changeBrand moves the batch on (a batch may come back in the same order)
        List<Integer> before = brandIds(rows, men);
        // At most three "change" taps, each followed by up to two seconds of idling. The loop
        // stops as soon as the men's brand ids differ from before, because a batch may come back
        // unchanged.
        for (int tap = 0; tap < 3 && brandIds(rows, men).equals(before); tap++) {
            tapChange(guide, men);
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end && brandIds(rows, men).equals(before)) {
                TestApp.idle();
            }
        }
        List<Integer> after = brandIds(rows, men);
        assertTrue(!after.equals(before));
        // The sets are compared because brandIds keeps the server's order: the men's row must end
        // up holding brands 102 and 103 in either order.
        assertEquals(new java.util.HashSet<>(Arrays.asList(102, 103)), new java.util.HashSet<>(after));

        // The first brand of the first row and brand 103 are picked, which the server later
        // records as "101" and "103".
        pickBrand(guide, 0, 0);
        pickBrand(guide, men, after.indexOf(103));
        View finish = mine.findViewById(R.id.tv_finish);
        assertEquals(View.VISIBLE, finish.getVisibility());
        // While logged out, finishing opens the login screen instead of following at once; the
        // picks are sent only after login.
        finish.performClick();
        LoginHomeActivity home = TestApp.next(main, LoginHomeActivity.class);
        home.findViewById(R.id.tv_register).performClick();
        LoginRegisterActivity register = TestApp.next(home, LoginRegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_account)).setText(PHONE_GUIDE);
        register.findViewById(R.id.tv_login_next).performClick();
        LoginInputCodeActivity input = TestApp.next(register, LoginInputCodeActivity.class);
        TestApp.waitFor("the SMS code", () -> server.lastLoginCode(PHONE_GUIDE) != null);
        ((EditText) input.findViewById(R.id.input_code)).setText(server.lastLoginCode(PHONE_GUIDE));

        TestApp.waitFor("login", () -> AppSettings.getInstance().isLoggedIn());
        // Brand follows are filed under kind 2. Waiting for two entries means both picks were sent
        // once login finished.
        TestApp.waitFor("followed", () -> server.favoriteIds(PHONE_GUIDE, 2).size() == 2);
        assertEquals(Arrays.asList("101", "103"), server.favoriteIds(PHONE_GUIDE, 2));
        // the page reloads with the followed brands instead of the guide
        waitShows("my brands", mine.findViewById(R.id.lv_brand), "Aurora");
        // After reloading, the page lists the followed brands and hides the guide.
        assertEquals(View.GONE, guide.getVisibility());
    }

    /**
     * Reads the brandList of one guide row's CategoryBrandItemResult in its stored order; an empty
     * batch gives an empty list.
     */
    private static List<Integer> brandIds(BingoBrandGuideAdapter rows, int row) {
        List<Integer> ids = new ArrayList<>();
        for (BrandItemResult b : ((CategoryBrandItemResult) rows.getItem(row)).brandList) {
            ids.add(b.id);
        }
        return ids;
    }

    /**
     * Builds a fresh view for data row `row` by adding the header count back, since getView on the
     * outer adapter indexes headers first.
     */
    private static View guideRow(ListView guide, int row) {
        int p = row + guide.getHeaderViewsCount();
        return guide.getAdapter().getView(p, null, guide);
    }

    private static void tapChange(ListView guide, int row) {
        // Taps the row's "change" icon on a freshly built row, so it goes to whatever listener the
        // adapter set while building that row.
        guideRow(guide, row).findViewById(R.id.iv_reset).performClick();
        TestApp.idle();
    }

    /** Taps a brand's picture in a guide row (the row's grid as it builds its cells). */
    private static void pickBrand(ListView guide, int row, int index) {
        // The row is never attached or laid out, so its grid has no child cells. The cell is built
        // from the grid's own adapter, and its root view takes the tap.
        GridView cells = guideRow(guide, row).findViewById(R.id.gv_brand);
        cells.getAdapter().getView(index, null, cells).findViewById(R.id.vg_root).performClick();
        TestApp.idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(MainActivity main, Class<T> type) {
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

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A feed with more than three rows is taken as loaded. Before that point, tapHomeBanner
        // and tapIcon could find no banner or icon row.
        TestApp.waitFor("home feed", () -> grid(main).getAdapter() != null && grid(main).getAdapter().getCount() > 3);
        return main;
    }

    private static GridView grid(Activity main) {
        return ((PinnedPullToRefreshGridView) main.findViewById(R.id.pinnedGridView)).getRefreshableView();
    }

    /** Taps the page at that position of the home carousel (a jump from the stand-in's data). */
    private static void tapHomeBanner(MainActivity main, int page) {
        // Builds each feed row until one holds a banner. onCreateItemView then builds the carousel
        // view for the given page, and tapping its image fires that page's jump.
        GridView grid = grid(main);
        ListAdapter rows = grid.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            MainBannerImageBanner banner = rows.getView(i, null, grid).findViewById(R.id.banner);
            if (banner != null) {
                banner.onCreateItemView(page).findViewById(R.id.iv).performClick();
                TestApp.idle();
                return;
            }
        }
        // Reached only when no feed row contains a banner.
        throw new AssertionError("no home banner");
    }

    private static void tapIcon(MainActivity main, String title) {
        GridView grid = grid(main);
        ListAdapter rows = grid.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Only feed rows of view type 2 hold the icon strip, so other rows are not built and
            // searched.
            if (rows.getItemViewType(i) != 2) {
                continue;
            }
            ViewGroup icons = rows.getView(i, null, grid).findViewById(R.id.root_maintab_icon);
            for (int k = 0; k < icons.getChildCount(); k++) {
                // An icon matches only when its whole joined text equals the title.
                if (TestApp.texts(icons.getChildAt(k)).equals(title)) {
                    icons.getChildAt(k).performClick();
                    TestApp.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no home icon " + title);
    }

    private static void waitShows(String what, View root, String text) {
        try {
            TestApp.waitFor(what, () -> {
                // the frames that lay out new list rows
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return TestApp.texts(root).contains(text);
            });
        } catch (AssertionError e) {
            // Rethrows with everything the root showed, so a failure reports what the screen held
            // instead of only the wait's name.
            throw new AssertionError(what + ": no \"" + text + "\" in " + TestApp.texts(root));
        }
    }

    /** The texts of a list's rows as the list builds them when scrolled to. */
    private static String rowsText(View list) {
        // Each row's texts are followed by " | ", including the last row. A null adapter gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        if (list instanceof AbsListView) {
            ListAdapter rows = ((AbsListView) list).getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                sb.append(TestApp.texts(rows.getView(i, null, (ViewGroup) list))).append(" | ");
            }
        } else {
            // Any view that is not an AbsListView is treated as a RecyclerView. Each position gets
            // a holder of its own view type, which is created and bound the way the list does on
            // scroll.
            RecyclerView rv = (RecyclerView) list;
            RecyclerView.Adapter rows = rv.getAdapter();
            for (int i = 0; rows != null && i < rows.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = rows.createViewHolder(rv, rows.getItemViewType(i));
                rows.bindViewHolder(holder, i);
                sb.append(TestApp.texts(holder.itemView)).append(" | ");
            }
        }
        return sb.toString();
    }

    private static int position(ListView list, String text) {
        // Returns the first adapter position whose built row contains the text. Contains is used,
        // so "Men" also matches a longer text holding it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (TestApp.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no " + text + " in " + rowsText(list));
    }

    /** The list row (a direct child of a list) that shows the text. */
    private static View rowWith(View root, String text) {
        View v = textView(root, text);
        // Stops at the view whose parent is an AbsListView, which is the row itself. The result is
        // null when the text is not found or is not inside a list.
        while (v != null && !(v.getParent() instanceof AbsListView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("no row with " + text);
        }
        return v;
    }

    private static View textView(View root, String text) {
        // Finds the text depth-first and returns the first view whose trimmed text equals it
        // exactly; it returns null when there is none.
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
}
