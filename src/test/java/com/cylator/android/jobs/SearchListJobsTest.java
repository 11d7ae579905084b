/*
 * Robolectric tests drive the app's search flows end to end. They cover typing and submitting
 * keywords, opening product lists from hot words, brands, links and share messages, and buying by
 * a pasted link or from the in-app web view. They also cover filtering, sorting, following and
 * adding to cart on a list, and sending the wanted-product form with or without a photo. Each test
 * builds MainActivity through main(), reaches later screens only by clicks, and checks results in
 * views, in AppSettings and in TestApp.server(). Helpers such as openSearch, listOf and bingoMore
 * return the next screen only after a visible condition holds, so later steps act on loaded
 * screens.
 */
package com.cylator.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.GeneratePaidShareRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.TeaseGeneratePaidShareResult;
import com.cylator.android.modle.productlist.SearchSuggest;
import com.cylator.android.modle.user.SearchResultEntity;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.activity.DiscoverActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.ui.activity.ProductFilterActivity;
import com.cylator.android.ui.activity.SearchActivity;
import com.cylator.android.ui.activity.SearchURLActivity;
import com.cylator.android.ui.activity.SubmitWantedProductInfoActivity;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.widget.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Under this runner the activities run inside the JVM, and shadowOf exposes their started intents,
 * popups, dialogs and web views to the assertions.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchListJobsTest {

    /**
     * TestApp.server() is called and the Bingo URL is set before setup(), so MainActivity's
     * create, start and resume see both. TestApp.idle() afterwards runs the queued startup work
     * before the activity is returned.
     */
    private static MainActivity main() {
        TestApp.server();
        // a start without a Bingo URL from an earlier skin reply (that shows a web tab without the pop-up)
        AppSettings.getInstance().setBingoUrl("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        return main;
    }

    /** Taps the search bar on the home tab. */
    private static SearchActivity openSearch(MainActivity main) {
        // The click starts a SearchActivity that TestApp.next picks up. The method returns only
        // once the hot-word tag view has at least one child, so callers can click getChildAt(n) on
        // it right away.
        main.findViewById(R.id.vg_search).performClick();
        SearchActivity search = TestApp.next(main, SearchActivity.class);
        TestApp.waitFor("hot words", () -> ((ViewGroup) search.findViewById(R.id.tag_view_hot)).getChildCount() > 0);
        return search;
    }

    /**
     * Builds the stored history as names each followed by ";". For example, a single entry shirt
     * gives "shirt;", and a null history gives "" so a cleared history compares as an empty
     * string.
     */
    private static String history() {
        SearchSuggest h = AppSettings.getInstance().getSearchHistory();
        StringBuilder sb = new StringBuilder();
        if (h != null) {
            for (int i = 0; i < h.getResult().size(); i++) {
                sb.append(h.getResult().get(i).getName()).append(';');
            }
        }
        return sb.toString();
    }

    /**
     * Returns the ProductFilterActivity started from the given screen once it either shows product
     * tiles or shows the guess-like grid. The second case lets a search with no results end the
     * wait, as in wantedProduct and checks.
     */
    private static ProductFilterActivity listOf(Activity from) {
        ProductFilterActivity list = TestApp.next(from, ProductFilterActivity.class);
        // && binds tighter than ||, so this reads as (not finishing and has tiles) or guess grid
        // visible.
        TestApp.waitFor("product list", () -> !list.isFinishing() && tiles(list).length() > 0
                || list.findViewById(R.id.gv_guess).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The product titles the list shows, joined by ";". */
    private static String tiles(ProductFilterActivity list) {
        // Reads the adapter rather than the child views, so tiles scrolled off screen still count.
        // Items that are not ProductResult are skipped, and a null adapter gives "".
        ListAdapter a = ((AbsListView) list.findViewById(R.id.lv_brand)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof ProductResult) {
                sb.append(((ProductResult) o).title).append(';');
            }
        }
        return sb.toString();
    }

    /** A friend's paid share of a product, made through the app's own request; returns the message the friend sends. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String shareMessage(String friendPhone, int pid) {
        // The share is made while logged in as the friend. That login stays in force for whatever
        // the calling test does next.
        TestApp.loginAs(friendPhone);
        // A one-element array lets the anonymous callback store the message in a local that the
        // wait check can read.
        final String[] message = {null};
        // Only onSuccess is overridden. If the request does not succeed, message[0] stays null and
        // the wait below never passes.
        ApiRequestManager.getInstance().add(new ApiRequest(SearchListJobsTest.class,
                new GeneratePaidShareRequest("9.9", pid, "", "Great fit", false, 0)) {
            @Override
            public void onSuccess(Object result, Object tag) {
                message[0] = ((TeaseGeneratePaidShareResult) result).share.message;
            }
        });
        TestApp.waitFor("share", () -> message[0] != null);
        return message[0];
    }

    private static SearchView searchView(SearchActivity s) {
        return s.findViewById(R.id.search);
    }

    /** Replies that earlier tests of this JVM left unanswered would hold back this test's requests. */
    @Before
    public void dropEarlierRequests() {
        TestApp.dropEarlierRequests();
    }

    @Test
    public void searchFromHomeBar() {
        // History is cleared before the home screen is built, so the later history() check can
        // expect exactly "shirt;".
        AppSettings.getInstance().clearSearchHistory();
        MainActivity main = main();
        SearchActivity search = openSearch(main);
        String shown = TestApp.texts(search.findViewById(R.id.tag_view_hot));
        assertTrue(shown, shown.contains("dress") && shown.contains("shirt") && shown.contains("serum"));
        // Waiting for three brands ensures the grid has children before the brand clicks further
        // down.
        TestApp.waitFor("brand grid", () -> ((AbsListView) search.findViewById(R.id.gv_search_brand)).getCount() == 3);

        // typing asks for suggestions
        searchView(search).setQuery("shirt", false);
        AbsListView suggest = search.findViewById(R.id.list_search);
        TestApp.waitFor("suggestions", () -> suggest.getCount() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < suggest.getCount(); i++) {
            // Each suggestion item is cast to SearchResultEntity, so the list's adapter must hold
            // only those.
            names.append(((SearchResultEntity) suggest.getItemAtPosition(i)).getName()).append(';');
        }
        String suggestions = names.toString();
        assertTrue(suggestions, suggestions.contains("Shirts") && suggestions.contains("Bellwood oxford shirt"));

        // submitting the keyword opens the product list with that keyword, and keeps it in the history
        searchView(search).setQuery("shirt", true);
        ProductFilterActivity list = listOf(search);
        assertEquals("Bellwood oxford shirt;Bellwood linen shirt;", tiles(list));
        // The history is polled rather than asserted at once, and must hold the submitted keyword
        // exactly once.
        TestApp.waitFor("history", () -> history().equals("shirt;"));

        // a hot word leads to its list; the history shows on the next visit and can be cleared
        SearchActivity again = openSearch(main);
        assertTrue(TestApp.texts(again.findViewById(R.id.tag_view_history)).contains("shirt"));
        ((ViewGroup) again.findViewById(R.id.tag_view_hot)).getChildAt(2).performClick();
        assertEquals("Dewleaf hydrating serum 30ml;", tiles(listOf(again)));
        // The clear tap takes effect at once: the stored history becomes null and the history tag
        // view is emptied with no wait.
        again.findViewById(R.id.iv_clear_history).performClick();
        assertNull(AppSettings.getInstance().getSearchHistory());
        assertEquals("", TestApp.texts(again.findViewById(R.id.tag_view_history)));

        // a brand in the grid opens that brand's list
        AbsListView grid = again.findViewById(R.id.gv_search_brand);
        // Position and id 1 pick the second brand, whose list matches the tiles of the shirt
        // search above.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("Bellwood oxford shirt;Bellwood linen shirt;", tiles(listOf(again)));

        // a product link opens that product
        searchView(again).setQuery("https://shop.example/p/1005?color=black", true);
        // peek leaves the intent queued, so getNextStartedActivity on the next line can take it.
        TestApp.waitFor("product by link", () -> shadowOf(again).peekNextStartedActivity() != null);
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(ProductDetailEvoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1005, detail.getIntExtra("pid", 0));
        assertTrue(again.isFinishing());

        // a message with a share code (from a friend's paid share) opens the shared product
        String message = shareMessage("13900150002", 1003);
        SearchActivity third = openSearch(main);
        searchView(third).setQuery(message, true);
        TestApp.waitFor("shared product", () -> third.isFinishing());
        // The detail intent is read from the application's shadow rather than from the finished
        // SearchActivity.
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailEvoActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals(1003, shared.getIntExtra("pid", 0));
        // The shareCode extra must occur inside the message text, which shows the code was taken
        // from the pasted message.
        assertTrue(message, message.contains(shared.getStringExtra("shareCode")));
    }

    @Test
    public void buyByLink() {
        MainActivity main = main();
        SearchURLActivity byUrl = bingoMore(main, R.id.rela_url, SearchURLActivity.class);
        // The tap is redone on every check until the dialog fragment tagged "SearchURLActivity"
        // exists, so an early tap that shows nothing does not fail the test.
        TestApp.waitFor("supported sites", () -> {
            byUrl.findViewById(R.id.tv_support_site).performClick();
            TestApp.idle();
            return byUrl.getSupportFragmentManager().findFragmentByTag("SearchURLActivity") != null;
        });
        DialogFragment rules = (DialogFragment) byUrl.getSupportFragmentManager().findFragmentByTag("SearchURLActivity");
        // The site names are read from the dialog window's whole view tree.
        String sites = TestApp.texts(rules.getDialog().getWindow().getDecorView());
        assertTrue(sites, sites.contains("Northmall") && sites.contains("Kanso") && sites.contains("Lindqvist"));
        rules.dismiss();

        ((EditText) byUrl.findViewById(R.id.et_copy_url)).setText("  https://shop.example/p/1004?size=M \n");
        byUrl.findViewById(R.id.tv_search_buy).performClick();
        TestApp.waitFor("product by link", byUrl::isFinishing);
        Intent detail = shadowOf(byUrl).getNextStartedActivity();
        assertEquals(ProductDetailEvoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1004, detail.getIntExtra("pid", 0));

        // one-key sites: browse a site in the app's web view and buy the product page shown
        DiscoverActivity discover = bingoMore(main, R.id.rela_brand, DiscoverActivity.class);
        // LoadMoreListView wraps a ListView; getRefreshableView returns the inner list whose rows
        // are inspected.
        ListView sitesList = ((LoadMoreListView) discover.findViewById(R.id.lv_discover_site)).getRefreshableView();
        TestApp.waitFor("one-key sites", () -> sitesList.getAdapter() != null && sitesList.getAdapter().getCount() >= 6);
        // After setSelection(0), idle() lays out the top rows so firstGridRow finds them as
        // children.
        sitesList.setSelection(0); // the user scrolls to the top
        TestApp.idle();
        String shown = TestApp.texts(discover.findViewById(R.id.tl_category));
        assertTrue(shown, shown.contains("USA") && shown.contains("Japan") && shown.contains("Germany"));
        View row = firstGridRow(sitesList);
        assertTrue(TestApp.texts(row), TestApp.texts(row).contains("Northmall"));
        ((ViewGroup) ((AbsListView) row.findViewById(R.id.gv_site)).getChildAt(0)).findViewById(R.id.vg_root).performClick();
        WebViewActivity web = TestApp.next(discover, WebViewActivity.class);
        WebView page = web.findViewById(R.id.wv_content);
        assertEquals("https://www.northmall.example", shadowOf(page).getLastLoadedUrl());
        // the user follows a product link on the site's page
        String productUrl = "https://shop.example/p/1002";
        // Robolectric's WebView loads nothing by itself, so a link tap is played by hand. The
        // client may take over the URL, and otherwise the page loads it.
        if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, productUrl)) {
            page.loadUrl(productUrl);
        }
        // The page-load callbacks are fired by hand, so the client updates tv_current_url to the
        // product URL.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        assertEquals(productUrl, ((TextView) web.findViewById(R.id.tv_current_url)).getText().toString());
        web.findViewById(R.id.tv_search_buy).performClick();
        TestApp.waitFor("product of the page", web::isFinishing);
        Intent bought = shadowOf(web).getNextStartedActivity();
        assertEquals(ProductDetailEvoActivity.class.getName(), bought.getComponent().getClassName());
        assertEquals(1002, bought.getIntExtra("pid", 0));
    }

    /** Taps the Bingo tab (a tap while on it shows the pop-up), then a row of the pop-up. */
    private static <T extends Activity> T bingoMore(MainActivity main, int row, Class<T> type) {
        // Up to two taps are made, since one tap may only switch to the Bingo tab; the loop stops
        // early once a popup is showing. If no popup shows after two taps, the test fails at the
        // next check.
        PopupWindow more = null;
        for (int tap = 0; tap < 2 && (more == null || !more.isShowing()); tap++) {
            main.findViewById(R.id.iv_tab_bingo_big).performClick();
            TestApp.idle();
            more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertTrue(more.isShowing());
        // row is the id of a view inside the popup's content, and its click starts the activity of
        // the given type.
        more.getContentView().findViewById(row).performClick();
        return TestApp.next(main, type);
    }

    /**
     * Only laid-out children are scanned, and the first row whose site grid is visible is
     * returned. If none is found, an AssertionError fails the test.
     */
    private static View firstGridRow(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View gv = list.getChildAt(i).findViewById(R.id.gv_site);
            if (gv != null && gv.getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no site grid shown");
    }

    @Test
    public void productList() {
        String phone = "13900150003";
        // The login comes before main(), so the home screen and every request after it run as this
        // user.
        TestApp.loginAs(phone);
        SearchActivity search = openSearch(main());

        // a hot word's list: the size filter is offered; the price range of the filter panel
        ((ViewGroup) search.findViewById(R.id.tag_view_hot)).getChildAt(0).performClick();
        ProductFilterActivity dresses = listOf(search);
        assertEquals("Aurora silk midi dress;Aurora wrap dress;", tiles(dresses));
        View size = dresses.findViewById(R.id.vg_size);
        assertEquals(View.VISIBLE, size.getVisibility());
        // (the size dialog, FilterSizeInfoDialog, needs FlexboxLayout's androidx classes on the classpath)

        dresses.findViewById(R.id.tv_filter).performClick();
        ((EditText) dresses.findViewById(R.id.et_min_price)).setText("600");
        ((EditText) dresses.findViewById(R.id.et_max_price)).setText("800");
        dresses.findViewById(R.id.tv_filer_more_confirm).performClick();
        TestApp.waitFor("600 to 800", () -> tiles(dresses).equals("Aurora wrap dress;"));

        // a brand's list: its header and follow, sort, quick add to cart, a tile's detail
        AbsListView grid = search.findViewById(R.id.gv_search_brand);
        // Position 2 picks the third brand, whose list, header name and follow button are checked.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ProductFilterActivity brand = listOf(search);
        assertEquals("Dewleaf hydrating serum 30ml;Dewleaf night cream 50ml;", tiles(brand));
        assertEquals("Dewleaf", ((TextView) brand.findViewById(R.id.tv_name)).getText().toString());
        TextView follow = brand.findViewById(R.id.tv_follow);
        follow.performClick();
        // One follow tap must leave the server with exactly one favorite for this user.
        TestApp.waitFor("followed", () -> TestApp.server().favoriteCount(phone, 2) == 1);
        TestApp.waitFor("follow label", () -> follow.getText().toString().equals(brand.getString(R.string.button_follow)));

        ((AbsListView) brand.findViewById(R.id.lv_sort)).performItemClick(null, 2, 2);
        TestApp.waitFor("price down", () -> tiles(brand).equals("Dewleaf night cream 50ml;Dewleaf hydrating serum 30ml;"));

        // tile() scrolls the serum tile into view so its add-to-cart icon can be clicked.
        View serum = tile(brand, "Dewleaf hydrating serum 30ml");
        serum.findViewById(R.id.iv_add_cart).performClick();
        TestApp.waitFor("quantity dialog", () -> shown(R.id.tv_onekey_buy_confirm) != null);
        Dialog qty = shown(R.id.tv_onekey_buy_confirm);
        // Add is tapped once before confirming. The cart then holds 2 both on the server and in
        // AppSettings.
        qty.findViewById(R.id.add).performClick();
        qty.findViewById(R.id.tv_onekey_buy_confirm).performClick();
        TestApp.waitFor("added", () -> !qty.isShowing());
        assertEquals(2, TestApp.server().cartCount(phone));
        assertEquals(2, AppSettings.getInstance().getShoppingCartNumber());

        // The tile is looked up again, since the list may have rebound its child views after the
        // sort and the dialog.
        tile(brand, "Dewleaf hydrating serum 30ml").performClick();
        Intent detail = shadowOf(brand).getNextStartedActivity();
        assertEquals(ProductDetailEvoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1006, detail.getIntExtra("pid", 0));
    }

    /** The showing dialog that holds that view. */
    private static Dialog shown(int viewId) {
        // Walks every dialog Robolectric recorded as shown and returns the first still-showing one
        // that holds the view. It returns null if none does, which the waits poll on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** The tile of that product, scrolled into view. */
    private static View tile(ProductFilterActivity list, String title) {
        // Every matching position is selected, so the last match wins. idle() then lays out the
        // list so the tile exists as a child view.
        AbsListView lv = list.findViewById(R.id.lv_brand);
        for (int i = 0; i < lv.getCount(); i++) {
            Object o = lv.getItemAtPosition(i);
            if (o instanceof ProductResult && ((ProductResult) o).title.equals(title)) {
                lv.setSelection(i);
            }
        }
        TestApp.idle();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView name = lv.getChildAt(i).findViewById(R.id.product_name);
            if (name != null && name.getText().toString().equals(title)) {
                return lv.getChildAt(i);
            }
        }
        // If no laid-out child shows the title, the error lists every text the list shows.
        throw new AssertionError("no tile " + title + " in " + TestApp.texts(lv));
    }

    @Test
    public void wantedProduct() throws Exception {
        TestApp.loginAs("13900150004");
        SearchActivity search = openSearch(main());
        // A keyword with no products gives an empty list, so listOf returns through its guess-grid
        // case.
        searchView(search).setQuery("cashmere scarf", true);
        ProductFilterActivity empty = listOf(search);
        assertEquals("", tiles(empty));
        AbsListView guess = empty.findViewById(R.id.gv_guess);
        TestApp.waitFor("guess-like", () -> guess.getCount() > 2);
        empty.findViewById(R.id.vg_empty_top).performClick();
        SubmitWantedProductInfoActivity form = TestApp.next(empty, SubmitWantedProductInfoActivity.class);

        ((EditText) form.findViewById(R.id.et_category)).setText("Scarves");
        ((EditText) form.findViewById(R.id.et_brand)).setText("Corvo");
        ((EditText) form.findViewById(R.id.et_wanted_info)).setText("Grey cashmere scarf, 180 cm");
        // The counter shows the description's length out of 100. "Grey cashmere scarf, 180 cm" is
        // 27 characters, so it reads "27/100".
        assertEquals("27/100", ((TextView) form.findViewById(R.id.tv_text_num)).getText().toString());
        ((EditText) form.findViewById(R.id.et_wish_price)).setText("300");
        ((EditText) form.findViewById(R.id.et_web_site)).setText("https://www.lindqvist.example/scarf");
        ((EditText) form.findViewById(R.id.et_contact)).setText("wechat amy_w");

        // a photo from the gallery
        ShadowActivity.IntentForResult pick = pickPhoto(form);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        galleryAnswers(form, pick);

        // Other tests in the same JVM also send wanted requests, so only the growth by one and the
        // last entry are checked.
        int before = TestApp.server().wantedRequests().size();
        form.findViewById(R.id.tv_submit).performClick();
        TestApp.waitFor("submitted", form::isFinishing);
        java.util.List<String> kept = TestApp.server().wantedRequests();
        assertEquals(before + 1, kept.size());
        String mine = kept.get(kept.size() - 1);
        // The body is JSON: the description goes as "content", the contact as "phone", the brand
        // as "brandName", and "/upload/" shows the uploaded photo's path is included.
        assertTrue(mine, mine.contains("\"content\":\"Grey cashmere scarf, 180 cm\"") && mine.contains("\"phone\":\"wechat amy_w\"")
                && mine.contains("\"category\":\"Scarves\"") && mine.contains("\"brandName\":\"Corvo\"") && mine.contains("/upload/"));
    }

    @Test
    public void wantedProductWithItsPhotoDeleted() throws Exception {
        TestApp.loginAs("13900150021");
        SearchActivity search = openSearch(main());
        searchView(search).setQuery("cashmere scarf", true);
        ProductFilterActivity empty = listOf(search);
        empty.findViewById(R.id.vg_empty_top).performClick();
        SubmitWantedProductInfoActivity form = TestApp.next(empty, SubmitWantedProductInfoActivity.class);
        ((EditText) form.findViewById(R.id.et_wanted_info)).setText("Grey cashmere scarf, 180 cm");
        ((EditText) form.findViewById(R.id.et_contact)).setText("wechat amy_w");

        // a photo from the gallery, uploaded, then deleted: the request goes without it
        galleryAnswers(form, pickPhoto(form));
        // Deleting the photo shows the add-photo tile again and drops the photo from the request.
        form.findViewById(R.id.iv_delete).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.rela_add_photo).getVisibility());

        form.findViewById(R.id.tv_submit).performClick();
        TestApp.waitFor("submitted", form::isFinishing);
        java.util.List<String> kept = TestApp.server().wantedRequests();
        String mine = kept.get(kept.size() - 1);
        // The request still carries the description but no "/upload/" path.
        assertTrue(mine, mine.contains("\"content\":\"Grey cashmere scarf, 180 cm\"") && !mine.contains("/upload/"));
    }

    /**
     * On the wanted form, with the storage and camera permissions granted, the photo tile and then "pick a photo"
     * tapped: the request the form started for the gallery.
     */
    private static ShadowActivity.IntentForResult pickPhoto(SubmitWantedProductInfoActivity form) {
        // Permissions are granted before the tap, so the form goes straight to the photo-choice
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        form.findViewById(R.id.rela_add_photo).performClick();
        TestApp.idle();
        // The photo-choice dialog is found by its pick button, and that button is clicked.
        shown(R.id.btn_pick_photo).findViewById(R.id.btn_pick_photo).performClick();
        // The request started for a result is returned, so galleryAnswers can answer it.
        return shadowOf(form).getNextStartedActivityForResult();
    }

    /** The gallery answers the form's request with a photo file of its own; the form then shows the photo, uploaded. */
    private static void galleryAnswers(SubmitWantedProductInfoActivity form, ShadowActivity.IntentForResult pick) throws Exception {
        // A real 40 by 30 JPEG is written to a temp file so the form has an image file to read and
        // upload.
        File photo = File.createTempFile("scarf", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // RESULT_OK with the file's Uri plays the gallery's reply to the form's request.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The submitted-photo view becomes visible only once the photo is shown as uploaded.
        TestApp.waitFor("photo uploaded", () -> form.findViewById(R.id.rela_submit_photo).getVisibility() == View.VISIBLE);
    }

    @Test
    public void checks() {
        TestApp.loginAs("13900150005");
        AppSettings.getInstance().clearSearchHistory();
        MainActivity main = main();
        SearchActivity search = openSearch(main);
        // an empty or blank query submits nothing
        searchView(search).setQuery("", true);
        searchView(search).setQuery("   ", true);
        TestApp.idle();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
        assertNull(AppSettings.getInstance().getSearchHistory());

        // a filter with the min price above the max finds nothing: the wanted form and guess-like show
        searchView(search).setQuery("aurora", true);
        ProductFilterActivity list = listOf(search);
        // This keyword matches three products, including the sandals, before the filter is set.
        assertEquals("Aurora silk midi dress;Aurora leather sandals;Aurora wrap dress;", tiles(list));
        list.findViewById(R.id.tv_filter).performClick();
        ((EditText) list.findViewById(R.id.et_min_price)).setText("900");
        ((EditText) list.findViewById(R.id.et_max_price)).setText("600");
        list.findViewById(R.id.tv_filer_more_confirm).performClick();
        TestApp.waitFor("empty result", () -> list.findViewById(R.id.gv_guess).getVisibility() == View.VISIBLE);
        assertEquals("", tiles(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.vg_empty_top).getVisibility());

        // the wanted form marks a blank contact and a blank description, and sends nothing
        list.findViewById(R.id.vg_empty_top).performClick();
        SubmitWantedProductInfoActivity form = TestApp.next(list, SubmitWantedProductInfoActivity.class);
        int before = TestApp.server().wantedRequests().size();
        ((EditText) form.findViewById(R.id.et_contact)).setText(" ");
        ((EditText) form.findViewById(R.id.et_wanted_info)).setText("  ");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals(form.getString(R.string.input_error_contact), String.valueOf(((EditText) form.findViewById(R.id.et_contact)).getError()));
        assertEquals(form.getString(R.string.input_error_wanted_info), String.valueOf(((EditText) form.findViewById(R.id.et_wanted_info)).getError()));
        ((EditText) form.findViewById(R.id.et_contact)).setText("13900150005");
        ((EditText) form.findViewById(R.id.et_contact)).setError(null);
        form.findViewById(R.id.tv_submit).performClick();
        assertNull(((EditText) form.findViewById(R.id.et_contact)).getError());
        assertEquals(form.getString(R.string.input_error_wanted_info), String.valueOf(((EditText) form.findViewById(R.id.et_wanted_info)).getError()));
        // After two failing submits the form stays open and the server has received no new wanted
        // request.
        TestApp.idle();
        assertFalse(form.isFinishing());
        assertEquals(before, TestApp.server().wantedRequests().size());

        // a blank link is ignored
        SearchURLActivity byUrl = bingoMore(main, R.id.rela_url, SearchURLActivity.class);
        ((EditText) byUrl.findViewById(R.id.et_copy_url)).setText(" \n ");
        byUrl.findViewById(R.id.tv_search_buy).performClick();
        TestApp.idle();
        assertNull(shadowOf(byUrl).getNextStartedActivity());
        assertFalse(byUrl.isFinishing());
    }
}
