/*
 * Robolectric tests that go from home feed tiles to product detail, its attribute picker, brand
 * reviews with photos and the wait list, checking screens, toasts and the server's records for the
 * logged-in phone. Most tests open a detail through openTile, which taps a home tile and waits in
 * loadedDetail until every request started since the tap has answered. The picker helpers click an
 * option and then wait for the stock check to end. The list helpers read rows through adapters
 * rather than laid-out children, and home and openTile are also used by the cart tests.
 */
package com.cylator.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.PostCommentRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.start.Launcher;
import com.cylator.android.ui.Fragment.LocalPicFragmentDialog;
import com.cylator.android.ui.activity.CommentActivity;
import com.cylator.android.ui.activity.EditBrandCommentActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.ui.activity.ProductTranslationActivity;
import com.cylator.android.ui.activity.SettleAccountActivity;
import com.cylator.android.ui.activity.TakePhotoActivity;
import com.cylator.android.ui.activity.WaitListActivity;
import com.cylator.android.widget.pulltorefresh.PullToRefreshGridView;
import com.cylator.android.widget.pulltorefresh.PinnedPullToRefreshGridView;
import com.cylator.android.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Product detail, brand reviews and the wait list. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobsTest {

    /** Replies that earlier tests of this JVM left unanswered would hold back this test's requests. */
    @Before
    public void dropEarlierRequests() {
        TestApp.dropEarlierRequests();
    }

    @Test
    public void productDetailFromHomeTile() {
        String phone = "13900001601";
        TestApp.loginAs(phone);
        MainActivity main = home();
        ProductDetailEvoActivity a = openTile(main, "¥899");
        // The wait lasts until the related wrap dress is listed as well, after the detail itself.
        TestApp.waitFor("you may like", () -> TestApp.texts(a.getWindow().getDecorView()).contains("Aurora wrap dress"));
        String page = TestApp.texts(a.getWindow().getDecorView());
        assertTrue(page, page.contains("Aurora silk midi dress") && page.contains("899.00") && page.contains("Aurora wrap dress"));

        // the tile's variant (Black, S) comes preselected; the user picks Red, M and two pieces
        Dialog picker = picker(a);
        assertTrue(TestApp.texts(picker.findViewById(R.id.attrs)), TestApp.texts(picker.findViewById(R.id.attrs)).contains("Black | Red"));
        // Red and M replace the preselected options; the line key 1001_302_402 holds the ids of
        // the two chosen options.
        pick(picker, "Red");
        pick(picker, "M");
        // One plus gives the quantity of 2 that the server line and the detail's cart count show.
        picker.findViewById(R.id.add).performClick();
        picker.findViewById(R.id.bottom_bar).performClick();
        TestApp.waitFor("added to cart", () -> ShadowToast.showedToast("Added to cart"));
        assertFalse(picker.isShowing());
        assertEquals("{1001_302_402*=2}", TestApp.server().cartLines(phone).toString());
        assertEquals("2", ((TextView) a.findViewById(R.id.totalNum)).getText().toString());
        assertEquals("Red；M", ((TextView) a.findViewById(R.id.tv_selected_attrs)).getText().toString());

        a.findViewById(R.id.vg_follow).performClick();
        // Each follow is confirmed through the server's favourite count for this phone, not
        // through the screen.
        TestApp.waitFor("product followed", () -> TestApp.server().favoriteCount(phone, 1) == 1);
        a.findViewById(R.id.action_follow).performClick();
        TestApp.waitFor("brand followed", () -> TestApp.server().favoriteCount(phone, 2) == 1);

        a.findViewById(R.id.group_coupon_pager_list).performClick();
        ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_coupon_list);
        int cid = 503; // the stand-in's Aurora coupon, the only one of this product's brand and site
        // The first coupon row is tapped; the wait ends when its picked tag shows, and the server
        // reports the coupon as not used.
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        TestApp.waitFor("coupon picked", () -> coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.iv_picked_coupon_tag).getVisibility() == View.VISIBLE);
        assertEquals(Boolean.FALSE, TestApp.server().couponUsed(phone, cid));
        ShadowDialog.getLatestDialog().dismiss();

        a.findViewById(R.id.vg_introduction).performClick();
        ProductTranslationActivity intro = TestApp.next(a, ProductTranslationActivity.class);
        TestApp.waitFor("introduction", () -> TestApp.texts(intro.getWindow().getDecorView()).contains("genuine goods bought at the shop abroad"));

        a.findViewById(R.id.vg_onekey_buy).performClick();
        // Buy-now starts SettleAccountActivity with the chosen line's key as its only product id.
        Intent buy = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SettleAccountActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(Arrays.asList("1001_302_402"), buy.getStringArrayListExtra("product_ids"));
    }

    @Test
    public void detailChecks() {
        String phone = "13900001604";
        TestApp.loginAs(phone);
        ProductDetailEvoActivity silk = openTile(home(), "¥899");
        // "You may like" opens a product by pid alone, so nothing is chosen yet
        AbsListView guess = silk.findViewById(R.id.gv_guess);
        TestApp.waitFor("you may like", () -> guess.getAdapter() != null && position(guess, "Aurora wrap dress") >= 0);
        // The in-flight set is read before the tap so loadedDetail waits for the requests the new
        // detail starts.
        java.util.Set<Object> earlier = TestApp.requestsInFlight();
        guess.getAdapter().getView(position(guess, "Aurora wrap dress"), null, guess).findViewById(R.id.linear_content).performClick();
        ProductDetailEvoActivity a = loadedDetail(silk, "Aurora wrap dress", earlier);
        Dialog picker = picker(a);

        // add to cart without choosing attributes: the missing ones are listed
        ShadowToast.reset();
        // Adding with no option chosen names the missing attribute, Size, in a toast;
        // ShadowToast.reset() makes showedToast see only toasts from here on.
        picker.findViewById(R.id.bottom_bar).performClick();
        assertTrue(ShadowToast.showedToast("Please select Size"));
        pick(picker, "M");

        // five digits are refused; above the stock of 4 the stand-in refuses and nothing is added
        EditText num = picker.findViewById(R.id.num);
        num.setText("10000");
        // Five digits are refused as they are typed, with no button press.
        assertTrue(ShadowToast.showedToast("That is the most you can buy"));
        num.setText("5");
        picker.findViewById(R.id.bottom_bar).performClick();
        // Five passes the field, but the server refuses it above the stock of 4, and the cart
        // stays empty.
        TestApp.waitFor("refusal", () -> ShadowToast.showedToast("Only 4 left"));
        assertEquals(0, TestApp.server().cartCount(phone));

        // pid -1 (no product) closes the screen
        Intent none = new Intent(RuntimeEnvironment.getApplication(), ProductDetailEvoActivity.class).putExtra("attrId", "");
        // The intent has an attrId but no pid, and the activity is already finishing after setup;
        // destroy() then ends the controller's activity.
        ActivityController<ProductDetailEvoActivity> closed = Robolectric.buildActivity(ProductDetailEvoActivity.class, none).setup();
        assertTrue(closed.get().isFinishing());
        closed.destroy();
    }

    /** The Bellwood linen shirt is sold out in every size: its detail says so and offers neither the cart nor buy-now. */
    @Test
    public void soldOutProductIsNotBuyable() throws InterruptedException {
        TestApp.server();
        Intent shirt = new Intent(RuntimeEnvironment.getApplication(), ProductDetailEvoActivity.class).putExtra("pid", 1004).putExtra("attrId", "");
        ProductDetailEvoActivity a = Robolectric.buildActivity(ProductDetailEvoActivity.class, shirt).create().get();
        // read as soon as the detail shows, before its size lookup answers: one main-thread task at a time
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (a.findViewById(R.id.bottom_bar).getVisibility() != View.VISIBLE) {
            assertTrue("detail shown", System.currentTimeMillis() < end);
            // Each pass runs one queued main-thread task, or sleeps 20 ms while the looper is
            // idle; the 15-second deadline fails the test rather than hanging.
            if (main.isIdle()) Thread.sleep(20); else main.runOneTask();
        }
        // The add-to-cart label reads Sold out, its button is disabled and buy-now is gone.
        assertEquals("Sold out", ((TextView) a.findViewById(R.id.addTocat)).getText().toString());
        assertFalse(a.findViewById(R.id.vg_add_to_car).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.vg_onekey_buy).getVisibility());
    }

    /** A logout while the detail still loads: the detail then shows all the same. */
    @Test
    public void logoutWhileTheDetailLoads() {
        TestApp.loginAs("13900001608");
        Intent silk = new Intent(RuntimeEnvironment.getApplication(), ProductDetailEvoActivity.class).putExtra("pid", 1001).putExtra("attrId", "");
        ProductDetailEvoActivity a = Robolectric.buildActivity(ProductDetailEvoActivity.class, silk).create().get();
        // The user data is cleared right after create(), while the detail's requests are still
        // out.
        AppSettings.getInstance().clearUserData();
        TestApp.waitFor("detail", () -> a.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
    }

    /** A product opened from a link shows the link pop-up a second after its detail. */
    @Test
    public void productFromALinkShowsItsPopUp() {
        TestApp.server();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ProductDetailEvoActivity.class).putExtra("pid", 1001).putExtra("attrId", "").putExtra("isByUrl", true);
        ProductDetailEvoActivity a = Robolectric.buildActivity(ProductDetailEvoActivity.class, link).setup().get();
        TestApp.waitFor("detail", () -> a.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
        // The pop-up comes a second after the detail, so 1100 ms are idled before the fragment is
        // looked up by its tag.
        Launcher.idleFor(1100);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("LocalPicFragmentDialog") instanceof LocalPicFragmentDialog);
    }

    @Test
    public void pickerQuantityClearedThenPlusOrMinus() {
        Dialog picker = picker(openTile(home(), "¥899"));
        EditText num = picker.findViewById(R.id.num);
        num.setText("");
        // An emptied field gives 1 after plus, and 1 again after minus.
        picker.findViewById(R.id.add).performClick();
        assertEquals("1", num.getText().toString());
        num.setText("");
        picker.findViewById(R.id.minus).performClick();
        assertEquals("1", num.getText().toString());
    }

    @Test
    public void brandReviews() throws Exception {
        String phone = "13900001602";
        TestApp.loginAs(phone);
        ProductDetailEvoActivity a = openTile(home(), "¥899");
        a.findViewById(R.id.group_brand_comment).performClick();
        CommentActivity c = TestApp.next(a, CommentActivity.class);
        ListView list = ((PullToRefreshListView) c.findViewById(R.id.lv_comment_list)).getRefreshableView();
        // rows() reads the reviews through the adapter of the pull-to-refresh list until an
        // existing review appears.
        TestApp.waitFor("reviews", () -> rows(list).contains("Fits perfectly"));

        c.findViewById(R.id.bottom_action_comment).performClick();
        EditBrandCommentActivity e = TestApp.next(c, EditBrandCommentActivity.class);
        // takePhoto adds one camera photo, which the counter shows as 1 of 3.
        takePhoto(e);
        assertEquals("1/3", ((TextView) e.findViewById(R.id.tv_selected_num_desc)).getText().toString());
        ((EditText) e.findViewById(R.id.et_edit_comment)).setText("Lovely silk, fits true to size.");
        e.findViewById(R.id.action).performClick();
        TestApp.waitFor("posted", e::isFinishing);
        assertTrue(ShadowToast.showedToast("Comment posted"));
        // Posting finishes the edit screen; the server then holds the comment with one photo.
        assertEquals(1, TestApp.server().commentPhotos(phone, "Lovely silk, fits true to size.").size());
        // The edit screen's result is handed back to the review screen by hand; the new review
        // then heads the reloaded list under the user's default nickname.
        Shadows.shadowOf(c).receiveResult(e.getIntent(), Shadows.shadowOf(e).getResultCode(), null);
        TestApp.waitFor("list reloaded", () -> rows(list).startsWith(nameOf(phone) + " | "));
        assertTrue(rows(list), rows(list).contains("Lovely silk") && rows(list).contains("Fits perfectly"));


        // reply to Mia's review
        int pos = position(list, "Fits perfectly");
        // Tapping a review shows the reply box.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        assertEquals(View.VISIBLE, c.findViewById(R.id.group_reply_comment).getVisibility());
        ((EditText) c.findViewById(R.id.et_comment_other)).setText("Thanks, good to know!");
        c.findViewById(R.id.tv_comment_other_action).performClick();
        TestApp.waitFor("reply listed", () -> rows(list).contains("Thanks, good to know!"));
        // commentPhotos gives null for text never posted, as reviewChecks expects, so non-null
        // here means the reply was stored.
        assertNotNull(TestApp.server().commentPhotos(phone, "Thanks, good to know!"));

        // pictures only: both reviews have one, the reply has none
        c.findViewById(R.id.group_only_pic).performClick();
        TestApp.waitFor("pictures only", () -> !rows(list).contains("Thanks, good to know!"));
        assertTrue(rows(list), rows(list).contains("Lovely silk") && rows(list).contains("Fits perfectly"));
    }

    /** The review's photo picker takes three photos at most: after three camera shots its camera tile opens no camera. */
    @Test
    public void brandReviewTakesAtMostThreePhotos() throws Exception {
        TestApp.loginAs("13900001607");
        ProductDetailEvoActivity a = openTile(home(), "¥899");
        a.findViewById(R.id.group_brand_comment).performClick();
        CommentActivity c = TestApp.next(a, CommentActivity.class);
        c.findViewById(R.id.bottom_action_comment).performClick();
        EditBrandCommentActivity e = TestApp.next(c, EditBrandCommentActivity.class);
        TakePhotoActivity take = photoPicker(e);
        AbsListView grid = take.findViewById(R.id.photo_gridview);
        // Three camera rounds: position 0 of the grid starts the camera; each round waits for the
        // capture intent, writes a blank 64x48 JPEG to its EXTRA_OUTPUT uri and answers RESULT_OK.
        for (int shot = 0; shot < 3; shot++) {
            grid.performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult[] camera = {null};
            TestApp.waitFor("camera", () -> (camera[0] = Shadows.shadowOf(take).getNextStartedActivityForResult()) != null
                    && MediaStore.ACTION_IMAGE_CAPTURE.equals(camera[0].intent.getAction()));
            try (OutputStream os = take.getContentResolver().openOutputStream((Uri) camera[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", os);
            }
            Shadows.shadowOf(take).receiveResult(camera[0].intent, Activity.RESULT_OK, new Intent());
        }
        // The done label ends with (3) once three photos are held.
        assertTrue(((TextView) take.findViewById(R.id.tv_action_done)).getText().toString().endsWith("(3)"));
        grid.performItemClick(null, 0, 0);
        TestApp.idle();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(take).getNextStartedActivityForResult();
        // A fourth tap may start some other activity, but not the camera.
        assertFalse(next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction()));
    }

    /** Eleven reviews of a brand; scrolled to the end, the brand's review list adds its second page. */
    @Test
    public void brandReviewsLastPage() {
        TestApp.loginAs("13900001606");
        CommentActivity c = corvoReviewsFirstPage();
        PullToRefreshListView pull = c.findViewById(R.id.lv_comment_list);
        ListView list = pull.getRefreshableView();
        assertFalse(rows(list).contains("Corvo review #11."));
        // onScroll with first visible row 0 and all rows visible reports the list's end, and the
        // idle scroll state then asks for the next page.
        pull.onScroll(list, 0, list.getCount(), list.getCount());
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestApp.waitFor("last page", () -> rows(list).contains("Corvo review #11."));
        // Loading the last page must not show the no-more-comments toast.
        assertFalse(ShadowToast.showedToast(c.getString(R.string.toast_no_more_comment)));
    }

    /** A reply sent once the list shows its second page reloads the list from its first page. */
    @Test
    public void brandReviewsReplyAfterLastPage() {
        TestApp.loginAs("13900001607");
        CommentActivity c = corvoReviewsFirstPage();
        PullToRefreshListView pull = c.findViewById(R.id.lv_comment_list);
        ListView list = pull.getRefreshableView();
        pull.onScroll(list, 0, list.getCount(), list.getCount());
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestApp.waitFor("last page", () -> rows(list).contains("Corvo review #11."));

        int pos = position(list, "Corvo review #11.");
        // The reply goes to review #11, which only the second page lists.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        ((EditText) c.findViewById(R.id.et_comment_other)).setText("Is it heavy?");
        c.findViewById(R.id.tv_comment_other_action).performClick();
        // the newest first: the reply, then reviews 11 to 3
        TestApp.waitFor("reply listed", () -> rows(list).contains("Is it heavy?"));
        assertFalse(rows(list), rows(list).contains("Corvo review #1."));
    }

    /** The newest tab tapped again while it is highlighted keeps the newest reviews first. */
    @Test
    public void brandReviewsNewestTabTappedAgain() {
        TestApp.loginAs("13900001608");
        CommentActivity c = corvoReviewsFirstPage();
        ListView list = ((PullToRefreshListView) c.findViewById(R.id.lv_comment_list)).getRefreshableView();
        c.findViewById(R.id.tv_new_comment).performClick();
        // After the first tap the top row is review #11, the last one posted.
        TestApp.waitFor("newest first", () -> rows(list).split("\n")[0].contains("Corvo review #11."));
        c.findViewById(R.id.tv_new_comment).performClick();
        // The second tap's reload ends when no request is in flight; the order stays newest first
        // and the tab keeps the red_cylator colour.
        TestApp.waitFor("reloaded", () -> TestApp.requestsInFlight().isEmpty());
        assertTrue(rows(list), rows(list).split("\n")[0].contains("Corvo review #11."));
        assertEquals(c.getResources().getColor(R.color.red_cylator), ((TextView) c.findViewById(R.id.tv_new_comment)).getCurrentTextColor());
    }

    @Test
    public void reviewChecks() {
        String phone = "13900001605";
        TestApp.loginAs(phone);
        ProductDetailEvoActivity a = openTile(home(), "¥899");
        a.findViewById(R.id.group_brand_comment).performClick();
        CommentActivity c = TestApp.next(a, CommentActivity.class);
        c.findViewById(R.id.bottom_action_comment).performClick();
        EditBrandCommentActivity e = TestApp.next(c, EditBrandCommentActivity.class);
        EditText text = e.findViewById(R.id.et_edit_comment);

        ShadowToast.reset();
        e.findViewById(R.id.action).performClick();
        assertTrue(ShadowToast.showedToast("Please write a comment"));
        text.setText("Too short");
        e.findViewById(R.id.action).performClick();
        assertTrue(ShadowToast.showedToast("The text is too short"));
        // new char[120] is all '\0', each replaced by w, giving 120 characters; the field keeps
        // 100 and shows 100/100.
        text.setText(new String(new char[120]).replace('\0', 'w'));
        assertTrue(ShadowToast.showedToast("The text is too long"));
        assertEquals(100, text.getText().length());
        assertEquals("100/100", ((TextView) e.findViewById(R.id.tv_comment_text_num)).getText().toString());
        assertFalse(e.isFinishing());
        // Nothing was posted: commentPhotos is null for the refused text, and the edit screen
        // stays open.
        assertEquals(null, TestApp.server().commentPhotos(phone, "Too short"));
    }

    @Test
    public void waitList() {
        String phone = "13900001603";
        TestApp.loginAs(phone);
        MainActivity main = home();
        // Two sold-out variants go on the wait list: size 37 from the ¥599 tile and Blue, S from
        // the ¥459 tile, keyed 1002_412 and 1003_304_401.
        addToWaitList(openTile(main, "¥599"), "37");
        addToWaitList(openTile(main, "¥459"), "Blue", "S");
        assertEquals(Arrays.asList("1002_412", "1003_304_401"), TestApp.server().waitList(phone));

        main.findViewById(R.id.iv_tab_mine).performClick();
        AbsListView icons = main.findViewById(R.id.gv_user);
        TestApp.waitFor("my icons", () -> icons.getAdapter() != null && position(icons, "Wait list") >= 0);
        // The Wait list icon is found by text in the Mine tab's grid, and its sl_root is clicked.
        icons.getAdapter().getView(position(icons, "Wait list"), null, icons).findViewById(R.id.sl_root).performClick();
        WaitListActivity w = TestApp.next(main, WaitListActivity.class);
        AbsListView grid = ((PullToRefreshGridView) w.findViewById(R.id.gv_wait)).getRefreshableView();
        TestApp.waitFor("wait list", () -> rows(grid).contains("Bellwood oxford shirt"));
        assertTrue(rows(grid), rows(grid).contains("Aurora leather sandals"));

        View sandals = grid.getAdapter().getView(position(grid, "Aurora leather sandals"), null, grid).findViewById(R.id.linear_content);
        // A plain click opens the sandals' detail with pid 1002; a long click then offers the
        // leave action, which removes only that line.
        sandals.performClick();
        Intent detail = Shadows.shadowOf(w).getNextStartedActivity();
        assertEquals(ProductDetailEvoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("pid", -1));

        sandals.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave).performClick();
        TestApp.waitFor("removed", () -> !rows(grid).contains("Aurora leather sandals"));
        assertTrue(rows(grid), rows(grid).contains("Bellwood oxford shirt"));
        assertEquals(Arrays.asList("1003_304_401"), TestApp.server().waitList(phone));
    }

    /**
     * Eleven reviews of the Corvo brand posted by the logged-in user, then the brand reviews of the ¥3299 home tile opened:
     * the review screen once its list shows the first page (review #10 in it).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CommentActivity corvoReviewsFirstPage() {
        // with a photo each, so that the list's "pictures only" choice (kept across its screens) shows them too
        org.json.JSONArray photo = new org.json.JSONArray().put(TestApp.server().getUrl().replace("api.php", "img/corvo.png"));
        // Each review waits for its onFinish before the next is sent, so the reviews reach the
        // server in the order of their numbers.
        for (int i = 1; i <= 11; i++) {
            boolean[] done = {false};
            ApiRequestManager.getInstance().add(new ApiRequest(ProductDetailJobsTest.class, new PostCommentRequest(103, 1, "Corvo review #" + i + ".", 1005, "", photo)) {
                @Override
                public void onFinish() {
                    done[0] = true;
                }
            });
            TestApp.waitFor("review " + i, () -> done[0]);
        }
        ProductDetailEvoActivity a = openTile(home(), "¥3299");
        a.findViewById(R.id.group_brand_comment).performClick();
        CommentActivity c = TestApp.next(a, CommentActivity.class);
        PullToRefreshListView pull = c.findViewById(R.id.lv_comment_list);
        ListView list = pull.getRefreshableView();
        // The first page is in once review #10 shows; review #11 comes only with the next page, as
        // brandReviewsLastPage checks.
        TestApp.waitFor("first page", () -> rows(list).contains("Corvo review #10."));
        return c;
    }

    /**
     * Adds a photo taken with the camera: storage and camera permissions granted, the picker's camera
     * tile tapped, the camera app writing a picture where the app asked and answering OK, then "done".
     */
    static void takePhoto(EditBrandCommentActivity e) throws Exception {
        TakePhotoActivity take = photoPicker(e);
        ((AbsListView) take.findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult[] camera = {null};
        TestApp.waitFor("camera", () -> (camera[0] = Shadows.shadowOf(take).getNextStartedActivityForResult()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(camera[0].intent.getAction()));
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Red rises with x up to 252 and blue with y up to 235, so the picture is a gradient, not
        // one flat colour.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, x * 4 << 16 | y * 5);
        try (OutputStream os = take.getContentResolver().openOutputStream((Uri) camera[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(img, "jpg", os);
        }
        Shadows.shadowOf(take).receiveResult(camera[0].intent, Activity.RESULT_OK, new Intent());
        take.findViewById(R.id.tv_action_done).performClick();
        TestApp.idle();
    }

    /** The review's photo picker: storage and camera permissions granted, the review's add-photo tile tapped. */
    private static TakePhotoActivity photoPicker(EditBrandCommentActivity e) throws Exception {
        // FileProvider caches its roots statically; another test's temporary folders would linger there
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("Pictures").getParentFile().toPath());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        e.findViewById(R.id.iv_add_photo_big).performClick();
        // The add-photo tile starts TakePhotoActivity for a result; the test builds that activity
        // itself from the started intent.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(e).getNextStartedActivityForResult();
        assertEquals(TakePhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, pick.intent).setup().get();
        TestApp.idle();
        return take;
    }

    /** The app after the splash, once the home feed has its product rows. */
    static MainActivity home() {
        TestApp.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait needs both an adapter and a product tile row, since the feed fills in after the
        // activity is set up.
        TestApp.waitFor("home products", () -> feed(main).getAdapter() != null && tileRow(feed(main).getAdapter(), 0) >= 0);
        return main;
    }

    static AbsListView feed(MainActivity main) {
        return ((PinnedPullToRefreshGridView) main.findViewById(R.id.pinnedGridView)).getRefreshableView();
    }

    /** The first home row of product tiles (row type 9) from {@code from} on, or -1. */
    static int tileRow(ListAdapter rows, int from) {
        for (int i = from; i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) == 9) return i;
        }
        return -1;
    }

    /** Taps the home product tile showing that text (its price) and returns the loaded detail screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static ProductDetailEvoActivity openTile(MainActivity main, String text) {
        ListAdapter rows = feed(main).getAdapter();
        // tileRow(rows, i + 1) moves to the next tile row, so every tile row is searched until -1.
        for (int i = tileRow(rows, 0); i >= 0; i = tileRow(rows, i + 1)) {
            RecyclerView tiles = rows.getView(i, null, feed(main)).findViewById(R.id.rlv_goods_gallery);
            RecyclerView.Adapter adapter = tiles.getAdapter();
            for (int k = 0; k < adapter.getItemCount(); k++) {
                // Each tile's view holder is created and bound through the RecyclerView adapter
                // directly, so tiles not laid out on screen are searched too.
                RecyclerView.ViewHolder tile = adapter.createViewHolder(tiles, adapter.getItemViewType(k));
                adapter.bindViewHolder(tile, k);
                if (TestApp.texts(tile.itemView).contains(text)) {
                    // The in-flight set is taken just before the click, so loadedDetail waits only
                    // for the detail's own requests.
                    java.util.Set<Object> earlier = TestApp.requestsInFlight();
                    tile.itemView.findViewById(R.id.rela_product_root).performClick();
                    return loadedDetail(main, text, earlier);
                }
            }
        }
        throw new AssertionError("no home tile " + text);
    }

    /**
     * The detail screen {@code from} started, once it shows its bottom bar and has its answers to every request
     * sent after {@code earlier}: its own stock lookup answers into the picker too, so it must be in first.
     */
    static ProductDetailEvoActivity loadedDetail(Activity from, String what, java.util.Set<Object> earlier) {
        ProductDetailEvoActivity a = TestApp.next(from, ProductDetailEvoActivity.class);
        // containsAll holds once every request still in flight was already in flight before the
        // tap, that is, once all the new ones have answered.
        TestApp.waitFor("detail of " + what, () -> a.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE
                && earlier.containsAll(TestApp.requestsInFlight()));
        return a;
    }

    /** Opens the attribute picker with "add to cart". */
    static Dialog picker(ProductDetailEvoActivity a) {
        a.findViewById(R.id.vg_add_to_car).performClick();
        TestApp.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing; a closed one fails here.
        assertTrue(picker.isShowing());
        return picker;
    }

    /** Picks a sold-out variant in the detail's picker and taps "add to wait list". */
    static void addToWaitList(ProductDetailEvoActivity a, String... options) {
        Dialog picker = picker(a);
        for (String o : options) pick(picker, o);
        // The button label shows that the chosen variant is sold out before the tap.
        assertEquals("Add to wait list", ((TextView) picker.findViewById(R.id.addTocat)).getText().toString());
        picker.findViewById(R.id.bottom_bar).performClick();
        TestApp.waitFor("added to the wait list", () -> ShadowToast.showedToast("Added to wait list"));
        // Toasts are reset so the next call's showedToast cannot match this one.
        ShadowToast.reset();
    }

    /** Taps an option; once every attribute has one, waits for the stand-in's stock answer. */
    static void pick(Dialog picker, String name) {
        option(picker, name).performClick();
        String checking = picker.getContext().getString(R.string.button_checking_repertory);
        // The addTocat label reads the checking string while the stock lookup runs; the wait ends
        // when it changes, and pick returns at once when no lookup starts.
        TestApp.waitFor("stock after " + name, () -> !((TextView) picker.findViewById(R.id.addTocat)).getText().toString().equals(checking));
    }

    /** The option named {@code name} in the open attribute picker. */
    static View option(Dialog picker, String name) {
        ViewGroup attrs = picker.findViewById(R.id.attrs);
        for (int r = 0; r < attrs.getChildCount(); r++) {
            ViewGroup row = attrs.getChildAt(r).findViewById(R.id.attr);
            for (int k = 0; k < row.getChildCount(); k++) {
                // Options match by equal text, so M does not match a longer option that contains
                // an M.
                if (TestApp.texts(row.getChildAt(k)).equals(name)) return row.getChildAt(k);
            }
        }
        throw new AssertionError("no option " + name + " in " + TestApp.texts(attrs));
    }

    /** The texts of a list's rows, built through its adapter, one row a line. */
    static String rows(AbsListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Positions with a null item are skipped.
            if (list.getAdapter().getItem(i) != null) sb.append(TestApp.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    static int position(AbsListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Returns the first position whose row text contains the text, or -1.
            if (list.getAdapter().getItem(i) != null && TestApp.texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** The nickname the stand-in gives a new user. */
    static String nameOf(String phone) {
        // The last four digits follow User: 13900001602 gives User1602.
        return "User" + phone.substring(phone.length() - 4);
    }
}
