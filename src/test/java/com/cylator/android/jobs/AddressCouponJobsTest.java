/*
 * Robolectric tests that drive the app's screens for the address book, the region wheels,
 * locating, the checkout address picker, coupons and the cart tab, checking both what the views
 * show and what TestApp.server() holds afterwards. Each test logs in and seeds data through the
 * app's own interactors and requests (addAddress, addItem, pickCoupon, submitCart), each waited on
 * with TestApp.waitFor. Screens are walked by open, which builds an activity and records its
 * controller in screens, and next, which takes the intent the previous screen started and opens it
 * the same way. tearDown destroys every recorded screen in reverse, and resume replays a return to
 * one of them.
 */
package com.cylator.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.AddItemRequest;
import com.cylator.android.api.GetCouponRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.SettleAccountInteractor;
import com.cylator.android.modle.UserAddressInteractor;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.start.Launcher;
import com.cylator.android.ui.Fragment.MyTabFragment;
import com.cylator.android.ui.Fragment.ShoppingCartFragment;
import com.cylator.android.ui.activity.AddAddressActivity;
import com.cylator.android.ui.activity.AddressListActivity;
import com.cylator.android.ui.activity.AddressManagerActivity;
import com.cylator.android.ui.activity.CouponActivity;
import com.cylator.android.ui.activity.CropImageActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.MessageActivity;
import com.cylator.android.ui.activity.PickCouponPagerCenterActivity;
import com.cylator.android.ui.activity.SettleAccountActivity;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses and ID card, coupons, the cart from tab 3, and the used-coupon check. */
@RunWith(RobolectricTestRunner.class)
public class AddressCouponJobsTest {
    /**
     * The ID number the tests expect the form's ID check to accept; the first test first types a
     * number differing from it only in the last digit and expects the error view.
     */
    private static final String ID = "110101199003071233";
    /**
     * Controllers opened through open(), in opening order; tearDown walks them backwards and
     * resume searches them. A screen built directly with Robolectric, as in the location test, is
     * not listed and must be destroyed by its test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // TestApp state is reset before anything else; the fake server is then reached through
        // TestApp.server(), which the tests also query to check what the app saved.
        TestApp.reset();
        TestApp.server();
        AppSettings.getInstance().setBingoUrl("");
        // Storage permissions are granted up front; the prompts the tests do meet are answered
        // through Launcher.answerPermissionPrompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A device's public folders lie under its external storage, where the app's FileProvider finds them.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps a static cache of path strategies per authority; clearing it makes
        // the provider rebuild its roots against the external storage directory set above rather
        // than one cached by an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The system destroys the screens a test leaves open, so none stays subscribed to the event bus. */
    @After
    public void tearDown() {
        // Reverse order destroys a screen before the screen that started it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    /**
     * A new user with no addresses adds two (one with ID photos and a located region, one with the
     * wheels), then sets a default, edits and deletes, checking the list and the server after each
     * step.
     */
    @Test
    public void addressBookAddsWithPhotosAndLocationThenSetsDefaultEditsAndDeletes() throws Exception {
        String phone = "13900172001";
        TestApp.loginAs(phone);
        MainActivity main = myTab();
        tapIcon(mine(main), "Address book");
        AddressManagerActivity book = next(main, AddressManagerActivity.class);
        ListView list = book.findViewById(R.id.list_address);
        // A fresh user's book loads with an empty adapter, so the wait is on the adapter being
        // set, not on a count.
        TestApp.waitFor("user.listAddress", () -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        // the first address: ID photos from the camera and the gallery, the region from the phone's location
        book.findViewById(R.id.rela_bottom).performClick();
        AddAddressActivity form = next(book, AddAddressActivity.class);
        form.findViewById(R.id.frontage).performClick();
        TestApp.idle();
        // Tapping the photo slot first brings a permission prompt; only after it is granted does
        // the photo dialog open.
        assertTrue(Launcher.answerPermissionPrompt(form, true));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        // The camera answer leads the form to start the crop screen, which crop() then completes
        // and reports back.
        TestApp.camera(form);
        crop(form);
        ImageView front = form.findViewById(R.id.frontage);
        // The upload is finished once the image view holds a bitmap; the back photo follows the
        // same route through the gallery.
        TestApp.waitFor("Tool.uploadPrivatePic", () -> front.getDrawable() instanceof BitmapDrawable);
        form.findViewById(R.id.opposite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        TestApp.gallery(form);
        crop(form);
        ImageView back = form.findViewById(R.id.opposite);
        TestApp.waitFor("Tool.uploadPrivatePic", () -> back.getDrawable() instanceof BitmapDrawable);

        // The fix is placed before the location tap so the form finds a last known location once
        // the prompt is granted.
        gpsAt(116.30, 39.96);
        form.findViewById(R.id.iv_add_address_location).performClick();
        TestApp.idle();
        assertTrue(Launcher.answerPermissionPrompt(form, true));
        // The post code is the last field filled from the located point, so the region text can be
        // checked right after.
        TestApp.waitFor("LBS.location", () -> "100080".equals(text(form, R.id.et_post_code)));
        assertEquals("Beijing Beijing Haidian", text(form, R.id.tv_province_city_area));

        ((TextView) form.findViewById(R.id.name)).setText("Wang Fang");
        ((TextView) form.findViewById(R.id.phone)).setText("13900172001");
        ((TextView) form.findViewById(R.id.et_id)).setText("110101199003071234");
        // Each change of the ID field triggers Tool.checkIdCard; the near-miss number shows the
        // error view and ID hides it again.
        TestApp.waitFor("Tool.checkIdCard", () -> form.findViewById(R.id.tv_upload_error).getVisibility() == View.VISIBLE);
        ((TextView) form.findViewById(R.id.et_id)).setText(ID);
        TestApp.waitFor("Tool.checkIdCard", () -> form.findViewById(R.id.tv_upload_error).getVisibility() == View.GONE);
        ((TextView) form.findViewById(R.id.address_detail)).setText("5 Lake Street");
        form.findViewById(R.id.done).performClick();
        TestApp.waitFor("user.editAddress", form::isFinishing);
        // The server lists each address as "name, street, post", with a trailing "*" on the
        // default; the only address became the default.
        assertEquals(Arrays.asList("Wang Fang, 5 Lake Street, 100080*"), TestApp.server().addresses(phone));
        // The card holds the ID, then the front and back photo names; two distinct uploaded names
        // show each photo was saved separately.
        String[] card = TestApp.server().addressIdCard(phone, "Wang Fang");
        assertEquals(ID, card[0]);
        assertTrue(card[1], card[1].endsWith("_private.jpg"));
        assertTrue(card[2], card[2].endsWith("_private.jpg") && !card[2].equals(card[1]));

        // the second address: the region from the wheels, no photos but the confirmation ticked
        resume(book);
        book.findViewById(R.id.rela_bottom).performClick();
        AddAddressActivity form2 = next(book, AddAddressActivity.class);
        // The click is repeated inside the wait because the wheels can only fill once
        // region.listAll has answered; a non-empty region text shows the dialog opened with data.
        TestApp.waitFor("region.listAll", () -> {
            form2.findViewById(R.id.linear_address_base).performClick();
            return !text(form2, R.id.tv_province_city_area).trim().isEmpty();
        });
        WheelView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.id_province);
        // Position 1 of the province wheel is the Shanghai entry, as the region text confirms.
        provinces.setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        String region = text(form2, R.id.tv_province_city_area);
        assertTrue(region, region.startsWith("Shanghai Shanghai"));
        ((TextView) form2.findViewById(R.id.name)).setText("Li Lei");
        ((TextView) form2.findViewById(R.id.phone)).setText("13900172011");
        ((TextView) form2.findViewById(R.id.et_id)).setText(ID);
        ((TextView) form2.findViewById(R.id.address_detail)).setText("9 Bund Road");
        ((CheckBox) form2.findViewById(R.id.cb_upload_confirm)).setChecked(true);
        form2.findViewById(R.id.done).performClick();
        TestApp.waitFor("user.editAddress", form2::isFinishing);
        resume(book);
        // The reload after the return shows both addresses, the new one in the second row.
        TestApp.waitFor("user.listAddress", () -> list.getAdapter().getCount() == 2);
        assertTrue(TestApp.texts(row(list, 1)).contains("Li Lei"));

        // set the second as default, edit the first, delete the second
        row(list, 1).findViewById(R.id.cb_set_default).performClick();
        TestApp.waitFor("user.setDefaultAddress", () -> ((CheckBox) row(list, 1).findViewById(R.id.cb_set_default)).isChecked());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.cb_set_default)).isChecked());
        // The star moved to the second address on the server as well.
        assertTrue(TestApp.server().addresses(phone).get(1).endsWith("*"));

        // The edit form opens filled from the row's address.
        row(list, 0).findViewById(R.id.img_modify_address).performClick();
        AddAddressActivity edit = next(book, AddAddressActivity.class);
        assertEquals("Wang Fang", text(edit, R.id.name));
        ((TextView) edit.findViewById(R.id.address_detail)).setText("7 Lake Street");
        edit.findViewById(R.id.done).performClick();
        // the form's region.listAll reply, still in flight, is taken for the save's and closes the form too
        TestApp.waitFor("user.editAddress", () -> edit.isFinishing() && TestApp.requestsInFlight().isEmpty());
        resume(book);
        TestApp.waitFor("user.listAddress", () -> TestApp.texts(row(list, 0)).contains("7 Lake Street"));
        // Changing only the street keeps the stored ID and both photo names as saved with the
        // first address.
        assertEquals(Arrays.asList(card), Arrays.asList(TestApp.server().addressIdCard(phone, "Wang Fang")));

        // Delete asks for confirmation; tv_leave is the confirming button in that dialog.
        row(list, 1).findViewById(R.id.img_delete_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave).performClick();
        TestApp.waitFor("user.deleteAddress", () -> list.getAdapter().getCount() == 1);
        // With the default gone, the remaining address is listed with the star again.
        assertEquals(Arrays.asList("Wang Fang, 7 Lake Street, 100080*"), TestApp.server().addresses(phone));
    }

    /**
     * Check: a region list with a province short of its code and a city with an empty area list still opens
     * the wheels with the other provinces, and the city without areas is shown.
     */
    @Test
    public void regionWheelsSkipAProvinceWithoutCodeAndKeepACityWithoutAreas() {
        // The province under key 32 has no code, and the one under key 46 has a city whose area
        // map is empty.
        TestApp.loginAs("13900172012");
        TestApp.server().publishRegion("32", "{\"name\": \"Jiangsu\", \"post\": \"210000\"}");
        TestApp.server().publishRegion("46", "{\"name\": \"Hainan\", \"code\": 460000, \"post\": \"570000\", "
                + "\"subs\": {\"1\": {\"name\": \"Danzhou\", \"code\": 460400, \"post\": \"571700\", \"subs\": {}}}}");
        // The finally block removes both entries by publishing null, so later tests see the
        // unchanged region list.
        try {
            AddAddressActivity form = open(AddAddressActivity.class, new Intent());
            TestApp.waitFor("region.listAll", () -> {
                form.findViewById(R.id.linear_address_base).performClick();
                return !text(form, R.id.tv_province_city_area).trim().isEmpty();
            });
            WheelView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.id_province);
            // Four provinces remain: the one without a code is not among them, while the added one
            // is.
            assertEquals(4, provinces.getViewAdapter().getItemsCount());
            provinces.setCurrentItem(2);
            // Moving the province wheel updates the region text at once, with the first city and
            // area of that province.
            assertEquals("Guangdong Guangzhou Tianhe", text(form, R.id.tv_province_city_area));
            provinces.setCurrentItem(3);
            // For the city without areas the text ends after the city, so only a trailing space is
            // left to trim.
            assertEquals("Hainan Danzhou", text(form, R.id.tv_province_city_area).trim());
        } finally {
            TestApp.server().publishRegion("32", null);
            TestApp.server().publishRegion("46", null);
        }
    }

    /** Check: the address form closed while the phone has no fix yet leaves no location updates behind. */
    @Test
    public void addressFormClosedWhileLocatingStopsTheLocationUpdates() {
        // The provider is enabled but the last known location is cleared, so the form has no fix
        // and has to register for updates.
        TestApp.loginAs("13900172008");
        gpsAt(116.30, 39.96);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Built directly instead of through open, so the test destroys it itself and tearDown does
        // not touch it again.
        ActivityController<AddAddressActivity> form = Robolectric.buildActivity(AddAddressActivity.class).setup();
        form.get().findViewById(R.id.iv_add_address_location).performClick();
        TestApp.idle();
        assertTrue(Launcher.answerPermissionPrompt(form.get(), true));
        // A registered listener proves the form was waiting for a fix when it is destroyed.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        form.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Deleting the default address and then picking a new default leaves exactly one starred
     * address.
     */
    @Test
    public void addressBookSetsADefaultAfterTheDefaultWasDeleted() {
        String phone = "13900172007";
        TestApp.loginAs(phone);
        // The numbers are province, city and area codes, the post code, and 1 for the default; the
        // third address is added as the default.
        addAddress("Chen Jie", "3 Hill Road", 110000, 110100, 110101, 100010, 0);
        addAddress("Sun Yu", "11 Pine Road", 440000, 440300, 440305, 518050, 0);
        addAddress("Ma Li", "4 Oak Road", 110000, 110100, 110108, 100080, 1);
        MainActivity main = myTab();
        tapIcon(mine(main), "Address book");
        AddressManagerActivity book = next(main, AddressManagerActivity.class);
        ListView list = book.findViewById(R.id.list_address);
        TestApp.waitFor("user.listAddress", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Rows follow the server's order, so the third row carries the default.
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.cb_set_default)).isChecked());

        row(list, 2).findViewById(R.id.img_delete_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave).performClick();
        TestApp.waitFor("user.deleteAddress", () -> list.getAdapter().getCount() == 2);
        row(list, 1).findViewById(R.id.cb_set_default).performClick();
        TestApp.waitFor("user.setDefaultAddress", () -> ((CheckBox) row(list, 1).findViewById(R.id.cb_set_default)).isChecked());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.cb_set_default)).isChecked());
        assertEquals(Arrays.asList("Chen Jie, 3 Hill Road, 100010", "Sun Yu, 11 Pine Road, 518050*"), TestApp.server().addresses(phone));
    }

    /**
     * The checkout picker marks the address in use, edits another, and returns the chosen one to
     * the checkout screen.
     */
    @Test
    public void checkoutAddressListEditsAndPicksAnAddress() {
        String phone = "13900172002";
        TestApp.loginAs(phone);
        SettleAccountActivity settle = checkoutWithTwoAddresses();
        // The checkout starts with the default address.
        assertTrue(TestApp.texts(settle.findViewById(R.id.vg_default_address)).contains("Chen Jie"));

        settle.findViewById(R.id.vg_default_address).performClick();
        AddressListActivity picker = next(settle, AddressListActivity.class);
        ListView list = picker.findViewById(R.id.list_address);
        TestApp.waitFor("user.listAddress", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Only the address in use has the selected mark.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_selected).getVisibility());
        assertTrue(TestApp.texts(row(list, 1)).contains("Sun Yu"));

        row(list, 1).findViewById(R.id.img_modify_address).performClick();
        AddAddressActivity edit = next(picker, AddAddressActivity.class);
        // The form rebuilds the region text from the saved province, city and area codes.
        assertEquals("Guangdong Shenzhen Nanshan", text(edit, R.id.tv_province_city_area));
        ((TextView) edit.findViewById(R.id.name)).setText("Sun Yue");
        edit.findViewById(R.id.done).performClick();
        // no ID photos: the app asks whether to go on without them
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave).performClick();
        // the form's region.listAll reply, still in flight, is taken for the save's and closes the form too
        TestApp.waitFor("user.editAddress", () -> edit.isFinishing() && TestApp.requestsInFlight().isEmpty());
        // The edit renames the second address on the server and leaves the default where it was.
        assertEquals(Arrays.asList("Chen Jie, 3 Hill Road, 100010*", "Sun Yue, 11 Pine Road, 518050"), TestApp.server().addresses(phone));
        resume(picker);
        TestApp.waitFor("user.listAddress", () -> TestApp.texts(row(list, 1)).contains("Sun Yue"));

        // Picking a row closes the picker and hands the address back to the waiting checkout
        // screen.
        list.performItemClick(row(list, 1), 1, list.getAdapter().getItemId(1));
        assertTrue(picker.isFinishing());
        String shown = TestApp.texts(settle.findViewById(R.id.vg_default_address));
        assertTrue(shown, shown.contains("Sun Yue") && shown.contains("11 Pine Road"));
    }

    /**
     * The test needs both rows laid out as list children (getChildCount() == 2) for the swipes,
     * which the tall screen set here allows.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void checkoutAddressListSwipeMenuSetsDefaultAndDeletes() {
        String phone = "13900172006";
        TestApp.loginAs(phone);
        SettleAccountActivity settle = checkoutWithTwoAddresses();
        settle.findViewById(R.id.vg_default_address).performClick();
        AddressListActivity picker = next(settle, AddressListActivity.class);
        ListView list = picker.findViewById(R.id.list_address);
        // The wait is on laid-out children rather than on the adapter, because swipeLeft and
        // getChildAt work on the rows on screen.
        TestApp.waitFor("user.listAddress", () -> list.getChildCount() == 2);

        // swiping a row open shows its menu: "Open" sets the default, "delete" deletes
        swipeLeft(list, 1);
        assertNotNull(find(list.getChildAt(1), "Open"));
        tapIcon(list.getChildAt(1), "Open");
        // "Open" sets the swiped row as default, seen as the star moving on the server.
        TestApp.waitFor("user.setDefaultAddress", () -> TestApp.server().addresses(phone).get(1).endsWith("*"));
        swipeLeft(list, 0);
        // The same swipe on the first row, then "delete", removes that address.
        tapIcon(list.getChildAt(0), "delete");
        TestApp.waitFor("user.deleteAddress", () -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Sun Yu, 11 Pine Road, 518050*"), TestApp.server().addresses(phone));
        assertTrue(TestApp.texts(row(list, 0)).contains("Sun Yu"));
        // Deleting from the menu keeps the picker open, unlike picking a row.
        assertFalse(picker.isFinishing());
    }

    /**
     * A welcome message leads to the coupon centre, where one coupon and then all are picked;
     * after one is used in an order, My coupons lists it under used only.
     */
    @Test
    public void couponCentrePicksOneAndAllThenMyCouponsTabs() {
        String phone = "13900172003";
        TestApp.loginAs(phone);
        MainActivity main = myTab();
        View mine = mine(main);
        TestApp.waitFor("user.listIndex", () -> find(mine, "Messages") != null);
        mine.findViewById(R.id.iv_message).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        ListView rows = ((LoadMoreListView) messages.findViewById(R.id.lv_message)).getRefreshableView();
        // The wait needs more adapter items than headers and footers, so at least one message row
        // exists.
        TestApp.waitFor("Message.listMessage", () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The first message row sits after the header views in the adapter.
        View welcome = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertTrue(TestApp.texts(welcome).contains("Welcome"));
        welcome.performClick();
        PickCouponPagerCenterActivity centre = next(messages, PickCouponPagerCenterActivity.class);
        ListView coupons = centre.findViewById(R.id.pick_coupon_list);
        // coupon() finds a row only once its coupon block is visible, so the wait covers the
        // centre's list being shown.
        TestApp.waitFor("Coupon.listCouponCenter", () -> coupon(coupons, "¥30 off Kanso") != null);
        String pick = RuntimeEnvironment.getApplication().getString(R.string.button_to_pick);
        String use = RuntimeEnvironment.getApplication().getString(R.string.button_to_use);
        assertEquals(pick, text(coupon(coupons, "¥30 off Kanso"), R.id.tv_btn_bg));

        coupon(coupons, "¥30 off Kanso").findViewById(R.id.tv_btn_bg).performClick();
        TestApp.waitFor("User.getCoupon", () -> use.equals(text(coupon(coupons, "¥30 off Kanso"), R.id.tv_btn_bg)));
        // couponUsed answers null for a coupon the user does not hold, FALSE for one held and
        // unused, TRUE for one used; picking one coupon leaves coupon 501 unheld.
        assertEquals(Boolean.FALSE, TestApp.server().couponUsed(phone, 502));
        assertNull(TestApp.server().couponUsed(phone, 501));
        assertEquals(pick, text(coupon(coupons, "¥50 off ¥500"), R.id.tv_btn_bg));

        // Picking all gives the user the remaining coupons, seen as their buttons turning to the
        // use label.
        centre.findViewById(R.id.tv_pick_all).performClick();
        TestApp.waitFor("User.getCouponList", () -> use.equals(text(coupon(coupons, "¥50 off ¥500"), R.id.tv_btn_bg)));
        assertEquals(Boolean.FALSE, TestApp.server().couponUsed(phone, 501));
        assertEquals(Boolean.FALSE, TestApp.server().couponUsed(phone, 503));

        // an order uses the Kanso coupon; My coupons shows it under "used"
        int aid = addAddress("Zhao Lin", "2 Elm Road", 310000, 310100, 310101, 200001, 1);
        addItem(1006);
        submitCart(aid, 502, "1006_");
        assertEquals(Boolean.TRUE, TestApp.server().couponUsed(phone, 502));
        tapIcon(mine, "My coupons");
        CouponActivity mineCoupons = next(main, CouponActivity.class);
        ListView list = ((LoadMoreListView) mineCoupons.findViewById(R.id.coupon_list)).getRefreshableView();
        // The unused tab lists the other coupons but not the used one.
        TestApp.waitFor("user.listCoupon", () -> rows(list).contains("¥50 off ¥500"));
        String unused = rows(list);
        assertTrue(unused, unused.contains("¥100 off Aurora") && !unused.contains("¥30 off Kanso"));
        mineCoupons.findViewById(R.id.tv_used).performClick();
        // Each tab switch reloads the list, so the wait is on the previous tab's coupon
        // disappearing.
        TestApp.waitFor("user.listCoupon", () -> !rows(list).contains("¥50 off ¥500"));
        assertTrue(rows(list), rows(list).contains("¥30 off Kanso"));
        mineCoupons.findViewById(R.id.tv_expired).performClick();
        TestApp.waitFor("user.listCoupon", () -> !rows(list).contains("¥30 off Kanso"));
        // No expired coupons leaves the list empty and shows the empty view.
        assertEquals(View.VISIBLE, mineCoupons.findViewById(R.id.vg_empty).getVisibility());
    }

    /**
     * A coupon already spent on an order is listed at a later checkout, but choosing it brings a
     * refusal toast and leaves it unapplied.
     */
    @Test
    public void pickingAUsedCouponAtCheckoutIsRefused() {
        String phone = "13900172004";
        TestApp.loginAs(phone);
        pickCoupon(502);
        int aid = addAddress("Ma Li", "4 Oak Road", 110000, 110100, 110108, 100080, 1);
        addItem(1006);
        // The first order spends coupon 502.
        submitCart(aid, 502, "1006_");
        // the night cream alone would fit the Kanso coupon (from ¥200), had it not been used
        addItem(1007);
        SettleAccountActivity settle = settleFromCart();
        settle.findViewById(R.id.rela_coupon).performClick();
        CouponActivity coupons = next(settle, CouponActivity.class);
        ListView list = ((LoadMoreListView) coupons.findViewById(R.id.coupon_list)).getRefreshableView();
        // Here only pending work is run, without waiting on a request name, before the list is
        // read.
        TestApp.idle();
        assertTrue(TestApp.texts(list).contains("¥30 off Kanso"));
        // Clicking the row at position 1 picks the used coupon.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // The picker shows the refusal toast and stays open, and the checkout's coupon row does
        // not take the coupon.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_pager_can_not_use), ShadowToast.getTextOfLatestToast());
        assertFalse(coupons.isFinishing());
        assertFalse(TestApp.texts(settle.findViewById(R.id.rela_coupon)).contains("¥30 off Kanso"));
    }

    /**
     * Products added through the app's requests show in the cart tab and carry over to the
     * checkout order list.
     */
    @Test
    public void cartFromTheCartTabSettles() {
        String phone = "13900172005";
        TestApp.loginAs(phone);
        addItem(1006);
        addItem(1003);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.iv_tab_cart).performClick();
        TestApp.idle();
        // The cart fragment's content group holds one view per cart line.
        ViewGroup content = fragment(main, ShoppingCartFragment.class).getView().findViewById(R.id.shopping_content);
        TestApp.waitFor("product.listCart", () -> TestApp.texts(content).contains("Bellwood oxford shirt"));
        assertTrue(TestApp.texts(content).contains("Dewleaf hydrating serum 30ml"));
        fragment(main, ShoppingCartFragment.class).getView().findViewById(R.id.linear_action).performClick();
        SettleAccountActivity settle = next(main, SettleAccountActivity.class);
        ListView order = settle.findViewById(R.id.lv_order);
        // The order list is filled by product.confirmCart once the checkout screen opens.
        TestApp.waitFor("product.confirmCart", () -> rows(order).contains("Bellwood oxford shirt"));
        assertTrue(rows(order), rows(order).contains("Dewleaf hydrating serum 30ml"));
    }

    /** Two addresses (Chen Jie's the default, then Sun Yu's) and product 1006 in the cart: the checkout of the cart. */
    private SettleAccountActivity checkoutWithTwoAddresses() {
        // The first address is the default and the checkout starts with it.
        addAddress("Chen Jie", "3 Hill Road", 110000, 110100, 110101, 100010, 1);
        addAddress("Sun Yu", "11 Pine Road", 440000, 440300, 440305, 518050, 0);
        addItem(1006);
        return settleFromCart();
    }

    /**
     * Opens the cart tab and goes to checkout, returning once the confirmed cart has shown the
     * bottom bar.
     */
    private SettleAccountActivity settleFromCart() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.iv_tab_cart).performClick();
        TestApp.idle();
        View cart = fragment(main, ShoppingCartFragment.class).getView();
        // The cart's content group gains children only after product.listCart answers.
        TestApp.waitFor("product.listCart", () -> ((ViewGroup) cart.findViewById(R.id.shopping_content)).getChildCount() > 0);
        cart.findViewById(R.id.linear_action).performClick();
        SettleAccountActivity settle = next(main, SettleAccountActivity.class);
        TestApp.waitFor("product.confirmCart", () -> settle.findViewById(R.id.bottom_bar).isShown());
        return settle;
    }

    /** The main screen after the splash, on the My tab. */
    private MainActivity myTab() {
        // A null intent opens the main screen as a launch would; the My tab is then selected.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.iv_tab_mine).performClick();
        TestApp.idle();
        return main;
    }

    /**
     * The My tab's root view, searched by text in tapIcon and find.
     */
    private static View mine(MainActivity main) {
        return fragment(main, MyTabFragment.class).getView();
    }

    /**
     * Returns the first attached fragment of that type and fails the test if there is none.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps an icon of the My tab's grid by its title. */
    private static void tapIcon(View mine, String title) {
        // The icon titles arrive with user.listIndex, so the title is waited for first.
        TestApp.waitFor("the My tab icons", () -> find(mine, title) != null);
        View icon = find(mine, title);
        // The matched title is usually a text inside the icon; the loop climbs to the nearest
        // clickable ancestor, which holds the click listener.
        while (!icon.isClickable()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        TestApp.idle();
    }

    /**
     * Depth-first search for a visible TextView with exactly that text; a hidden view hides its
     * whole subtree, and the first match in child order wins.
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

    /** A finger swiping a shown row of the list from right to left. */
    private static void swipeLeft(ListView list, int child) {
        // All events share the same down time, with event times 30 ms apart and the up at 200 ms,
        // so the list reads them as one gesture.
        long t = SystemClock.uptimeMillis();
        View row = list.getChildAt(child);
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger goes down at 90% of the list's width, halfway down the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 15% each bring the finger to 75%, 60%, 45%, 30% and then 15% of the
            // width.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, list.getWidth() * (0.9f - i * 0.15f), y, 0));
        }
        // Lifting at 15% ends a leftward swipe of three quarters of the width.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, list.getWidth() * 0.15f, y, 0));
        TestApp.idle();
    }

    /** A row of a list, drawn by its adapter. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, bound and wired like the shown
        // one but not the same view; it serves for reading and clicking, not for touch events.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of all rows of a list, drawn by its adapter. */
    private static String rows(ListView list) {
        // One line per row, in adapter order, so a contains check can cover the whole list.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(TestApp.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    /** The coupon centre's row of the coupon with that name, or null. */
    private static View coupon(ListView list, String name) {
        // A row whose coupon block is hidden never matches, even when its name field holds the
        // text.
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View v = rows.getView(i, null, list);
            if (name.equals(text(v, R.id.tv_coupon_name)) && v.findViewById(R.id.rela_coupon).getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    /** The phone has GPS on and a fix there. */
    private static void gpsAt(double longitude, double latitude) {
        // The shadowed location manager gets GPS enabled and a last known fix at that longitude
        // and latitude.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Settings.Secure asks the system location service, which Robolectric answers with "off"
        ILocationManager service = (ILocationManager) Proxy.newProxyInstance(ILocationManager.class.getClassLoader(), new Class<?>[]{ILocationManager.class},
                (proxy, method, args) -> method.getName().equals("isProviderEnabledForUser") && lm.isProviderEnabled((String) args[0]));
        // The proxy is registered as the binder behind Context.LOCATION_SERVICE, so system-level
        // checks see GPS on too.
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class, service);
    }

    /** Saves the frame on the crop screen the app opened and hands its answer back. */
    private void crop(Activity screen) {
        // The crop screen is the next activity the form started for a result; its intent is used
        // to open it and then to route the answer back.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropScreen = open(CropImageActivity.class, crop.intent);
        // right_action saves the frame, after which the crop screen finishes with its result.
        cropScreen.findViewById(R.id.right_action).performClick();
        TestApp.waitFor("the crop", cropScreen::isFinishing);
        // The crop's result code and intent are delivered to the form as onActivityResult would
        // deliver them.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    /** An address of the user's, saved through the app's address requests; returns its aid. */
    static int addAddress(String name, String street, int province, int city, int county, int post, int isDefault) {
        // One-element arrays let the anonymous callbacks hand their result back to this method.
        final JSONObject[] saved = {null};
        new UserAddressInteractor(RuntimeEnvironment.getApplication(), new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String method, String json, String ver) {
                try {
                    saved[0] = new JSONObject(json);
                } catch (Exception e) {
                    // A reply that is not JSON fails the test with the reply text as the message.
                    throw new AssertionError(json, e);
                }
            }

            @Override
            public void responseError(String method, VolleyError error) {
                // Any error reply fails the test at once rather than leaving the wait to time out.
                throw new AssertionError(method, error);
            }
        }).editAddress(0, name, "13900172099", ID, province, city, county, street, post, isDefault, null, null, null, null, null, null);
        TestApp.waitFor("user.editAddress", () -> saved[0] != null);
        return saved[0].optJSONObject("result").optInt("aid");
    }

    /** An earlier order of those cart lines with that coupon, submitted through the app's checkout requests. */
    private static void submitCart(int aid, int cid, String line) {
        // The order is paid by alipay with coupon cid and one cart line; the reply must report
        // errCode 200 for the seeding to count.
        final String[] reply = {null};
        new SettleAccountInteractor(RuntimeEnvironment.getApplication(), new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String method, String json, String ver) {
                reply[0] = json;
            }

            @Override
            public void responseError(String method, VolleyError error) {
                throw new AssertionError(method, error);
            }
        }).submitCart(aid, "alipay", cid, new JSONArray().put(line), new JSONArray());
        TestApp.waitFor("product.submitCart", () -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("\"errCode\":200"));
    }

    private static void pickCoupon(int cid) {
        // The wait ends on onFinish and checks no result; the tests confirm the pick through the
        // server or the screens.
        final boolean[] done = {false};
        ApiRequestManager.getInstance().add(new ApiRequest(AddressCouponJobsTest.class, new GetCouponRequest(cid, 0)) {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        TestApp.waitFor("User.getCoupon", () -> done[0]);
    }

    private static void addItem(int pid) {
        final boolean[] done = {false};
        // Quantity is 1; product 1003 is added with the spec "303_402", every other product with
        // an empty spec.
        ApiRequestManager.getInstance().add(new ApiRequest(AddressCouponJobsTest.class, new AddItemRequest(pid, 1, pid == 1003 ? "303_402" : "")) {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        TestApp.waitFor("product.addItem", () -> done[0]);
    }

    /** The user comes back to a screen. */
    private void resume(Activity screen) {
        // Pause then resume replays the user coming back; a screen not opened through open is not
        // found, and only pending work runs.
        for (ActivityController<?> c : screens) {
            if (c.get() == screen) {
                c.pause().resume();
            }
        }
        TestApp.idle();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before the test touches it;
        // the controller is recorded for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The screen {@code from} started last, closed with the others after the test. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen is opened once; a
        // missing or different screen fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static String text(Activity screen, int id) {
        // Reads a view expected to be a TextView; any other view type fails with a cast error.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
