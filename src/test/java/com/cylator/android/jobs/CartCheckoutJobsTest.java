/*
 * Robolectric tests that drive the cart and checkout screens as a user would, then check both what
 * the screens show and what the server returned by TestApp.server() has recorded for the logged-in
 * phone number. Each test logs in and seeds the cart or coupons through ApiRequestManager requests
 * whose onFinish sets a flag that TestApp.waitFor polls. It then clicks views and waits on named
 * replies before asserting. The static helpers at the end open the cart, find rows and views, pick
 * coupons and submit orders. Cart rows are looked up again after each reply, because a reply
 * redraws the cart and detaches the old row views.
 */
package com.cylator.android.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.AddItemRequest;
import com.cylator.android.api.GetCouponRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.Fragment.CartClearSoldOutDialog;
import com.cylator.android.ui.Fragment.ShoppingCartFragment;
import com.cylator.android.ui.activity.AddAddressActivity;
import com.cylator.android.ui.activity.CouponActivity;
import com.cylator.android.ui.activity.PayOrderActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.ui.activity.SettleAccountActivity;
import com.cylator.android.ui.activity.SimpleActivity;
import com.cylator.android.start.Launcher;
import com.cylator.android.widget.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartCheckoutJobsTest {
    /**
     * Product titles of pids 1006, 1007 and 1003, as the assertions below tie them to server
     * lines; rows and pages are found by these substrings.
     */
    private static final String SERUM = "Dewleaf hydrating serum 30ml";
    private static final String CREAM = "Dewleaf night cream 50ml";
    private static final String SHIRT = "Bellwood oxford shirt";

    /** Replies that earlier tests of this JVM left unanswered would hold back this test's requests. */
    @Before
    public void dropEarlierRequests() {
        TestApp.dropEarlierRequests();
    }

    @Test
    public void cartChooseChangeDeleteAndSettle() {
        String phone = "13900170001";
        TestApp.loginAs(phone);
        // The server keys each line as pid, underscore, then the attribute ids, so the shirt added
        // here becomes 1003_303_402.
        addItem(1006, 2, "");
        addItem(1007, 1, "");
        addItem(1003, 1, "303_402");
        Activity cart = openCart();
        String shown = TestApp.texts(cart.findViewById(R.id.shopping_content));
        // The brand names Kanso and Lindqvist must show besides the three titles; each assertTrue
        // message is the shown text, so a failure prints what the cart held.
        assertTrue(shown, shown.contains("Kanso") && shown.contains("Lindqvist") && shown.contains(SERUM) && shown.contains(CREAM) && shown.contains(SHIRT));

        // Unticking the cream turns its key into 1007_ without the trailing *, while the serum
        // keeps 1006_*, so the * marks a chosen line on the server.
        tapAndWait(row(cart, CREAM), R.id.checkbox_item);
        Map<String, Integer> lines = TestApp.server().cartLines(phone);
        assertTrue(lines.toString(), lines.containsKey("1007_") && lines.containsKey("1006_*"));

        // cartView skips the title bar's view with the same id; the edit switch is pressed before
        // the plus and swipe-delete taps, and pressed again before settling.
        cartView(cart, R.id.tv_edit).performClick();
        // Plus takes the serum from 2 to 3; tapAndWait holds until the reply has redrawn the cart,
        // so row() is called again for the shirt.
        tapAndWait(row(cart, SERUM), R.id.add);
        tapAndWait(row(cart, SHIRT), R.id.tv_shopCar_swipe_delete);
        lines = TestApp.server().cartLines(phone);
        assertEquals(lines.toString(), Integer.valueOf(3), lines.get("1006_*"));
        assertFalse(lines.toString(), lines.containsKey("1003_303_402*"));
        assertFalse(TestApp.texts(cart.findViewById(R.id.shopping_content)).contains(SHIRT));

        cartView(cart, R.id.tv_edit).performClick();
        cart.findViewById(R.id.linear_action).performClick();
        SettleAccountActivity settle = TestApp.next(cart, SettleAccountActivity.class);
        // The settle page lists its lines only after the product.confirmCart reply, so the test
        // waits until the serum title appears in lv_order.
        TestApp.waitFor("product.confirmCart", () -> TestApp.texts(settle.findViewById(R.id.lv_order)).contains(SERUM));
        String page = TestApp.texts(settle.findViewById(R.id.lv_order));
        // Only chosen lines reach settle: the serum with its quantity shown as x3 and its Kanso
        // brand, and not the unticked cream.
        assertTrue(page, page.contains("x3") && page.contains("Kanso"));
        assertFalse(page, page.contains(CREAM));
    }

    @Test
    public void checkoutWithNewAddressAndCouponSubmitsOrder() {
        String phone = "13900170002";
        TestApp.loginAs(phone);
        // Coupon 501 is claimed before the cart is filled, and the assertions at the end find it
        // marked used after the order.
        pickCoupon(501);
        addItem(1006, 1, "");
        addItem(1007, 1, "");
        SettleAccountActivity settle = settleFromCart();
        // The user has no address yet, so the settle page shows its add-address entry.
        assertTrue(settle.findViewById(R.id.vg_add_address).isShown());

        settle.findViewById(R.id.vg_add_address).performClick();
        AddAddressActivity form = TestApp.next(settle, AddAddressActivity.class);
        // The region click is repeated on each poll until the region text is filled; the wait is
        // named after the region.listAll reply it depends on.
        TestApp.waitFor("region.listAll", () -> {
            form.findViewById(R.id.linear_address_base).performClick();
            return !((TextView) form.findViewById(R.id.tv_province_city_area)).getText().toString().trim().isEmpty();
        });
        ((TextView) form.findViewById(R.id.name)).setText("Lin Wei");
        ((TextView) form.findViewById(R.id.phone)).setText("13900170002");
        ((TextView) form.findViewById(R.id.et_id)).setText("110101199003071233");
        ((TextView) form.findViewById(R.id.address_detail)).setText("12 Garden Road");
        ((TextView) form.findViewById(R.id.et_post_code)).setText("100101");
        ((CheckBox) form.findViewById(R.id.cb_upload_confirm)).setChecked(true);
        // Done sends the address; the form finishes once the user.editAddress reply arrives, and
        // the server then holds exactly one address for this phone.
        form.findViewById(R.id.done).performClick();
        TestApp.waitFor("user.editAddress", form::isFinishing);
        assertEquals("[Lin Wei, 12 Garden Road, 100101*]", TestApp.server().addresses(phone).toString());
        // The settle screen shows the new name in its default-address block without being
        // reopened.
        assertTrue(TestApp.texts(settle.findViewById(R.id.vg_default_address)).contains("Lin Wei"));

        settle.findViewById(R.id.rela_coupon).performClick();
        CouponActivity coupons = TestApp.next(settle, CouponActivity.class);
        // Tapping a usable coupon closes the picker, and the settle screen then names the coupon
        // and shows a total of ¥508.00.
        tapCoupon(coupons, "¥50 off ¥500");
        assertTrue(coupons.isFinishing());
        assertTrue(TestApp.texts(settle.findViewById(R.id.rela_coupon)).contains("¥50 off ¥500"));
        assertEquals("¥508.00", ((TextView) settle.findViewById(R.id.totalRmb)).getText().toString());

        // submitOrder returns the check dialog's texts, which give the item count and the goods
        // sum before the coupon.
        String check = submitOrder(settle);
        assertTrue(check, check.contains("2 items, goods 538.00"));
        List<String> orders = TestApp.server().orderNumbers(phone);
        assertEquals(1, orders.size());
        // The server keys the order's status by the order number with a CY prefix.
        assertEquals(1, TestApp.server().orderStatus("CY" + orders.get(0)));
        assertEquals(Boolean.TRUE, TestApp.server().couponUsed(phone, 501));
        // After the order the coupon is used and the server's cart for this phone is empty.
        assertTrue(TestApp.server().cartLines(phone).isEmpty());
    }

    @Test
    public void buyNowWithTheSecondOfTwoCouponsSubmitsOrder() {
        String phone = "13900170005";
        TestApp.loginAs(phone);
        pickCoupon(501);
        // Two coupons are claimed, 501 and then 503, and the address is added through
        // AddressCouponJobsTest.addAddress, so this test never opens the address form.
        pickCoupon(503);
        AddressCouponJobsTest.addAddress("Gao Yan", "6 Bay Road", 110000, 110100, 110101, 100010, 1);
        // Buy-now from the ¥899 tile's detail goes to settle without the cart, so the wait is on
        // product.confirmItem rather than product.confirmCart.
        ProductDetailEvoActivity detail = ProductDetailJobsTest.openTile(ProductDetailJobsTest.home(), "¥899");
        detail.findViewById(R.id.vg_onekey_buy).performClick();
        SettleAccountActivity settle = TestApp.next(detail, SettleAccountActivity.class);
        TestApp.waitFor("product.confirmItem", () -> settle.findViewById(R.id.bottom_bar).isShown());
        settle.findViewById(R.id.rela_coupon).performClick();
        // The second coupon is tapped by its name, not by its position in the picker.
        tapCoupon(TestApp.next(settle, CouponActivity.class), "¥100 off Aurora");
        assertTrue(TestApp.texts(settle.findViewById(R.id.rela_coupon)).contains("¥100 off Aurora"));

        submitOrder(settle);
        assertEquals(1, TestApp.server().orderNumbers(phone).size());
        assertEquals(Boolean.TRUE, TestApp.server().couponUsed(phone, 503));
        // Only the chosen coupon 503 is used; 501 stays unused.
        assertEquals(Boolean.FALSE, TestApp.server().couponUsed(phone, 501));
    }

    @Test
    public void cartQuantityAndSettleChecks() {
        String phone = "13900170003";
        TestApp.loginAs(phone);
        addItem(1006, 1, "");
        addItem(1007, 1, "");
        Activity cart = openCart();
        cartView(cart, R.id.tv_edit).performClick();
        EditText num = row(cart, SERUM).findViewById(R.id.num);
        num.setText("");
        num.setText("10000");
        // Launcher.idleFor(1000) advances a second before the toast is read; the refused 10000
        // leaves the server line at 1.
        Launcher.idleFor(1000);
        assertEquals("Not enough stock", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(1), TestApp.server().cartLines(phone).get("1006_*"));

        cartView(cart, R.id.tv_edit).performClick();
        View serum = row(cart, SERUM);
        // Select-all pressed with both lines chosen unchooses both: the keys lose their *, and the
        // old serum row is detached once product.updateCart redraws.
        cart.findViewById(R.id.checkbox_all).performClick();
        TestApp.waitFor("product.updateCart", () -> serum.getParent() == null);
        assertEquals("{1006_=1, 1007_=1}", TestApp.server().cartLines(phone).toString());
        // With nothing chosen, settle only shows a toast; peekNextStartedActivity returning null
        // shows no activity was started.
        cart.findViewById(R.id.linear_action).performClick();
        assertEquals("Buy it before it sells out", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(cart).peekNextStartedActivity());
    }

    /** Check: minus on a quantity of 1 in edit mode changes nothing, and a quantity typed after it is still sent. */
    @Test
    public void cartQuantityTypedAfterMinusAtOne() {
        String phone = "13900170007";
        TestApp.loginAs(phone);
        addItem(1006, 1, "");
        Activity cart = openCart();
        cartView(cart, R.id.tv_edit).performClick();
        View serum = row(cart, SERUM);
        serum.findViewById(R.id.minus).performClick();
        ((EditText) serum.findViewById(R.id.num)).setText("2");
        // The wait ends when the redraw detaches the old row, so the server is read only after the
        // update reply.
        TestApp.waitFor("product.updateCart", () -> serum.getParent() == null);
        assertEquals(Integer.valueOf(2), TestApp.server().cartLines(phone).get("1006_*"));
    }

    @Test
    public void checkoutAddressAndCouponChecks() {
        String phone = "13900170004";
        TestApp.loginAs(phone);
        // Only coupon 503 is claimed and the cart holds only pid 1006, for which the picker
        // refuses that coupon.
        pickCoupon(503);
        addItem(1006, 1, "");
        SettleAccountActivity settle = settleFromCart();
        // Settle without an address shows a toast and adds no fragment, so no check dialog opens.
        settle.findViewById(R.id.linear_action).performClick();
        TestApp.idle();
        assertEquals("Please add a shipping address", ShadowToast.getTextOfLatestToast());
        assertTrue(settle.getSupportFragmentManager().getFragments().isEmpty());

        settle.findViewById(R.id.rela_coupon).performClick();
        CouponActivity coupons = TestApp.next(settle, CouponActivity.class);
        tapCoupon(coupons, "¥100 off Aurora");
        // A refused coupon leaves the picker open; isFinishing stays false.
        assertEquals("This coupon cannot be used", ShadowToast.getTextOfLatestToast());
        assertFalse(coupons.isFinishing());

        settle.findViewById(R.id.vg_add_address).performClick();
        AddAddressActivity form = TestApp.next(settle, AddAddressActivity.class);
        ((CheckBox) form.findViewById(R.id.cb_upload_confirm)).setChecked(true);
        // With only the upload box ticked, done is refused: the region toast shows, each of the
        // five text fields gets an error, and no address reaches the server.
        form.findViewById(R.id.done).performClick();
        assertEquals("Please choose a region", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.name, R.id.phone, R.id.et_id, R.id.address_detail, R.id.et_post_code}) {
            assertNotNull(((TextView) form.findViewById(id)).getError());
        }
        assertTrue(TestApp.server().addresses(phone).isEmpty());

        TestApp.waitFor("region.listAll", () -> {
            form.findViewById(R.id.linear_address_base).performClick();
            return !((TextView) form.findViewById(R.id.tv_province_city_area)).getText().toString().trim().isEmpty();
        });
        ((TextView) form.findViewById(R.id.name)).setText("Zhou Min");
        ((TextView) form.findViewById(R.id.phone)).setText("13900170004");
        ((TextView) form.findViewById(R.id.et_id)).setText("110101199003071233");
        ((TextView) form.findViewById(R.id.address_detail)).setText("8 River Lane");
        ((TextView) form.findViewById(R.id.et_post_code)).setText("1001");
        form.findViewById(R.id.done).performClick();
        assertEquals("The postcode format is wrong", ((TextView) form.findViewById(R.id.et_post_code)).getError().toString());
        TestApp.waitFor("user.editAddress", form::isFinishing);
        assertEquals("[Zhou Min, 8 River Lane, 1001*]", TestApp.server().addresses(phone).toString());
    }

    @Test
    public void soldOutLinesClearedOntoTheWaitList() {
        TestApp.reset(); // the first cart visit of the day
        String phone = "13900170005";
        TestApp.loginAs(phone);
        // Pid 1005 with attribute 306 and pid 1006 go in, then the server marks 1005_306 sold out
        // before the cart opens.
        addItem(1005, 1, "306");
        addItem(1006, 1, "");
        TestApp.server().sellOut(1005, "306");
        Activity cart = openCart();
        assertTrue(TestApp.texts(cart.findViewById(R.id.shopping_content)).contains("Corvo automatic watch"));
        // A one-element array lets the polling lambda keep the dialog it finds, since a lambda
        // cannot assign a local variable.
        DialogFragment[] ask = {null};
        TestApp.waitFor("the sold-out dialog", () -> {
            // The dialog is found by type among the fragments of the SimpleActivity hosting the
            // cart; when several match, the last one is kept.
            for (Fragment f : ((SimpleActivity) cart).getSupportFragmentManager().getFragments()) if (f instanceof CartClearSoldOutDialog) ask[0] = (DialogFragment) f;
            return ask[0] != null;
        });
        View body = ask[0].getDialog().getWindow().getDecorView();
        assertTrue(TestApp.texts(body), TestApp.texts(body).startsWith("1 items are sold out"));
        // Confirming the dialog clears the sold-out line; the wait ends when the watch title is
        // gone from the reloaded cart.
        tap(body, "确定");
        TestApp.waitFor("Cart.clearOutOfStock, product.listCart", () -> !TestApp.texts(cart.findViewById(R.id.shopping_content)).contains("Corvo automatic watch"));
        assertTrue(TestApp.texts(cart.findViewById(R.id.shopping_content)).contains(SERUM));
        assertEquals("{1006_*=1}", TestApp.server().cartLines(phone).toString());
        // The cleared line moves to the wait list under its key 1005_306, and the serum remains as
        // the only line, still chosen.
        assertEquals(List.of("1005_306"), TestApp.server().waitList(phone));
    }

    @Test
    public void checkoutGiftChoice() {
        TestApp.loginAs("13900170006");
        // Pid 1008 with attribute 402 gives a settle line with a gift choice, read from lv_order.
        addItem(1008, 1, "402");
        SettleAccountActivity settle = settleFromCart();
        TextView choose = settle.findViewById(R.id.lv_order).findViewById(R.id.tv_select_gift);
        assertEquals("选择赠品", choose.getText().toString());
        choose.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Both taps go through tap(), which clicks the first view in the popup showing that text
        // and then idles.
        tap(popup.getWindow().getDecorView(), "Travel pouch");
        tap(popup.getWindow().getDecorView(), "确定");
        // The wait covers the gift request and the cart confirmed again; the line then names the
        // pouch and the popup is closed.
        TestApp.waitFor("Product.chooseGift, product.confirmCart", () -> TestApp.texts(settle.findViewById(R.id.lv_order)).contains("已选：Travel pouch"));
        assertFalse(popup.isShowing());
        assertEquals("已选择", ((TextView) settle.findViewById(R.id.lv_order).findViewById(R.id.tv_select_gift)).getText().toString());
    }

    /** Taps the view showing that text under root. */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects views whose text contains the given text, case ignored;
        // found.get(0) throws IndexOutOfBoundsException when nothing matches, which fails the
        // test.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        TestApp.idle();
    }

    /**
     * Opens the cart, presses settle without changing any line, and waits until
     * product.confirmCart has shown the settle screen's bottom bar.
     */
    private static SettleAccountActivity settleFromCart() {
        Activity cart = openCart();
        cart.findViewById(R.id.linear_action).performClick();
        SettleAccountActivity settle = TestApp.next(cart, SettleAccountActivity.class);
        TestApp.waitFor("product.confirmCart", () -> settle.findViewById(R.id.bottom_bar).isShown());
        return settle;
    }

    /** Taps the coupon's row in the picker at the position the list gives that row. */
    private static void tapCoupon(CouponActivity coupons, String name) {
        // LoadMoreListView wraps the real ListView, reached through getRefreshableView.
        ListView list = ((LoadMoreListView) coupons.findViewById(R.id.coupon_list)).getRefreshableView();
        TestApp.idle();
        // Each row is built fresh from the adapter; positions with a null item are skipped, and
        // performItemClick runs the list's item listener as a real tap would.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (list.getItemAtPosition(i) != null && TestApp.texts(row).contains(name)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // No row with that name fails the test, naming the coupon.
        throw new AssertionError("no coupon " + name);
    }

    /** Submits the order through the check dialog and opens the pay screen; returns the dialog's texts. */
    private static String submitOrder(SettleAccountActivity settle) {
        settle.findViewById(R.id.linear_action).performClick();
        TestApp.idle();
        // Settle opens the check dialog as the first fragment of the settle screen; its decor view
        // gives the texts returned.
        View check = ((DialogFragment) settle.getSupportFragmentManager().getFragments().get(0)).getDialog().getWindow().getDecorView();
        String shown = TestApp.texts(check);
        // Robolectric draws no frames, so the check list's layout animation is ended as its last frame ends it.
        ListView checkList = check.findViewById(R.id.list_info);
        // 800 ms are idled for each row of the check list, 1600 ms for two rows, and then the
        // animation's end is signalled by hand.
        Launcher.idleFor(800L * checkList.getChildCount());
        checkList.getLayoutAnimationListener().onAnimationEnd(checkList.getLayoutAnimation().getAnimation());
        // Ending the animation leads on to order.checkOrder and the submit; the wait ends when the
        // settle screen starts an activity, which must be PayOrderActivity.
        TestApp.waitFor("order.checkOrder and the submit", () -> Shadows.shadowOf(settle).peekNextStartedActivity() != null);
        TestApp.next(settle, PayOrderActivity.class);
        return shown;
    }

    /**
     * Claims coupon cid for the logged-in user through GetCouponRequest and blocks until the
     * request's onFinish has run; the flag is an array so the anonymous class can set it.
     */
    private static void pickCoupon(int cid) {
        final boolean[] done = {false};
        ApiRequestManager.getInstance().add(new ApiRequest(CartCheckoutJobsTest.class, new GetCouponRequest(cid, 0)) {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        TestApp.waitFor("User.getCoupon", () -> done[0]);
    }

    /** The cart as the detail and brand screens open it: ShoppingCartFragment in SimpleActivity. */
    private static Activity openCart() {
        TestApp.server();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra("title", "Cart").putExtra("fragmentName", ShoppingCartFragment.class.getName());
        // setup() runs create, start and resume; the wait then holds until product.listCart has
        // given the cart content at least one child.
        Activity a = Robolectric.buildActivity(SimpleActivity.class, i).setup().get();
        TestApp.waitFor("product.listCart", () -> ((ViewGroup) a.findViewById(R.id.shopping_content)).getChildCount() > 0);
        return a;
    }

    /** A view of the cart itself (SimpleActivity's title bar has views with the same ids). */
    private static View cartView(Activity cart, int id) {
        return cart.findViewById(R.id.fl_fragment).findViewById(id);
    }

    /** The cart row showing that product. */
    private static View row(Activity cart, String title) {
        ViewGroup content = cart.findViewById(R.id.shopping_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            // Only children holding a checkbox_item count as product rows; the first whose texts
            // contain the title is returned, so a title must not be part of another row's text.
            if (v.findViewById(R.id.checkbox_item) != null && TestApp.texts(v).contains(title)) return v;
        }
        throw new AssertionError("no cart row " + title);
    }

    /** Taps a view of a cart row and waits until the reply has drawn the cart again. */
    private static void tapAndWait(View row, int id) {
        row.findViewById(id).performClick();
        // The tapped row leaves the list when the reply redraws the cart, so a null parent marks
        // the reply as handled; the row must be found again for any next tap.
        TestApp.waitFor("product.updateCart", () -> row.getParent() == null);
    }

    /**
     * Adds num of pid with its attribute ids joined by underscores, as in 303_402, to the
     * logged-in user's cart, and blocks until the request's onFinish has run.
     */
    private static void addItem(int pid, int num, String attrId) {
        final boolean[] done = {false};
        ApiRequestManager.getInstance().add(new ApiRequest(CartCheckoutJobsTest.class, new AddItemRequest(pid, num, attrId)) {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        TestApp.waitFor("product.addItem", () -> done[0]);
    }
}
