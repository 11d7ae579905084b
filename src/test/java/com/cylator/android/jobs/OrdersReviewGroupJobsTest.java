/*
 * Drives the order list, order detail, ID card upload, order review and group-buy flows end to end
 * under Robolectric, with TestApp's server holding the orders, charges and comments that the
 * assertions read back. Each test logs in and builds its addresses, orders and payments through
 * the app's own interactors and requests (address, order, pay, receivedOrder, topUp). It then
 * opens real activities, taps their views and follows each started intent with TestApp.next.
 * Asynchronous replies are awaited with TestApp.waitFor on a visible effect. Interactor replies
 * land in a one-slot String array that callback fills and result drains, so each reply must be
 * read before the next request on the same array.
 */
package com.cylator.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.AddItemRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.SettleAccountInteractor;
import com.cylator.android.modle.UserAddressInteractor;
import com.cylator.android.modle.UserOrderInteractor;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.start.Launcher;
import com.cylator.android.ui.activity.CropImageActivity;
import com.cylator.android.ui.activity.EditOrderCommentActivity;
import com.cylator.android.ui.activity.GroupListActivity;
import com.cylator.android.ui.activity.GroupOrderDetailActivity;
import com.cylator.android.ui.activity.PayOrderActivity;
import com.cylator.android.ui.activity.PaySuccessActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.ui.activity.SchemeCenterActivity;
import com.cylator.android.ui.activity.SettleAccountActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.OrdeFinishRecommendActivity;
import com.cylator.android.ui.activity.OrderDetailActivity;
import com.cylator.android.ui.activity.PhotoFilterActivity;
import com.cylator.android.ui.activity.TakePhotoActivity;
import com.cylator.android.ui.activity.UpLoadIDCardAvtivity;
import com.cylator.android.ui.activity.UserOrderActivity;
import com.cylator.android.ui.activity.WebViewActivity;
import com.cylator.android.widget.LoadMoreListView;
import com.cylator.android.widget.MainBannerImageBanner;
import com.cylator.android.widget.MainBannerOrderBanner;
import com.cylator.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.cylator.android.widget.pulltorefresh.PinnedPullToRefreshGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, reviewing an order and group buy against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersReviewGroupJobsTest {
    /**
     * JUnit runs this before every test method, so each test's own logins and orders are made on
     * top of TestApp.reset.
     */
    @Before
    public void freshInstall() {
        TestApp.reset();
    }

    /**
     * One user with two orders: a two-product order left unpaid and a one-product order paid and
     * shipped. Only the shipped order waits for receipt, so that list holds one row, while all
     * orders holds two.
     */
    @Test
    public void myOrdersListDetailCancelAndReceipt() throws Exception {
        String phone = "13900190001";
        TestApp.loginAs(phone);
        // Each argument is a product id and an attribute joined by an underscore, as order splits
        // them: "1002_413" is product 1002 with attribute 413.
        String unpaid = order("1006_", "1007_");
        String shipped = order("1002_413");
        pay(shipped);
        TestApp.server().shipOrder("CY" + shipped);

        // setup() runs create, start, resume and visible, so the tab views can be clicked at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_tab_mine).performClick();
        // Lets the work posted by the tab switch run before the order entries on the mine page are
        // tapped.
        TestApp.idle();
        main.findViewById(R.id.rela_waiting_receive).performClick();
        UserOrderActivity waiting = TestApp.next(main, UserOrderActivity.class);
        ListView rows = orderRows(waiting, 1);
        // Position getHeaderViewsCount() is the first data row; a null convertView makes the
        // adapter inflate and bind a fresh row.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        String shown = TestApp.texts(row);
        assertTrue(shown, shown.contains("CY" + shipped) && shown.contains("Aurora leather sandals"));

        // logistics: the tracking page with the user's session
        row.findViewById(R.id.tv_logistics).performClick();
        Intent web = shadowOf(waiting).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The tracking link must carry the current uid and skey as query parameters and the
        // CY-prefixed order number as its fragment.
        assertTrue(url, url.endsWith("/track?uid=" + AppSettings.getInstance().getUid() + "&skey=" + AppSettings.getInstance().getSkey() + "#CY" + shipped));

        // confirm receipt
        row.findViewById(R.id.tv_finish).performClick();
        confirmDialog();
        OrdeFinishRecommendActivity finished = TestApp.next(waiting, OrdeFinishRecommendActivity.class);
        // The recommendation screen opens before the reply arrives; the server status reaching 4
        // shows that Order.finishOrder was answered.
        TestApp.waitFor("Order.finishOrder", () -> TestApp.server().orderStatus("CY" + shipped) == 4);
        assertTrue(TestApp.texts(finished.getWindow().getDecorView()).contains(string(R.string.button_trade_success)));

        // all orders: the unpaid one's detail, copy its number, cancel it
        main.findViewById(R.id.rela_order_all).performClick();
        UserOrderActivity all = TestApp.next(main, UserOrderActivity.class);
        ListView allRows = orderRows(all, 2);
        // The +1 skips the first data row, because the unpaid order is expected in the second row
        // of the all-orders list.
        View first = allRows.getAdapter().getView(allRows.getHeaderViewsCount() + 1, null, allRows);
        assertTrue(TestApp.texts(first), TestApp.texts(first).contains("CY" + unpaid));
        first.findViewById(R.id.rela_order_title).performClick();
        OrderDetailActivity detail = TestApp.next(all, OrderDetailActivity.class);
        TestApp.waitFor("order.getOrderDetail", () -> ("CY" + unpaid).equals(text(detail, R.id.tv_orderNum)));
        // After the number is bound, this waits for every request, the gift lookup among them, so
        // iv_gift is read after its reply and not in its layout state.
        TestApp.waitFor("User.getGift", () -> TestApp.requestsInFlight().isEmpty());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_gift).getVisibility());
        String detailShown = TestApp.texts(detail.getWindow().getDecorView());
        assertTrue(detailShown, detailShown.contains("Dewleaf night cream 50ml") && detailShown.contains("Lin Qiao"));
        detail.findViewById(R.id.tv_copy_orderNum).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CY" + unpaid, clip.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.tv_pay).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the bare oid, without the CY prefix that the orderNumber extra for
        // the detail screen carries.
        assertEquals(unpaid, pay.getStringExtra("oid"));

        // the ID card for customs: number, front photo from the camera, cropped, uploaded
        UpLoadIDCardAvtivity idCard = idCardFrontFromCamera(detail);
        // The front tap ended in an ACTION_IMAGE_CAPTURE started for a result; its EXTRA_OUTPUT
        // uri is where the picture has to be written.
        ShadowActivity.IntentForResult camera = shadowOf(idCard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        writePhoto(idCard, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // RESULT_OK with an empty intent, as a camera that wrote to EXTRA_OUTPUT answers; the
        // screen then starts the crop that crop() plays.
        shadowOf(idCard).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        crop(idCard);
        // The front ImageView only gets a drawable once Tool.uploadPrivatePic has answered, so a
        // non-null drawable marks the upload done.
        TestApp.waitFor("Tool.uploadPrivatePic", () -> ((ImageView) idCard.findViewById(R.id.frontage)).getDrawable() != null);
        idCard.findViewById(R.id.tv_done).performClick();
        TestApp.waitFor("Order.editOrderIdcard", idCard::isFinishing);
        assertEquals("ID card saved", ShadowToast.getTextOfLatestToast());
        // The saved array holds the card number first and the front picture second; the front must
        // be a private upload.
        String[] saved = TestApp.server().orderIdCard("CY" + unpaid);
        assertEquals("11010519491231002X", saved[0]);
        assertTrue(saved[1], saved[1].contains("private"));

        // Cancelling the unpaid order has to finish the detail screen and move the server's status
        // for it to 5.
        detail.findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        TestApp.waitFor("order.cancelOrder", detail::isFinishing);
        assertEquals(string(R.string.toast_cancel_order_success), ShadowToast.getTextOfLatestToast());
        assertEquals(5, TestApp.server().orderStatus("CY" + unpaid));

        // no red packet on the unpaid and the cancelled order's detail; the paid one's shows it
        assertEquals(View.GONE, giftIconOnDetail(unpaid));
        // Looking up the cancelled order's gift must raise no share refusal toast.
        assertFalse(ShadowToast.showedToast("Only a paid order can be shared"));
        // The received order, unlike the other, shows the gift icon once its lookup answers.
        assertEquals(View.VISIBLE, giftIconOnDetail(shipped));
    }

    /**
     * A row view first bound to the cancelled order is passed back as convertView for the unpaid
     * order, and its bottom bar must no longer open the cancelled order's tracking.
     */
    @Test
    public void checksAnOrderRowShownAgainForAnotherOrder() throws Exception {
        TestApp.loginAs("13900190006");
        String cancelled = order("1006_");
        String[] reply = {null};
        // Cancelled through the interactor and not the UI, so the list opens with it already
        // cancelled; the wait ends on any reply, success or error.
        new UserOrderInteractor(RuntimeEnvironment.getApplication(), callback(reply)).cancelOrder("CY" + cancelled);
        TestApp.waitFor("order.cancelOrder", () -> reply[0] != null);
        String unpaid = order("1007_");
        UserOrderActivity all = Robolectric.buildActivity(UserOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserOrderActivity.class)).setup().get();
        ListView rows = orderRows(all, 2);

        // the cancelled order's row (its status only: the bottom opens its tracking), then the list scrolls and
        // the same row view shows the unpaid order
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        // The same view object goes back as convertView for the first data row, where the unpaid
        // order is.
        row = rows.getAdapter().getView(rows.getHeaderViewsCount(), row, rows);
        assertTrue(TestApp.texts(row), TestApp.texts(row).contains("CY" + unpaid));
        row.findViewById(R.id.rela_order_bottom).performClick();
        // A null next intent shows that no tracking page was started from the rebound row.
        assertEquals(null, shadowOf(all).getNextStartedActivity());
    }

    /** Check: the home card of an unpaid order opens that order and offers no review. */
    @Test
    public void checksTheHomeOrderCardOfAnUnpaidOrder() throws Exception {
        // A new user with one unpaid order, so the home order banner holds that order alone.
        TestApp.loginAs("13900190010");
        String unpaid = order("1006_");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 12 of the home feed is the row whose view holds maintab_order_banner.
        StartShellHomeJobsTest.waitForHome(main);
        // onCreateItemView(0) builds the first card the banner would page in, without waiting for
        // the pager to lay it out.
        View card = ((MainBannerOrderBanner) StartShellHomeJobsTest.row(main, 12).findViewById(R.id.maintab_order_banner)).onCreateItemView(0);
        assertEquals(View.GONE, card.findViewById(R.id.tv_comment_order).getVisibility());
        card.findViewById(R.id.rela_order_content).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card passes the CY-prefixed number under orderNumber, the same extra the detail
        // screen is opened with elsewhere.
        assertEquals("CY" + unpaid, detail.getStringExtra("orderNumber"));
    }

    /**
     * Taps the back picture while the front's upload is still in flight; the saved card must keep
     * that upload as the front and leave the back without it.
     */
    @Test
    public void checksIdCardBackTappedWhileTheFrontPhotoUploads() throws Exception {
        TestApp.loginAs("13900190007");
        String oid = order("1006_");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNumber", "CY" + oid)).setup().get();
        TestApp.waitFor("order.getOrderDetail", () -> ("CY" + oid).equals(text(detail, R.id.tv_orderNum)));
        UpLoadIDCardAvtivity idCard = idCardFrontFromCamera(detail);
        TestApp.camera(idCard);
        crop(idCard);

        // the back tapped before the front photo's upload has answered: the photo stays the front
        idCard.findViewById(R.id.opposite).performClick();
        // Waiting for no requests in flight lets the upload reply arrive after the back was
        // tapped, which is the order of events under test.
        TestApp.waitFor("Tool.uploadPrivatePic", () -> TestApp.requestsInFlight().isEmpty());
        idCard.findViewById(R.id.tv_done).performClick();
        TestApp.waitFor("Order.editOrderIdcard", idCard::isFinishing);
        String[] saved = TestApp.server().orderIdCard("CY" + oid);
        assertTrue(saved[1], saved[1].contains("private"));
        // saved[1] is the front and saved[2] the back; only the front may hold the private upload.
        assertFalse(saved[2], saved[2].contains("private"));
    }

    /**
     * The order detail's ID card screen, the number filled in; its front tapped, the storage and camera permissions
     * granted, and "take a photo" chosen: the camera it starts is next.
     */
    private static UpLoadIDCardAvtivity idCardFrontFromCamera(OrderDetailActivity detail) throws Exception {
        // Opens the ID card screen from the order detail; the number is filled in first, so later
        // done taps have something to save.
        detail.findViewById(R.id.group_go_upload_idCard).performClick();
        UpLoadIDCardAvtivity idCard = TestApp.next(detail, UpLoadIDCardAvtivity.class);
        ((EditText) idCard.findViewById(R.id.ed_id_card_number)).setText("11010519491231002X");
        // Storage is granted and the external folders set before the front tap, so the camera's
        // output uri can be made and resolved.
        deviceStorage();
        idCard.findViewById(R.id.frontage).performClick();
        // The front tap posts its permission request; idling lets the prompt appear before it is
        // answered.
        TestApp.idle();
        // Repeats until answerPermissionPrompt returns false, granting each prompt in turn.
        while (Launcher.answerPermissionPrompt(idCard, true)) {
            // storage, then the camera
        }
        // The picture source chooser is the latest dialog; its take-photo button starts the camera
        // that callers read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        return idCard;
    }

    /** Plays the crop screen the ID card screen started: "done" tapped, its result handed back. */
    private static void crop(UpLoadIDCardAvtivity idCard) {
        // The crop activity is built from the exact intent the ID screen started, so it gets the
        // same source and extras.
        ShadowActivity.IntentForResult cropping = shadowOf(idCard).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        // right_action is the crop's done button; waiting for isFinishing covers any saving it
        // does first.
        crop.findViewById(R.id.right_action).performClick();
        TestApp.waitFor("the cropped photo", crop::isFinishing);
        // Handing the crop's own result code and intent back is what lets the ID screen go on to
        // upload; without it the front stays empty.
        shadowOf(idCard).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /**
     * Builds a new detail screen for each call, so the two orders checked by the first test are
     * read independently.
     */
    private static int giftIconOnDetail(String oid) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNumber", "CY" + oid)).setup().get();
        TestApp.waitFor("order.getOrderDetail", () -> ("CY" + oid).equals(text(detail, R.id.tv_orderNum)));
        // Every request must be answered, the gift lookup included, before the visibility is
        // returned.
        TestApp.waitFor("User.getGift", () -> TestApp.requestsInFlight().isEmpty());
        return detail.findViewById(R.id.iv_gift).getVisibility();
    }

    /**
     * One received two-product order reviewed from the order list: a rating, text on both rows and
     * a camera photo on the first.
     */
    @Test
    public void reviewAReceivedOrderWithRatingTextAndPhoto() throws Exception {
        String phone = "13900190002";
        TestApp.loginAs(phone);
        // Paid, shipped and received, so the order list offers the review button.
        String oid = receivedOrder("1006_", "1007_");
        // Storage is set up before the camera, so the photo's FileProvider uri resolves to a file.
        deviceStorage();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_tab_mine).performClick();
        TestApp.idle();
        main.findViewById(R.id.rela_order_all).performClick();
        UserOrderActivity orders = TestApp.next(main, UserOrderActivity.class);
        ListView rows = orderRows(orders, 1);
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_comment).getVisibility());
        row.findViewById(R.id.tv_comment).performClick();
        EditOrderCommentActivity review = TestApp.next(orders, EditOrderCommentActivity.class);

        // reviewRow inflates a new row from the adapter on each call; the server later holds the
        // texts typed here, so edits on these views are what the submit sends.
        View serum = reviewRow(review, 0);
        View cream = reviewRow(review, 1);
        ((RatingBar) serum.findViewById(R.id.rb_item_star)).setRating(3);
        ((EditText) serum.findViewById(R.id.et_edit_comment)).setText("Light and soaks in fast");
        ((EditText) cream.findViewById(R.id.et_edit_comment)).setText("Rich but not greasy");
        // The big add-photo button on the first row opens TakePhotoActivity, which takePhoto plays
        // through.
        serum.findViewById(R.id.iv_add_photo_big).performClick();
        takePhoto(review);
        // The first row's counter reads 1/3 once Tool.uploadPic has answered; the row is rebuilt
        // on every poll, since a row fetched earlier would keep its old text.
        TestApp.waitFor("Tool.uploadPic", () -> "1/3".equals(((TextView) reviewRow(review, 0).findViewById(R.id.tv_selected_num_desc)).getText().toString()));

        review.findViewById(R.id.comment_action).performClick();
        TestApp.waitFor("Comment.postMultiComment", review::isFinishing);
        assertEquals(string(R.string.toast_order_comment_success), ShadowToast.getTextOfLatestToast());
        // Submitting finishes both the review screen and the order list behind it.
        assertTrue(orders.isFinishing());
        // Only the first product's comment carries the photo.
        assertEquals(1, TestApp.server().commentPhotos(phone, "Light and soaks in fast").size());
        assertEquals(0, TestApp.server().commentPhotos(phone, "Rich but not greasy").size());
    }

    /**
     * Group buy from the home carousel, paid from the purse, then found under my group buys; a
     * second group is opened alone and paid with WeChat, and a second user joins it through the
     * invite link.
     */
    @Test
    public void groupBuyFromTheHomeBannerMyGroupsAndTheGroupOrder() throws Exception {
        String phone = "13900190005";
        TestApp.loginAs(phone);
        address();
        // The purse is filled before buying so the group checkout can be paid from it.
        topUp(300);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 7 of the carousel jumps to the group buys; the jump is started from the application
        // context, so its intent is read from the application's shadow.
        tapHomeBanner(main, 7); // "Group buys"
        Intent jump = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), jump.getComponent().getClassName());
        // The controller is kept so the screen's lifecycle can be replayed when the user comes
        // back to it.
        ActivityController<GroupListActivity> groupsScreen = Robolectric.buildActivity(GroupListActivity.class, jump).setup();
        GroupListActivity groups = groupsScreen.get();
        ViewGroup tabs = groups.findViewById(R.id.tab_group_bottom);
        // Tab 1 selects the pager page whose list groupList(groups, 1) reads.
        tabs.getChildAt(1).performClick();
        TestApp.idle();
        ListView items = groupList(groups, 1);
        // More rows than headers and footers means the group index has loaded at least one item.
        TestApp.waitFor("Group.listGroupIndex", () -> items.getAdapter().getCount() > items.getHeaderViewsCount() + items.getFooterViewsCount());
        View item = items.getAdapter().getView(items.getHeaderViewsCount(), null, items);
        String shown = TestApp.texts(item);
        assertTrue(shown, shown.contains("Dewleaf hydrating serum 30ml") && shown.contains("Sold 0 in groups"));

        item.findViewById(R.id.vg_root).performClick();
        ProductDetailEvoActivity detail = TestApp.next(groups, ProductDetailEvoActivity.class);
        // the group buy button is visible in the layout already: wait for its price
        TestApp.waitFor("Group.getGroupItem", () -> "¥199.00".equals(text(detail, R.id.tv_group_price_bottom)));
        // The group buy button is checked only after its price is bound.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vg_group_buy).getVisibility());
        detail.findViewById(R.id.vg_group_buy).performClick();
        SettleAccountActivity settle = TestApp.next(detail, SettleAccountActivity.class);
        ListView lines = settle.findViewById(R.id.lv_order);
        // rowTexts joins every checkout row, so the product name and then the price can be found
        // in it.
        TestApp.waitFor("Group.buyGroupItem", () -> rowTexts(lines).contains("Dewleaf hydrating serum 30ml"));
        assertTrue(rowTexts(lines), rowTexts(lines).contains("199.00"));
        settle.findViewById(R.id.linear_action).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still read it
        // with getNextStartedActivity.
        TestApp.waitFor("Group.submitBuyGroupItem", () -> shadowOf(settle).peekNextStartedActivity() != null);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(settle).getNextStartedActivity().getComponent().getClassName());
        // 300 - 199 - 20 = 81 must be left in the purse, compared within 0.001.
        assertEquals(300 - 199 - 20, TestApp.server().purseBalance(phone), 0.001);
        // Index 0 of orderNumbers is taken as the order just placed; the second purchase is read
        // the same way.
        String oid = TestApp.server().orderNumbers(phone).get(0);
        assertEquals(2, TestApp.server().orderStatus("CY" + oid));

        // back on the group buys, my group buys: the group order, one more buyer wanted
        groupsScreen.pause().stop().restart().start().resume();
        tabs.getChildAt(2).performClick();
        TestApp.idle();
        ListView mine = groupList(groups, 2);
        // The adapter can still be null before the first reply, hence the null check ahead of the
        // count.
        TestApp.waitFor("order.listOrderByStatus", () -> mine.getAdapter() != null && mine.getAdapter().getCount() > mine.getHeaderViewsCount() + mine.getFooterViewsCount());
        View row = mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine);
        String rowShown = TestApp.texts(row);
        assertTrue(rowShown, rowShown.contains("CY" + oid) && rowShown.contains("Dewleaf hydrating serum 30ml"));
        // One more buyer is needed to fill the group.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_group_need_num)).getText().toString());

        // the product of the group order: the group's detail again; bought alone there, paid with WeChat, a group of its own
        installWeChat();
        ((ViewGroup) row.findViewById(R.id.list_order)).getChildAt(0).performClick();
        // The tapped product reopens the group detail; buying alone there opens a group of its
        // own, also wanting one more buyer.
        GroupOrderDetailActivity groupOrder = buyAloneAndPayWithWeChat(TestApp.next(groups, ProductDetailEvoActivity.class));
        assertEquals("1", text(groupOrder, R.id.tv_need_num));
        String second = TestApp.server().orderNumbers(phone).get(0);
        assertEquals(2, TestApp.server().orderStatus("CY" + second));

        // invite: the group's QR card to share
        groupOrder.findViewById(R.id.tv_call_group).performClick();
        // The share card fragment is added under the share_qrcode tag once the product picture has
        // loaded.
        TestApp.waitFor("the product picture", () -> groupOrder.getSupportFragmentManager().findFragmentByTag("share_qrcode") != null);

        // a friend opens the invite (the group jump link WeChat hands to the app) and buys there: the group is full with both
        TestApp.loginAs("13900190008");
        address();
        // leaderOid is the first user's second order; the JSON is URL-encoded into the params
        // query of the app's scheme link.
        String json = "{\"type\":27,\"groupId\":801,\"pid\":\"1006\",\"leaderOid\":" + second + "}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cylator://openapp?params=" + URLEncoder.encode(json, "UTF-8")));
        // The scheme screen opens MainActivity first; the product detail intent is then started
        // from the application.
        TestApp.next(Robolectric.buildActivity(SchemeCenterActivity.class, link).setup().get(), MainActivity.class);
        Intent toDetail = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GroupOrderDetailActivity joined = buyAloneAndPayWithWeChat(Robolectric.buildActivity(ProductDetailEvoActivity.class, toDetail).setup().get());
        // Zero more buyers needed: the group is full, and both users' names appear among its
        // members.
        assertEquals("0", text(joined, R.id.tv_need_num));
        String members = TestApp.texts(joined.findViewById(R.id.liner_user_info));
        assertTrue(members, members.contains("User0005") && members.contains("User0008"));
    }

    /** On the group's detail, "Buy alone", then the checkout submitted and paid with WeChat: the group order the pay result opens. */
    private static GroupOrderDetailActivity buyAloneAndPayWithWeChat(ProductDetailEvoActivity detail) throws Exception {
        // vg_single_buy is shown only once Group.getGroupItem has answered.
        TestApp.waitFor("Group.getGroupItem", () -> detail.findViewById(R.id.vg_single_buy).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.vg_single_buy).performClick();
        SettleAccountActivity settle = TestApp.next(detail, SettleAccountActivity.class);
        TestApp.waitFor("Group.buyGroupItem", () -> rowTexts(settle.findViewById(R.id.lv_order)).contains("Dewleaf hydrating serum 30ml"));
        return submitAndPayWithWeChat(settle);
    }

    /** Submits the group checkout and pays it with WeChat, WeChat answering paid: the group order the pay result opens. */
    private static GroupOrderDetailActivity submitAndPayWithWeChat(SettleAccountActivity settle) throws Exception {
        settle.findViewById(R.id.linear_action).performClick();
        TestApp.waitFor("Group.submitBuyGroupItem", () -> shadowOf(settle).peekNextStartedActivity() != null);
        // The submit's reply opens the pay screen; the peek in the wait leaves that intent for
        // TestApp.next.
        PayOrderActivity pay = TestApp.next(settle, PayOrderActivity.class);
        // The WeChat option is shown only after user.listChargeInfo has listed the payment
        // channels.
        TestApp.waitFor("user.listChargeInfo", () -> pay.findViewById(R.id.vg_weixin).isShown());
        pay.findViewById(R.id.vg_weixin).performClick();
        // Lets 1.6 s of real time pass; idling the looper would only advance Robolectric's
        // scheduler clock.
        Thread.sleep(1600);
        pay.findViewById(R.id.vg_pay).performClick();
        // The server marks the charge paid, found from the prepay id in the request sent to
        // WeChat, before WeChat's answer reaches the app.
        TestApp.server().confirmCharge(chargeIdOf(waitForWeChat()));
        // errCode 0 is the paid answer; the entry activity then opens the pay success screen.
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(0)).setup().get();
        PaySuccessActivity success = TestApp.next(answer, PaySuccessActivity.class);
        // Advances the main looper's clock by 1.1 s so work the success screen posted with a delay
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestApp.waitFor("User.finishCharge", success::isFinishing);
        GroupOrderDetailActivity groupOrder = TestApp.next(success, GroupOrderDetailActivity.class);
        // The group order is returned only after its product title is bound, so callers can read
        // its other fields at once.
        TestApp.waitFor("Group.getGroupOrderInfo", () -> "Dewleaf hydrating serum 30ml".equals(text(groupOrder, R.id.tv_product_title)));
        return groupOrder;
    }

    /**
     * A payment goes through after the order was shown as unpaid; cancelling from the list and
     * then from the detail must both be refused and the order stays paid.
     */
    @Test
    public void checksCancellingAnOrderAlreadyPaid() throws Exception {
        TestApp.loginAs("13900190003");
        String oid = order("1006_");
        // A charge exists but is not confirmed, so both screens still treat the order as unpaid
        // and offer to cancel.
        int chargeId = unconfirmedCharge(oid);
        // index 1 opens the order list on its second tab, where this order is the only row.
        Intent toPay = new Intent(RuntimeEnvironment.getApplication(), UserOrderActivity.class).putExtra("index", 1);
        UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class, toPay).setup().get();
        ListView rows = orderRows(orders, 1);
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(orders, OrderDetailActivity.class).putExtra("orderNumber", "CY" + oid)).setup().get();
        // the pay row is visible in the layout already: wait for the order itself
        TestApp.waitFor("order.getOrderDetail", () -> ("CY" + oid).equals(text(detail, R.id.tv_orderNum)));
        // The pay row is visible, showing the detail still treats the order as unpaid.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vg_pay).getVisibility());

        // WeChat's payment goes through while both screens still offer to cancel
        TestApp.server().confirmCharge(chargeId);
        // Both cancels go out after the charge was confirmed, so the server has to refuse them.
        row.findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        // (the detail's share gift reply may toast in between)
        TestApp.waitFor("the refusal", () -> ShadowToast.showedToast("Only an unpaid order can be cancelled"));
        // Clears the recorded toasts, so the detail's failure toast below is checked on its own.
        ShadowToast.reset();
        detail.findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        // The detail screen finishes even though its cancel is refused.
        TestApp.waitFor("the refusal", detail::isFinishing);
        assertTrue(ShadowToast.showedToast(string(R.string.toast_cancel_order_failed)));
        // Status 2 is the paid status this file sees after every confirmed charge.
        assertEquals(2, TestApp.server().orderStatus("CY" + oid));
    }

    /**
     * After a refused cancel, scrolling to the end of the order list must not list the order a
     * second time.
     */
    @Test
    public void checksScrollingToTheEndAfterACancelRefused() throws Exception {
        TestApp.loginAs("13900190009");
        String oid = order("1006_");
        int chargeId = unconfirmedCharge(oid);
        UserOrderActivity all = Robolectric.buildActivity(UserOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserOrderActivity.class)).setup().get();
        ListView rows = orderRows(all, 1);
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // Confirmed only now, after the row was bound as unpaid, so the cancel tapped next is
        // refused.
        TestApp.server().confirmCharge(chargeId);
        row.findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        TestApp.waitFor("the refusal", () -> ShadowToast.showedToast("Only an unpaid order can be cancelled"));

        // scrolled to the end: the next page holds nothing, the order is listed once
        LoadMoreListView pull = all.findViewById(R.id.list_products);
        // First visible 0 with a visible count equal to the total reports the last row as on
        // screen, as at the end of the list.
        pull.onScroll(rows, 0, rows.getCount(), rows.getCount());
        // The idle scroll state comes after it; the test then waits for the page request this
        // leads to.
        pull.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestApp.waitFor("order.listOrderByStatus", () -> TestApp.requestsInFlight().isEmpty());
        // One data row left, headers and footers not counted.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    /**
     * A review submitted empty, then with one of two products filled and no photo.
     */
    @Test
    public void checksReviewWithNothingFilledThenPartlyFilled() throws Exception {
        String phone = "13900190004";
        TestApp.loginAs(phone);
        String oid = receivedOrder("1006_", "1007_");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNumber", "CY" + oid)).setup().get();
        // the review button and its row are visible in the layout already: wait for the order itself
        TestApp.waitFor("order.getOrderDetail", () -> ("CY" + oid).equals(text(detail, R.id.tv_orderNum)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_comment_order).getVisibility());
        // Both the review button and its row must be visible for a received order.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vg_comment_finish).getVisibility());
        detail.findViewById(R.id.tv_comment_order).performClick();
        EditOrderCommentActivity review = TestApp.next(detail, EditOrderCommentActivity.class);

        // nothing filled: a toast, nothing sent
        review.findViewById(R.id.comment_action).performClick();
        TestApp.idle();
        assertEquals(string(R.string.toast_order_comment_not_finish), ShadowToast.getTextOfLatestToast());
        // The empty submit is refused with a toast; the screen stays open.
        assertTrue(!review.isFinishing());

        // one of two filled, no photo: two confirmations, then only that one is sent
        ((EditText) reviewRow(review, 1).findViewById(R.id.et_edit_comment)).setText("Smells of lavender");
        review.findViewById(R.id.comment_action).performClick();
        // The first dialog's message is hint 1, then the number of products left without a review
        // (1 here), then hint 2.
        assertEquals(string(R.string.dialog_comment_left_product_hint_1) + 1 + string(R.string.dialog_comment_left_product_hint_2), dialogMessage());
        confirmDialog();
        // The second dialog is the hint about adding a picture, since none was added.
        assertEquals(string(R.string.dialog_comment_upload_pic_hint), dialogMessage());
        confirmDialog();
        TestApp.waitFor("Comment.postMultiComment", review::isFinishing);
        assertEquals(string(R.string.toast_order_comment_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestApp.server().commentPhotos(phone, "Smells of lavender").size());
        // Only the filled product's comment reaches the server, without a photo.
        assertEquals(1, TestApp.server().commentCount(phone));
    }

    /** The PayReq the app handed to WeChat: the intent WeChat's pay entry receives. */
    private static Intent waitForWeChat() {
        // One-slot array, because the lambda can only write through a final reference.
        Intent[] sent = {null};
        TestApp.waitFor("WeChat started", () -> {
            // getNextStartedActivity consumes each intent, so intents started for other packages
            // are dropped while polling.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                sent[0] = i;
            }
            return sent[0] != null;
        });
        return sent[0];
    }

    /**
     * Rebuilds the PayReq from the intent's extras; its prepayId is "prepay" followed by the
     * charge id, so "prepay12" gives 12, and anything else left over makes parseInt throw.
     */
    private static int chargeIdOf(Intent toWeChat) {
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        return Integer.parseInt(req.prepayId.replace("prepay", ""));
    }

    /** A phone with WeChat installed: its package with WeChat's signing certificate and its pay entry. */
    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // Names the pay entry class in the installed package's metadata.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.pay.PayEntryUI");
        // The package is signed with WECHAT_CERT, the certificate given below.
        info.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        // Installs the package in Robolectric's package manager, so lookups for com.tencent.mm
        // find it for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The intent WeChat sends back to the app's WXPayEntryActivity after a payment, as the opensdk reads it. */
    private static Intent weChatAnswer(int errCode) {
        PayResp resp = new PayResp();
        // Every caller in this file passes 0, the paid answer.
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The last extra is computed from the same content, sdkVersion and package values that the
        // other extras carry, so those three must change together.
        int sdkVersion = 638058496;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", "")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("", sdkVersion, "com.tencent.mm"));
    }

    /** WeChat's public signing certificate, which the opensdk checks. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /**
     * Joins the texts of every adapter row, headers and footers included, separated by " || "; a
     * null adapter gives an empty string.
     */
    private static String rowTexts(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(TestApp.texts(list.getAdapter().getView(i, null, list))).append(" || ");
        }
        return sb.toString();
    }

    /** The list on a page of the group-buy pager. */
    private static ListView groupList(GroupListActivity groups, int page) {
        // FragmentPagerAdapter tags each page as android:switcher:, the pager's id and the
        // position, so this finds the fragment for that page.
        Fragment f = groups.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pg_group + ":" + page);
        return find(f.getView(), ListView.class);
    }

    /** Taps the page at that position of the home carousel (a server jump from the stand-in's data), as its pager builds it. */
    private static void tapHomeBanner(MainActivity main, int page) {
        // The carousel sits inside one row of the pull-to-refresh grid, so the rows are searched
        // after index.getIndexInfo has filled the adapter.
        GridView grid = ((PinnedPullToRefreshGridView) main.findViewById(R.id.pinnedGridView)).getRefreshableView();
        TestApp.waitFor("index.getIndexInfo", () -> {
            ListAdapter rows = grid.getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                MainBannerImageBanner banner = rows.getView(i, null, grid).findViewById(R.id.banner);
                if (banner != null) {
                    // The click happens inside the wait's check, and returning true right after it
                    // means it happens only once.
                    banner.onCreateItemView(page).findViewById(R.id.iv).performClick();
                    TestApp.idle();
                    return true;
                }
            }
            return false;
        });
    }

    /** A default delivery address, saved as the address form saves it. */
    private static int address() throws Exception {
        String[] reply = {null};
        // The interactor saves a new address with fixed test details; the aid in its reply is what
        // submitCart needs.
        new UserAddressInteractor(RuntimeEnvironment.getApplication(), callback(reply)).editAddress(0, "Lin Qiao", "13900190099", "",
                110000, 110100, 0, "8 Garden Road", 100000, 1, "", "", null, null, "", "");
        return result(reply).getInt("aid");
    }

    /** Fills the purse through the app's own charge request, the provider confirming it. */
    private static void topUp(double amount) throws Exception {
        String[] reply = {null};
        // A charge with an empty oid is a purse top-up; its id is confirmed on the server right
        // after.
        new SettleAccountInteractor(RuntimeEnvironment.getApplication(), callback(reply)).charge("", amount, "weixin", "");
        TestApp.server().confirmCharge(result(reply).getInt("id"));
    }

    /**
     * The storage permission the splash asked for at the first start, granted; the public folders under the external
     * storage as on a device, where the app's FileProvider finds them (Robolectric keeps them apart).
     */
    private static void deviceStorage() throws Exception {
        // Granted on the application, so every activity built afterwards holds both permissions.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Points Robolectric's external storage at the folder the public-directory lookup returns,
        // so both resolve to the same place.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps the roots of an earlier test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it has to be made accessible before it is read.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Plays the camera app: a small picture written where the app asked. */
    private static void writePhoto(Activity app, Uri out) throws Exception {
        // A 90 by 60 picture, small enough to keep the test quick.
        BufferedImage img = new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB);
        // Red is x*2, green y*4 and blue 90; at x = 10 and y = 5 the pixel is red 20, green 20,
        // blue 90, giving ImageIO a gradient to encode.
        for (int x = 0; x < 90; x++) for (int y = 0; y < 60; y++) img.setRGB(x, y, x * 2 << 16 | y * 4 << 8 | 90);
        // The stream comes from the content resolver, so the FileProvider uri the app handed out
        // resolves to its file; try-with-resources closes it before the app reads it.
        try (OutputStream os = app.getContentResolver().openOutputStream(out)) {
            ImageIO.write(img, "jpg", os);
        }
    }

    private static View reviewRow(EditOrderCommentActivity review, int i) {
        // Each call asks the adapter for a freshly inflated row, so it shows whatever state the
        // adapter holds at that moment.
        ListView list = review.findViewById(R.id.lv_product_comment);
        return list.getAdapter().getView(i, null, list);
    }

    /** Adds a photo taken with the camera: the camera app writes the picture where the app asked and answers OK. */
    private static void takePhoto(Activity from) throws Exception {
        TakePhotoActivity take = TestApp.next(from, TakePhotoActivity.class);
        TestApp.idle();
        GridView grid = take.findViewById(R.id.photo_gridview);
        // Position 0 is the grid item that leads to the camera, as the ACTION_IMAGE_CAPTURE check
        // below confirms.
        grid.performItemClick(null, 0, 0);
        TestApp.idle();
        // A single prompt comes up here, answered with a grant.
        Launcher.answerPermissionPrompt(take, true);
        ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        writePhoto(take, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // a phone with OpenGL ES 2.0, which the filter screen needs
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // Set before the filter screen starts, since that screen is only opened by the next tap.
        shadowOf((ActivityManager) take.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        take.findViewById(R.id.tv_action_done).performClick();
        PhotoFilterActivity filter = TestApp.next(take, PhotoFilterActivity.class);
        // Done on the filter screen hands the photo back to the review that opened the picker.
        filter.findViewById(R.id.tv_action_done).performClick();
        TestApp.idle();
    }

    /** An order of one piece of each product, paid with WeChat, shipped by the shop and received. */
    private static String receivedOrder(String... lines) throws Exception {
        // Pays, ships and then confirms receipt, so the order is where the review entry appears.
        String oid = order(lines);
        pay(oid);
        TestApp.server().shipOrder("CY" + oid);
        String[] reply = {null};
        new UserOrderInteractor(RuntimeEnvironment.getApplication(), callback(reply)).finishOrder("CY" + oid);
        TestApp.waitFor("Order.finishOrder", () -> reply[0] != null);
        // Status 4 is what the server holds once receipt is confirmed.
        assertEquals(4, TestApp.server().orderStatus("CY" + oid));
        return oid;
    }

    /** Waits for the order list to hold that many rows. */
    private static ListView orderRows(UserOrderActivity screen, int count) {
        // find digs the ListView out of list_products; the wait ends only at exactly count data
        // rows, header and footer views not counted.
        ListView list = find(screen.findViewById(R.id.list_products), ListView.class);
        TestApp.waitFor("order.listOrderByStatus", () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        return list;
    }

    private static String dialogMessage() {
        // Reads the message view of the newest alert dialog; the app's dialogs put their text in
        // tv_message.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_message)).getText().toString();
    }

    private static void confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // tv_leave is the confirming button of the app's alert dialogs; idling afterwards lets the
        // work it posts run.
        dialog.getWindow().findViewById(R.id.tv_leave).performClick();
        TestApp.idle();
    }

    /** An unpaid order of one piece of each product, as the cart, confirmCart and submitCart make it. */
    private static String order(String... lines) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String[] reply = {null};
        BaseInteractor.OnResponseDataCallback cb = callback(reply);
        // Every order gets a new address, so each test can order without filling the address form.
        int aid = address();
        JSONArray ids = new JSONArray();
        ArrayList<String> chosen = new ArrayList<>();
        for (String line : lines) {
            boolean[] done = {false};
            // The -1 limit keeps a trailing empty piece, so "1006_" splits into two parts and
            // index 1 exists; without it the split gives one part and index 1 throws.
            String[] pidAttr = line.split("_", -1);
            // Each line adds one piece to the cart; onFinish sets the flag on success or failure
            // alike, so the wait cannot hang on an error.
            ApiRequestManager.getInstance().add(new ApiRequest(OrdersReviewGroupJobsTest.class, new AddItemRequest(Integer.parseInt(pidAttr[0]), 1, pidAttr[1])) {
                @Override
                public void onFinish() {
                    done[0] = true;
                }
            });
            TestApp.waitFor("product.addItem", () -> done[0]);
            // ids carries the lines as JSON for submitCart, and chosen the same lines as a list
            // for loadSettleAccountData.
            ids.put(line);
            chosen.add(line);
        }
        SettleAccountInteractor settle = new SettleAccountInteractor(ctx, cb);
        settle.loadSettleAccountData(chosen);
        // Drains the confirm reply, which is not used, so the next result call reads the submit's
        // reply and not this one.
        result(reply);
        // Submitted with the new address and the WeChat channel, which is why the returned order
        // stays unpaid until charged.
        settle.submitCart(aid, "weixin", 0, ids, new JSONArray());
        return result(reply).getString("oid");
    }

    /** The app's WeChat charge request for an order, which the provider has not confirmed yet: its charge id. */
    private static int unconfirmedCharge(String oid) throws Exception {
        String[] reply = {null};
        // Charged with amount 0 for a given order, as pay does, but never confirmed.
        new SettleAccountInteractor(RuntimeEnvironment.getApplication(), callback(reply)).charge(oid, 0, "weixin", "");
        return result(reply).getInt("id");
    }

    /** Pays an order with WeChat: the app's charge request, the provider confirming it. */
    private static void pay(String oid) throws Exception {
        String[] reply = {null};
        new SettleAccountInteractor(RuntimeEnvironment.getApplication(), callback(reply)).charge(oid, 0, "weixin", "");
        // Confirmation by the server is what moves the order to the paid status.
        TestApp.server().confirmCharge(result(reply).getInt("id"));
    }

    private static JSONObject result(String[] reply) throws Exception {
        // Waits until callback has stored a reply.
        TestApp.waitFor("a reply", () -> reply[0] != null);
        JSONObject json = new JSONObject(reply[0]);
        // Clears the slot, so a later call on the same array waits for a new reply instead of
        // rereading this one.
        reply[0] = null;
        // An error reply has no result object, so getJSONObject throws and the test fails at once.
        return json.getJSONObject("result");
    }

    /**
     * Both outcomes write into the same slot, so result stops waiting on either.
     */
    private static BaseInteractor.OnResponseDataCallback callback(String[] reply) {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String method, String json, String ver) {
                reply[0] = json;
            }

            @Override
            public void responseError(String method, VolleyError volleyError) {
                // Wraps the error as JSON without a result field, which result turns into an
                // exception.
                reply[0] = "{\"error\":\"" + volleyError + "\"}";
            }
        };
    }

    /**
     * Searches depth first, the view itself before its children, and returns the first match or
     * null when none is found.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, so the id has to name a text view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        // Resolves the string through the application's resources, the same text the app shows.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
