/*
 * Robolectric tests that drive the app against the test server: following supplier sites, the
 * review square (liking, posting a review with a camera photo, filter previews), the category tab
 * with its brand list, and the checks made before a review is sent. Each test logs in with
 * TestApp, opens MainActivity through main(), and reaches home-tab pages through homePage. It then
 * finds views by their visible text with withText and collect, and finds list rows with rowWith,
 * item and tapItem. Posting a review first needs a received order, which receivedOrder creates
 * through the app's own interactors, plus storage and camera grants from grantStorage and a photo
 * from takePhoto. The tall screen qualifier lets lists lay out more rows at once, so the text
 * searches reach them.
 */
package com.cylator.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.AddItemRequest;
import com.cylator.android.bean.BrandItemResult;
import com.cylator.android.bean.SiteResult;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.SettleAccountInteractor;
import com.cylator.android.modle.UserAddressInteractor;
import com.cylator.android.modle.UserOrderInteractor;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.CategoryBrandFragment;
import com.cylator.android.ui.Fragment.CategoryTabFragment;
import com.cylator.android.ui.Fragment.CommentHomeFragment;
import com.cylator.android.ui.Fragment.SiteHomeFragment;
import com.cylator.android.ui.activity.LoginHomeActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.OrderProductListActivity;
import com.cylator.android.ui.activity.PhotoFilterActivity;
import com.cylator.android.ui.activity.PostCommentActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.ui.activity.ProductFilterActivity;
import com.cylator.android.ui.activity.SimpleActivity;
import com.cylator.android.ui.activity.SiteDetailActivity;
import com.cylator.android.ui.activity.TakePhotoActivity;
import com.cylator.android.widget.LoadMoreListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Supplier sites, the show-off square with posting a review, categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SitesSquareCategoriesJobsTest {

    /** Each test starts logged out, without the replies that earlier tests of this JVM left unanswered. */
    @Before
    public void reset() {
        TestApp.reset();
    }

    @Test
    public void sites() {
        String phone = "13900131001";
        // Logging in first ties the follows to this phone, which is the key favoriteCount is
        // queried with.
        TestApp.loginAs(phone);
        MainActivity main = main();
        View page = homePage(main, "Sites", SiteHomeFragment.class, "Kanso");
        String shown = TestApp.texts(page);
        assertTrue(shown, shown.contains("Northmall") && shown.contains("A department store from New York."));

        // Takes the first Follow button in layout order; the server count is awaited first, then
        // the label change, which arrives with the reply.
        withText(page, "Follow").get(0).performClick();
        TestApp.waitFor("site followed", () -> TestApp.server().favoriteCount(phone, 5) == 1);
        TestApp.waitFor("button", () -> withText(page, "Following").size() == 1);

        page.findViewById(R.id.vg_all_site).performClick();
        SimpleActivity all = TestApp.next(main, SimpleActivity.class);
        // LoadMoreListView wraps the real list; getRefreshableView returns the inner ListView,
        // whose adapter and rows the test reads.
        ListView list = ((LoadMoreListView) all.findViewById(R.id.lv_site_fragment)).getRefreshableView();
        TestApp.waitFor("all sites", () -> list.getAdapter().getCount() > 3);
        // Lets the newly loaded rows lay out, so that texts reads rows rather than an empty list.
        TestApp.idle();
        shown = TestApp.texts(root(all));
        // The expected strings assume TestApp.texts joins the visible texts in layout order with "
        // | ", so "K | L | N" is a run of section letters.
        assertTrue(shown, shown.contains("K | L | N") && shown.contains("North Mall") && shown.contains("Following"));

        // item finds the row object by predicate and tapItem taps the row holding that same
        // object, so the tap reaches the list's item listener as a user's tap would.
        tapItem(list, item(list, o -> o instanceof SiteResult && "Kanso".equals(((SiteResult) o).name)));
        SiteDetailActivity detail = TestApp.next(all, SiteDetailActivity.class);
        waitText(detail, "Beauty from Tokyo.");
        assertTrue(TestApp.texts(root(detail)).contains("¥30 off Kanso"));
        detail.findViewById(R.id.tv_follow).performClick();
        TestApp.waitFor("second site followed", () -> "Following".equals(((TextView) detail.findViewById(R.id.tv_follow)).getText().toString()));
        // Two follows are expected: the one from the home page and this one from the detail
        // screen.
        assertEquals(2, TestApp.server().favoriteCount(phone, 5));

        detail.findViewById(R.id.rela_search_out).performClick();
        // Both the search box and the more link open ProductFilterActivity filtered to one site;
        // assertSiteList checks that through the extras.
        assertSiteList(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.tv_more).performClick();
        assertSiteList(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void sitesFollowedSiteIsUnfollowedByTheNextTap() {
        String phone = "13900131009";
        TestApp.loginAs(phone);
        View page = homePage(main(), "Sites", SiteHomeFragment.class, "Kanso");
        // the button of a site's own row (the row with its "to the site" link), not of the hot-sites grid
        java.util.function.Function<String, TextView> siteRowButton = text -> {
            for (TextView t : withText(page, text)) {
                View row = t;
                while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
                if (row.findViewById(R.id.tv_to_site) != null) return t;
            }
            throw new AssertionError("no site row showing " + text);
        };
        siteRowButton.apply("Follow").performClick();
        TestApp.waitFor("site followed", () -> TestApp.server().favoriteCount(phone, 5) == 1);
        TestApp.waitFor("button", () -> !withText(page, "Following").isEmpty());
        // The same button, now labelled Following, is tapped again; the server count dropping back
        // to 0 shows that a second tap unfollows.
        siteRowButton.apply("Following").performClick();
        TestApp.waitFor("site unfollowed", () -> TestApp.server().favoriteCount(phone, 5) == 0);
    }

    @Test
    public void square() throws Exception {
        String phone = "13900131003";
        TestApp.loginAs(phone);
        // Two received products give the review screen a list of at least two rows, which
        // pickProduct(post, 1) needs.
        receivedOrder(phone, 1006, 1007);
        grantStorage();
        MainActivity main = main();
        // Reviews are shown inside curly quotes, so an opening quote appearing means at least one
        // review has been bound.
        View page = homePage(main, "Reviews", CommentHomeFragment.class, "\u201c");
        String liked = "Fits perfectly and the silk is lovely.";
        showReview(page, liked);
        // Read before the tap, so the assertion checks for exactly one more like, whatever earlier
        // tests left.
        int likes = TestApp.server().commentLikes(liked);
        View row = rowWith(page, liked);
        row.findViewById(R.id.line_like_comment).performClick();
        TestApp.waitFor("like", () -> TestApp.server().commentLikes(liked) == likes + 1);
        // rowWith is called again inside the poll because the list rebinds its rows after the
        // reply; the row found before the tap may no longer show the current count.
        TestApp.waitFor("like shown", () -> TestApp.texts(rowWith(page, liked)).contains(String.valueOf(likes + 1)));

        rowWith(page, liked).findViewById(R.id.rela_product_info).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailEvoActivity.class.getName(), detail.getComponent().getClassName());

        page.findViewById(R.id.iv_edit_comment).performClick();
        PostCommentActivity post = TestApp.next(main, PostCommentActivity.class);
        pickProduct(post, 1);
        String text = "The wool coat is warm and the colour matches the photos.";
        ((EditText) post.findViewById(R.id.et_edit_comment)).setText(text);
        takePhoto(post);
        post.findViewById(R.id.comment_action).performClick();
        // The post screen finishing is the sign that the server accepted the review.
        TestApp.waitFor("posted", post::isFinishing);
        List<String> photos = TestApp.server().commentPhotos(phone, text);
        assertEquals(1, photos.size());

        // what the square's list request (page 1) now answers: the new post first
        com.cylator.android.bean.BrandCommentResult[] square = {null};
        // Asks for page 1 of the square directly, without the UI list, to see where the new post
        // lands.
        ApiRequestManager.getInstance().add(new ApiRequest(SitesSquareCategoriesJobsTest.class, new com.cylator.android.api.ListAllComments(1)) {
            @Override
            public void onSuccess(Object result, Object tag) {
                square[0] = (com.cylator.android.bean.BrandCommentResult) result;
            }
        });
        TestApp.waitFor("square", () -> square[0] != null);
        assertEquals(text, square[0].list.get(0).comment);
    }

    /** On the photo filter screen, the Rise preview tapped after the Nashville one changes the photo's filter. */
    @Test
    public void squarePhotoFilters() throws Exception {
        TestApp.loginAs("13900131005");
        grantStorage();
        MainActivity main = main();
        homePage(main, "Reviews", CommentHomeFragment.class, "\u201c").findViewById(R.id.iv_edit_comment).performClick();
        PostCommentActivity post = TestApp.next(main, PostCommentActivity.class);
        TakePhotoActivity take = cameraTileTapped(post);
        TestApp.camera(take);
        // a phone with OpenGL ES 2.0, which the filter screen needs
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // Installs the configuration on the shadow ActivityManager, where the filter screen reads
        // the device's GL version.
        shadowOf((android.app.ActivityManager) take.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        take.findViewById(R.id.tv_action_done).performClick();
        PhotoFilterActivity filter = TestApp.next(take, PhotoFilterActivity.class);
        jp.co.cyberagent.android.gpuimage.GPUImageView photo = filter.findViewById(R.id.gpuimage);
        ((View) withText(root(filter), "Nashville").get(0).getParent()).performClick();
        Object nashville = photo.getFilter();
        ((View) withText(root(filter), "Rise").get(0).getParent()).performClick();
        org.junit.Assert.assertNotSame(nashville, photo.getFilter());
    }

    @Test
    public void categories() {
        String phone = "13900131002";
        TestApp.loginAs(phone);
        MainActivity main = main();
        main.findViewById(R.id.iv_tab_category).performClick();
        // After the category tab is tapped, index 1 of the activity's fragments is the category
        // tab; index 0 is the home fragment that child(MainActivity, …) searches.
        CategoryTabFragment tab = (CategoryTabFragment) main.fragments.get(1);
        View v = tab.getView();
        ListView left = v.findViewById(R.id.lv_category_tab);
        TestApp.waitFor("categories", () -> left.getAdapter().getCount() > 2);
        // the pager also loads the next category's page: wait for the default one's grid
        TestApp.waitFor("category grid", () -> TestApp.texts(v).contains("Dresses | Shoes"));
        String shown = TestApp.texts(v);
        assertTrue(shown, shown.contains("Women | Men | Beauty | Brands"));

        // findViewById returns the first vg_root, which is the first cell of the grid.
        v.findViewById(R.id.vg_root).performClick();
        Intent cell = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductFilterActivity.class.getName(), cell.getComponent().getClassName());
        // The comma after 11 keeps the check from matching a longer id such as 110.
        assertTrue(String.valueOf(cell.getExtras()), String.valueOf(cell.getExtras()).contains("\"categoryId\":11,"));

        // The last entry of the left list is Brands; performItemClick with a null view still
        // reaches the item listener.
        left.performItemClick(null, left.getAdapter().getCount() - 1, 0);
        CategoryBrandFragment brands = child(tab, CategoryBrandFragment.class);
        TestApp.waitFor("brand rows", () -> brands.getView().findViewById(R.id.gv_category) != null);
        GridView batch = brands.getView().findViewById(R.id.gv_category);
        // The grid's adapter identity before the reset; a different adapter is the sign that the
        // row was bound again.
        Object shown0 = batch.getAdapter();
        assertEquals("Aurora,", names(batch));
        brands.getView().findViewById(R.id.iv_reset).performClick();
        // the row is bound again with the reply; the seed holds one brand per category, so the batch is that brand again
        TestApp.waitFor("next batch", () -> ((GridView) brands.getView().findViewById(R.id.gv_category)).getAdapter() != shown0);
        assertEquals("Aurora,", names((GridView) brands.getView().findViewById(R.id.gv_category)));

        brands.getView().findViewById(R.id.tv_brand_all).performClick();
        SimpleActivity all = TestApp.next(main, SimpleActivity.class);
        ListView list = ((LoadMoreListView) all.findViewById(R.id.lv_brand_fragment)).getRefreshableView();
        TestApp.waitFor("all brands", () -> list.getAdapter().getCount() > 3);
        TestApp.idle();
        shown = TestApp.texts(list);
        // Rows come in sections: a letter, then a brand and its follow button; "Hot" belongs to
        // the Aurora row.
        assertTrue(shown, shown.contains("A | Aurora | +关注 | Hot | B | Bellwood | +关注"));

        SearchView search = all.findViewById(R.id.search_bar_mock);
        // Submitting false runs only the query-text listener, which filters locally; "ell" keeps
        // Bellwood and drops Aurora.
        search.setQuery("ell", false);
        TestApp.idle();
        shown = TestApp.texts(list);
        assertTrue(shown, shown.contains("B | Bellwood | +关注") && !shown.contains("Aurora"));
        withText(root(all), "+关注").get(0).performClick();
        TestApp.waitFor("brand followed", () -> TestApp.server().favoriteCount(phone, 2) == 1);
        TestApp.waitFor("button", () -> withText(root(all), "已关注").size() == 1);
        Object brand = item(list, o -> o instanceof BrandItemResult && ((BrandItemResult) o).type != 1);
        tapItem(list, brand);
        Intent brandList = shadowOf(all).getNextStartedActivity();
        assertEquals(ProductFilterActivity.class.getName(), brandList.getComponent().getClassName());
        // The brand list screen is expected to filter on exactly the tapped brand's id.
        assertTrue(String.valueOf(brandList.getExtras()).contains("\"brandIdList\":[" + ((BrandItemResult) brand).id + "]"));
    }

    @Test
    public void checks() throws Exception {
        // follow without login: the login screen opens and nothing is followed
        MainActivity main = main();
        View page = homePage(main, "Sites", SiteHomeFragment.class, "Kanso");
        // First Follow button of the sites page, tapped while logged out.
        TextView follow = withText(page, "Follow").get(0);
        follow.performClick();
        TestApp.idle();
        assertEquals(LoginHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The label stays Follow, so no follow was recorded in the UI.
        assertEquals("Follow", follow.getText().toString());

        String phone = "13900131004";
        TestApp.loginAs(phone);
        // A different product pair from square(), ordered as this test's own phone.
        receivedOrder(phone, 1006, 1008);
        grantStorage();
        page = homePage(main, "Reviews", CommentHomeFragment.class, "\u201c");
        page.findViewById(R.id.iv_edit_comment).performClick();
        PostCommentActivity post = TestApp.next(main, PostCommentActivity.class);
        EditText edit = post.findViewById(R.id.et_edit_comment);
        View send = post.findViewById(R.id.comment_action);
        // Each tap fixes the previous failure, so the toasts prove the order of the screen's
        // checks: text present, text long enough, a photo, then a product.
        send.performClick();
        assertToast(R.string.toast_comment_words_empty_2);
        edit.setText("Too short");
        send.performClick();
        assertToast(R.string.toast_comment_words_limit);
        edit.setText("Soft, warm and well made.");
        send.performClick();
        assertToast(R.string.toast_comment_pic_empty);
        takePhoto(post);
        send.performClick();
        assertToast(R.string.toast_comment_product_empty);
        assertTrue(!post.isFinishing());
        // Null means the server holds no review with this text for the phone, so nothing was sent.
        assertNull(TestApp.server().commentPhotos(phone, "Soft, warm and well made."));
    }

    // ---- helpers ----

    private static MainActivity main() {
        // Touches the server before the activity starts so that the start's requests reach it.
        TestApp.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        return main;
    }

    /** Opens a page of the home tab by its tab title and waits until it shows the text. */
    private static View homePage(MainActivity main, String title, Class<? extends Fragment> type, String shows) {
        // Selects the home tab first so that its fragment is showing, then taps the page title
        // that layout order finds first.
        main.findViewById(R.id.iv_tab_home).performClick();
        withText(root(main), title).get(0).performClick();
        View page = child(main, type).getView();
        TestApp.waitFor(shows, () -> TestApp.texts(page).contains(shows));
        return page;
    }

    /** Scrolls the Reviews list to the review with that text, as the user does. */
    private static void showReview(View page, String text) {
        ListView list = ((LoadMoreListView) page.findViewById(R.id.lv_comment_list)).getRefreshableView();
        // Builds each row's view with getView(i, null, list) to read its text, skipping positions
        // whose item is null. Every match moves the selection, so the last matching row wins.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) != null && TestApp.texts(list.getAdapter().getView(i, null, list)).contains(text)) list.setSelection(i);
        }
        TestApp.idle();
        // Fails, printing the page's texts, if the review is still not laid out after scrolling.
        assertTrue(TestApp.texts(page), TestApp.texts(page).contains(text));
    }

    private static <T extends Fragment> T child(MainActivity main, Class<T> type) {
        // Index 0 of the activity's fragments is the home fragment whose children are the home
        // pages.
        return child(main.fragments.get(0), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        // Throws instead of returning null, so a missing page fails at the lookup rather than as a
        // null pointer later.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void waitText(Activity a, String text) {
        TestApp.waitFor(text, () -> TestApp.texts(root(a)).contains(text));
    }

    /** The visible TextViews with this text under root, in layout order. */
    private static List<TextView> withText(View root, String text) {
        List<TextView> l = new ArrayList<>();
        collect(root, text, l);
        return l;
    }

    private static void collect(View v, String text, List<TextView> l) {
        // A hidden or gone view cuts off its whole subtree. Matching is exact after trimming, so
        // "Follow" does not match "Following".
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) l.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, l);
    }

    /** The list row (a direct child of the list) that shows the text (in quotes). */
    private static View rowWith(View page, String text) {
        // Reviews are shown inside curly quotes. The first match is taken, and the loop climbs
        // until the parent is the list, so the returned view is a row.
        View v = withText(page, "\u201c" + text + "\u201d").get(0);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Returns the first adapter item that passes the predicate and throws if none does.
     */
    private static Object item(AdapterView<?> list, java.util.function.Predicate<Object> which) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (which.test(list.getAdapter().getItem(i))) return list.getAdapter().getItem(i);
        }
        throw new AssertionError("no such row");
    }

    /** Taps the list row of the given item, as a user's tap reaches the list's item listener. */
    private static void tapItem(AdapterView<?> list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by identity, not equals. The position is also passed as the row id.
            if (list.getAdapter().getItem(i) == item) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + item);
    }

    private static String names(GridView grid) {
        StringBuilder sb = new StringBuilder();
        // Every name is followed by a comma, so a grid holding only Aurora gives "Aurora,".
        for (int i = 0; i < grid.getAdapter().getCount(); i++) sb.append(((BrandItemResult) grid.getAdapter().getItem(i)).name).append(',');
        return sb.toString();
    }

    private static void assertSiteList(Intent intent) {
        assertEquals(ProductFilterActivity.class.getName(), intent.getComponent().getClassName());
        // Both links on the site detail screen must carry a site list holding only site 202.
        assertTrue(String.valueOf(intent.getExtras()), String.valueOf(intent.getExtras()).contains("\"siteIdList\":[202]"));
    }

    private static void assertToast(int text) {
        // Idling first lets a toast posted by the click appear before it is read.
        TestApp.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The storage permission that the splash asks for and the camera permission, granted; external storage laid out
     * as on a device, where the public Pictures folder lies inside it.
     */
    private static void grantStorage() throws Exception {
        // FileProvider keeps the roots it read in a static cache, which would hold another test's temporary folders
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is static, so the map is read with get(null) and emptied after setAccessible.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Points external storage at the parent of the public Pictures folder, so Pictures lies
        // inside it as it does on a device.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory("Pictures").getParentFile().toPath());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Picks the product at a row of the products still to review. */
    private static void pickProduct(PostCommentActivity post, int row) {
        // The empty-product placeholder opens the list of ordered products that are still to
        // review.
        post.findViewById(R.id.line_product_empty).performClick();
        OrderProductListActivity products = TestApp.next(post, OrderProductListActivity.class);
        ListView list = products.findViewById(R.id.list_products);
        // The adapter is null until the reply arrives; more than one row is needed because callers
        // pick row 1.
        TestApp.waitFor("products to review", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        String name = ((com.cylator.android.bean.ListAllProductsItemResult) list.getAdapter().getItem(row)).productName;
        list.performItemClick(null, row, row);
        TestApp.idle();
        // A pick must close the list and show the product's name on the post screen.
        assertTrue(products.isFinishing());
        assertTrue(TestApp.texts(root(post)).contains(name));
    }

    /** The photo picker that the review's add-photo tile opens, its camera tile (the first) tapped. */
    private static TakePhotoActivity cameraTileTapped(PostCommentActivity post) {
        post.findViewById(R.id.iv_add_photo_big).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        // Skips intents for other screens until one for TakePhotoActivity comes up.
        while (!TakePhotoActivity.class.getName().equals(pick.intent.getComponent().getClassName())) {
            pick = shadowOf(post).getNextStartedActivityForResult();
        }
        // The shadow only records the intent, so the picker is built by hand from it.
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, pick.intent).setup().get();
        TestApp.idle();
        GridView grid = take.findViewById(R.id.photo_gridview);
        // Position 0 of the grid is the camera tile.
        grid.performItemClick(null, 0, 0);
        TestApp.idle();
        return take;
    }

    /** Adds a photo taken with the camera: the camera app writes the picture where the app asked and answers OK. */
    private static void takePhoto(PostCommentActivity post) throws Exception {
        TakePhotoActivity take = cameraTileTapped(post);
        ShadowActivity.IntentForResult[] started = {null};
        TestApp.waitFor("camera", () -> {
            ShadowActivity.IntentForResult next = shadowOf(take).getNextStartedActivityForResult();
            // Other started intents are skipped; only an image-capture intent ends the wait.
            if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) started[0] = next;
            return started[0] != null;
        });
        ShadowActivity.IntentForResult camera = started[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT is the location the app asked the camera to write the picture to.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Red is 4·x and green 5·y, with * taking precedence over << and << over |; pixel (10, 20)
        // becomes 40<<16 | 100<<8, red 40, green 100, blue 0, which stays within 0–255 for a 64×48
        // image.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, x * 4 << 16 | y * 5 << 8);
        // Writes a JPEG to that location through the content resolver, as a camera app would.
        try (OutputStream os = take.getContentResolver().openOutputStream(out)) {
            javax.imageio.ImageIO.write(img, "jpg", os);
        }
        // Delivers RESULT_OK for the capture intent, so the screen finds the picture it asked for.
        shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        take.findViewById(R.id.tv_action_done).performClick();
        // the filter screen opens next; its GL preview cannot run here, and "done" without a filter only closes it
        assertEquals(PhotoFilterActivity.class.getName(), shadowOf(take).getNextStartedActivity().getComponent().getClassName());
        TestApp.idle();
    }

    /** A received order of one piece of each product, made through the app's own requests (cart, checkout, pay, receipt). */
    private static void receivedOrder(String phone, int... pids) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A one-element holder shared by the callback and result(): the callback fills it and
        // result() empties it, so every call needs exactly one result() before the next call.
        final String[] reply = {null};
        BaseInteractor.OnResponseDataCallback cb = new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String method, String json, String ver) {
                reply[0] = json;
            }

            @Override
            public void responseError(String method, VolleyError volleyError) {
                // An error becomes a reply with no errCode, so result() fails on it instead of
                // waiting forever.
                reply[0] = "{\"error\":\"" + volleyError + "\"}";
            }
        };
        new UserAddressInteractor(ctx, cb).editAddress(0, "Lin Qiao", phone, "", 110000, 110100, 0, "8 Garden Road", 100000, 1,
                "", "", null, null, "", "");
        // The new address's aid is used later, when the cart is submitted.
        int aid = result(reply).getInt("aid");
        JSONArray ids = new JSONArray();
        ArrayList<String> chosen = new ArrayList<>();
        for (int pid : pids) {
            final boolean[] done = {false};
            // Adds one piece of each product; waiting for onFinish before the next add keeps the
            // cart requests one at a time.
            ApiRequestManager.getInstance().add(new ApiRequest(SitesSquareCategoriesJobsTest.class, new AddItemRequest(pid, 1, "")) {
                @Override
                public void onFinish() {
                    done[0] = true;
                }
            });
            TestApp.waitFor("product.addItem", () -> done[0]);
            // Products are named as the id with a trailing underscore, so 1006 becomes "1006_".
            // The same names go to the settlement list and the submitted JSON array.
            ids.put(pid + "_");
            chosen.add(pid + "_");
        }
        SettleAccountInteractor settle = new SettleAccountInteractor(ctx, cb);
        settle.loadSettleAccountData(chosen);
        // The settlement reply is consumed even though it is not used; otherwise submitCart's
        // result() would read this stale reply.
        result(reply);
        settle.submitCart(aid, "weixin", 0, ids, new JSONArray());
        // The server knows the order as "CY" followed by this oid, which is how shipOrder and
        // finishOrder address it.
        String oid = result(reply).getString("oid");
        settle.charge(oid, 0, "weixin", "");
        // The charge reply's id is what the server confirms as paid; the order is then shipped and
        // received.
        TestApp.server().confirmCharge(result(reply).getInt("id"));
        TestApp.server().shipOrder("CY" + oid);
        new UserOrderInteractor(ctx, cb).finishOrder("CY" + oid);
        result(reply);
        assertEquals(4, TestApp.server().orderStatus("CY" + oid));
    }

    private static JSONObject result(String[] reply) throws Exception {
        TestApp.waitFor("reply", () -> reply[0] != null);
        JSONObject o = new JSONObject(reply[0]);
        // Clearing the reply after reading it makes the next result() wait for a fresh reply.
        reply[0] = null;
        assertEquals(o.toString(), 200, o.getInt("errCode"));
        // Returns the reply's "result" object when it has one, otherwise the whole reply.
        return o.optJSONObject("result") == null ? o : o.getJSONObject("result");
    }
}
