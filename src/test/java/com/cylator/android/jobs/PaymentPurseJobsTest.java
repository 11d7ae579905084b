/*
 * Drives the app's payment, purse and VIP screens end to end under Robolectric, against the test
 * app's stub server. Orders are built through the app's own address, cart and submit requests.
 * They are then paid by Alipay, WeChat or the purse, and each test checks the server's order
 * status and purse balance afterwards. WeChat is played in two halves: installWeChat registers its
 * package so the app hands off a PayReq, and weChatAnswer builds the intent WeChat sends back to
 * WXPayEntryActivity. Between the two, a test confirms the charge on the stub server. Each test
 * logs in with its own phone number, so balances and orders never carry over between tests.
 */
package com.cylator.android.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.AddItemRequest;
import com.cylator.android.application.AppConstants;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.SettleAccountInteractor;
import com.cylator.android.modle.UserAddressInteractor;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.activity.ChargeActivity;
import com.cylator.android.ui.activity.MobileVipActivity;
import com.cylator.android.ui.activity.PayOrderActivity;
import com.cylator.android.ui.activity.PaySuccessActivity;
import com.cylator.android.ui.activity.PurseToCashActivity;
import com.cylator.android.ui.activity.RefundDetailActivity;
import com.cylator.android.ui.activity.RefundSuccessActivity;
import com.cylator.android.ui.activity.UserOrderActivity;
import com.cylator.android.ui.activity.UserPurseActivity;
import com.cylator.android.ui.activity.VipCenterActivity;
import com.cylator.android.ui.activity.VipRuleActivity;
import com.cylator.android.ui.Fragment.ShareOrderRedBagsDialog;
import com.cylator.android.utils.PreferenceUtils;
import com.cylator.android.widget.VipCardBanner;
import com.cylator.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payment and its result, purse, and VIP with app-exclusive goods. Payment SDKs never answer paid by
 * themselves: the tests play WeChat (its answer intent) and the provider (StubServer.confirmCharge).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPurseJobsTest {

    /** Replies that earlier tests of this JVM left unanswered would hold back this test's requests. */
    @Before
    public void dropEarlierRequests() {
        // Runs before every test, so the waits below see only replies to this test's own requests.
        TestApp.dropEarlierRequests();
    }

    @Test
    public void payOrderAlipayUnpaidThenWeChatPaid() throws Exception {
        String phone = "13900180001";
        TestApp.loginAs(phone);
        // Product 1006 costs 259 and the two together cost 558, so product 1007 adds 299; 558 is
        // the total the pay screen must show.
        String oid = order(1006, 1007);
        PayOrderActivity pay = openPayOrder(oid);
        // The assertion message lists the pay button's texts, while the total is searched across
        // the whole window.
        assertTrue(TestApp.texts(pay.findViewById(R.id.vg_pay)), TestApp.texts(pay.getWindow().getDecorView()).contains("¥558.00"));

        // Alipay (the default while WeChat is missing) cannot reach Alipay here: it answers unpaid
        pay.findViewById(R.id.vg_pay).performClick();
        // With no WeChat package installed the pay tap goes to Alipay, and its failure surfaces
        // only as a toast.
        TestApp.waitFor("Alipay's answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.toast_pay_failed), ShadowToast.getTextOfLatestToast());
        // Status 1 is the unpaid state the failed Alipay attempt leaves; the same order reads 2
        // once paid, as checked below.
        assertEquals(1, TestApp.server().orderStatus("CY" + oid));

        // Installing WeChat only now is what made the first tap fall back to Alipay; from here on
        // the WeChat row can be chosen.
        installWeChat();
        pay.findViewById(R.id.vg_weixin).performClick();
        // Keeps the next pay tap 1.6 seconds after the previous one, the gap the pay button's
        // throttle needs before it takes a second tap.
        Thread.sleep(1600);
        pay.findViewById(R.id.vg_pay).performClick();
        Intent toWeChat = waitForWeChat();
        // Reads the stub server's charge id out of the PayReq the app handed to WeChat.
        int chargeId = chargeIdOf(toWeChat);

        // WeChat pays: the provider confirms the charge, then WeChat answers the app
        TestApp.server().confirmCharge(chargeId);
        // errCode 0 is WeChat's success answer; setup runs the entry through create and resume,
        // where it reads that answer.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(0)).setup().get();
        assertTrue(entry.isFinishing());
        // The paid answer also closes the pay screen that started the charge.
        assertTrue(pay.isFinishing());
        PaySuccessActivity success = TestApp.next(entry, PaySuccessActivity.class);
        String shown = paySuccessTexts(success);
        assertTrue(shown, shown.contains("Payment received") && shown.contains("¥558.00"));
        // The order moved from 1 to 2 only after the provider's confirmation and WeChat's answer.
        assertEquals(2, TestApp.server().orderStatus("CY" + oid));
        // the paid order's red packet: its image and dialog; two seconds after WeChat's answer the entry asks for it too
        assertEquals(View.VISIBLE, success.findViewById(R.id.iv_gift).getVisibility());
        assertTrue(success.getSupportFragmentManager().findFragmentByTag("dialog_fragment") instanceof ShareOrderRedBagsDialog);
        // paySuccessTexts already advanced the clock 1100 ms, so another 1000 ms reaches 2100 ms,
        // past the two seconds after which the entry asks User.getGift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestApp.waitFor("User.getGift", () -> entry.getSupportFragmentManager().findFragmentByTag("dialog_fragment") instanceof ShareOrderRedBagsDialog);

        success.findViewById(R.id.tv_order).performClick();
        // The order button leads to the order list.
        assertEquals(UserOrderActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatPayResultClosedBeforeItsRedPacketComes() throws Exception {
        TestApp.loginAs("13900180006");
        // 300 in the purse covers product 1006 at 259, so submitting the order pays it without
        // WeChat.
        topUp(300);
        order(1006); // the purse pays it at once
        // WeChat answers paid: the entry closes at once and is gone before it asks for the red packet
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(0)).setup();
        assertTrue(entry.get().isFinishing());
        // Destroys the entry before its delayed gift request is due, which is the case under test.
        entry.pause().stop().destroy();
        // Advances the main looper past the two-second delay, so the gift request's turn comes
        // while the entry is already gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The test passes once nothing is left in flight.
        TestApp.waitFor("User.getGift", () -> TestApp.requestsInFlight().isEmpty());
    }

    @Test
    public void purseTopUpTransactionsAndWithdrawal() throws Exception {
        String phone = "13900180002";
        TestApp.loginAs(phone);
        installWeChat();
        ActivityController<UserPurseActivity> purseScreen = Robolectric.buildActivity(UserPurseActivity.class).setup();
        UserPurseActivity purse = purseScreen.get();
        // A new user's purse reads 0.00; seeing that text means the purse reply has been applied.
        TestApp.waitFor("purse", () -> "0.00".equals(text(purse, R.id.tv_purse_money)));

        purse.findViewById(R.id.tv_charge).performClick();
        ChargeActivity charge = TestApp.next(purse, ChargeActivity.class);
        // The WeChat message appearing shows the charge info has loaded, so the amount field can
        // be used.
        TestApp.waitFor("charge info", () -> "Top up with WeChat Pay".equals(text(charge, R.id.tv_weichat_pay_msg)));
        ((EditText) charge.findViewById(R.id.tv_charge_money)).setText("600");
        charge.findViewById(R.id.tv_charge).performClick();
        // Confirms the top-up charge the app handed to WeChat, before WeChat answers below.
        TestApp.server().confirmCharge(chargeIdOf(waitForWeChat()));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(0)).setup().get();
        assertTrue(charge.isFinishing());
        String shown = paySuccessTexts(TestApp.next(entry, PaySuccessActivity.class));
        assertTrue(shown, shown.contains("¥600.00"));
        // The stub server holds exactly the 600 topped up.
        assertEquals(600, TestApp.server().purseBalance(phone), 0.001);

        // the purse pays a new order at once; then the purse lists both records
        String oid = order(1006);
        // 600 minus 259 for product 1006 leaves 341, the balance awaited after the purse screen
        // resumes.
        assertEquals(2, TestApp.server().orderStatus("CY" + oid));
        // Pausing and resuming makes the screen load the purse again, so the new balance and both
        // records appear.
        purseScreen.pause().resume();
        TestApp.waitFor("purse", () -> "341.00".equals(text(purse, R.id.tv_purse_money)));
        ViewGroup rows = purse.findViewById(R.id.line_purse_desc);
        assertTrue(TestApp.texts(rows), TestApp.texts(rows).contains("-259.00") && TestApp.texts(rows).contains("+600.00"));
        // Row 1 holds the top-up record, the earlier of the two, and its detail screen must say
        // so.
        rows.getChildAt(1).findViewById(R.id.vg_desc).performClick();
        Activity detail = TestApp.next(purse, RefundDetailActivity.class);
        TestApp.waitFor("finance detail", () -> TestApp.texts(detail.getWindow().getDecorView()).contains("Top-up"));

        purse.findViewById(R.id.tv_cash).performClick();
        PurseToCashActivity cash = TestApp.next(purse, PurseToCashActivity.class);
        // The withdrawal form is filled only after the refund detail has arrived.
        waitForRefundDetail(cash);
        ((EditText) cash.findViewById(R.id.et_cash)).setText("100");
        ((EditText) cash.findViewById(R.id.et_alipay)).setText("lin.qiao@example.com");
        cash.findViewById(R.id.tv_select_order).performClick();
        TestApp.idle();
        // The order picker is shown as a dialog fragment whose tag is the empty string.
        DialogFragment dialog = (DialogFragment) cash.getSupportFragmentManager().findFragmentByTag("");
        ListView orders = find(dialog.getView(), ListView.class);
        // Picking the first row copies that order's number, with its CY prefix, into the order
        // field.
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        assertEquals("CY" + oid, text(cash, R.id.et_order));
        cash.findViewById(R.id.tv_confirm_cash).performClick();
        TestApp.waitFor("withdrawal", cash::isFinishing);
        Activity done = TestApp.next(cash, RefundSuccessActivity.class);
        assertTrue(TestApp.texts(done.getWindow().getDecorView()), TestApp.texts(done.getWindow().getDecorView()).contains("100.00"));
        // 341 minus the 100 withdrawn leaves 241.
        assertEquals(241, TestApp.server().purseBalance(phone), 0.001);
    }

    @Test
    public void payOrderFromPurse() throws Exception {
        String phone = "13900180004";
        TestApp.loginAs(phone);
        String oid = order(1006, 1007);
        topUp(600);
        PayOrderActivity pay = openPayOrder(oid);
        // With the purse able to cover the whole total, the title switches to the purse-pay
        // wording and the purse line shows the full 558.
        assertEquals(string(R.string.button_purse_pay_order), text(pay, R.id.tv_total_money_title));
        assertEquals("¥558.00", text(pay, R.id.tv_use_purse));
        // The payment-style choice is hidden, because the purse pays everything.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_style).getVisibility());

        pay.findViewById(R.id.vg_pay).performClick();
        TestApp.waitFor("user.pursePay", pay::isFinishing);
        assertEquals(string(R.string.toast_pay_success), ShadowToast.getTextOfLatestToast());
        String shown = paySuccessTexts(TestApp.next(pay, PaySuccessActivity.class));
        assertTrue(shown, shown.contains(string(R.string.title_pay_success)));
        // 600 topped up minus 558 paid leaves 42.
        assertEquals(42, TestApp.server().purseBalance(phone), 0.001);
        assertEquals(2, TestApp.server().orderStatus("CY" + oid));
    }

    @Test
    public void checksShortPurseRepeatedPayTapTopUpAmountWithdrawalBlanks() throws Exception {
        String phone = "13900180005";
        TestApp.loginAs(phone);
        installWeChat();
        String first = order(1006, 1007);
        String second = order(1006);
        topUp(600);
        // Both pay screens open while the purse still holds 600, so each one offers purse payment.
        PayOrderActivity payFirst = openPayOrder(first);
        PayOrderActivity paySecond = openPayOrder(second);
        assertEquals(string(R.string.button_purse_pay_order), text(paySecond, R.id.tv_total_money_title));

        // the first order leaves 42 in the purse: the second screen's purse payment is refused
        payFirst.findViewById(R.id.vg_pay).performClick();
        TestApp.waitFor("user.pursePay", payFirst::isFinishing);
        // Clearing toasts makes the wait below end only on the second screen's answer.
        ShadowToast.reset();
        paySecond.findViewById(R.id.vg_pay).performClick();
        TestApp.waitFor("refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.toast_pay_failed), ShadowToast.getTextOfLatestToast());
        // After the refusal the app moves on to the order list.
        assertEquals(UserOrderActivity.class.getName(), shadowOf(paySecond).getNextStartedActivity().getComponent().getClassName());
        // The refused payment leaves the second order unpaid at 1 and the 42 untouched.
        assertEquals(1, TestApp.server().orderStatus("CY" + second));
        assertEquals(42, TestApp.server().purseBalance(phone), 0.001);

        // a second pay tap within the throttle starts no second charge
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the payments above opened
        }
        // The loop above drains the started-activity queue, so the null check further down sees
        // only what this screen starts.
        PayOrderActivity pay = openPayOrder(second);
        pay.findViewById(R.id.vg_pay).performClick();
        // The second tap comes at once, inside the throttle.
        pay.findViewById(R.id.vg_pay).performClick();
        int chargeId = chargeIdOf(waitForWeChat());
        // About half a second of idling gives a second charge time to start its own WeChat
        // hand-off.
        for (int i = 0; i < 10; i++) {
            TestApp.idle();
            Thread.sleep(50);
        }
        // waitForWeChat consumed the one hand-off, so any second charge would still be queued
        // here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The stored charge id still matches the first hand-off, so no later charge replaced it.
        assertEquals(chargeId, PreferenceUtils.getPrefs().getInt(AppConstants.CHARGE_ID_KEY, 0));

        // a top-up amount that is not a number
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        ((EditText) charge.findViewById(R.id.tv_charge_money)).setText("12a");
        // "12a" does not parse as an amount, so the tap stops at a toast and starts no charge.
        charge.findViewById(R.id.tv_charge).performClick();
        TestApp.idle();
        assertEquals(string(R.string.toast_charge_input_right_money), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a withdrawal with the amount, the account or the order blank
        PurseToCashActivity cash = Robolectric.buildActivity(PurseToCashActivity.class).setup().get();
        waitForRefundDetail(cash);
        // Each form leaves exactly one of amount, account and order blank.
        String[][] forms = {{"", "lin.qiao@example.com", "CY" + first}, {"20", "", "CY" + first}, {"20", "lin.qiao@example.com", ""}};
        for (String[] form : forms) {
            ((EditText) cash.findViewById(R.id.et_cash)).setText(form[0]);
            ((EditText) cash.findViewById(R.id.et_alipay)).setText(form[1]);
            ((EditText) cash.findViewById(R.id.et_order)).setText(form[2]);
            ShadowToast.reset();
            cash.findViewById(R.id.tv_confirm_cash).performClick();
            TestApp.idle();
            // Every blank field gets the same toast.
            assertEquals("请填写完整提现信息", ShadowToast.getTextOfLatestToast());
            // Keeps the confirm taps 1.6 seconds apart, the same gap used before the WeChat pay
            // tap.
            Thread.sleep(1600);
        }
        assertNull(shadowOf(cash).getNextStartedActivity());
        // The refused withdrawals leave the purse at 42.
        assertEquals(42, TestApp.server().purseBalance(phone), 0.001);
    }

    @Test
    public void vipCentreAndAppExclusiveGoods() {
        TestApp.loginAs("13900180003");
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        // The user name is filled from the level-config reply, so a non-empty name means the
        // screen has its data.
        TestApp.waitFor("User.listLevelConfig", () -> !TextUtils.isEmpty(text(vip, R.id.tv_user_name)));
        String shown = TestApp.texts(vip.getWindow().getDecorView());
        assertTrue(shown, shown.contains("User0003") && shown.contains("0/1000") && shown.contains("Silver") && shown.contains("Black"));
        vip.findViewById(R.id.tv_rule).performClick();
        Activity rule = TestApp.next(vip, VipRuleActivity.class);
        assertEquals("One point for each yuan paid.", text(rule, R.id.tv_vip_rule));

        MobileVipActivity exclusive = Robolectric.buildActivity(MobileVipActivity.class).setup().get();
        ListView goods = find(exclusive.findViewById(R.id.lv_product), ListView.class);
        // More adapter items than headers and footers means at least one product row has arrived.
        TestApp.waitFor("Exclusive.listExclusive", () -> goods.getAdapter().getCount() > goods.getHeaderViewsCount() + goods.getFooterViewsCount());
        StringBuilder rows = new StringBuilder();
        // Builds only the data rows, each with a null convert view, so the adapter makes a fresh
        // row view.
        for (int i = goods.getHeaderViewsCount(); i < goods.getAdapter().getCount() - goods.getFooterViewsCount(); i++) {
            rows.append(TestApp.texts(goods.getAdapter().getView(i, null, goods))).append(" || ");
        }
        assertTrue(rows.toString(), rows.toString().contains("Aurora leather sandals") && rows.toString().contains("Corvo automatic watch"));
        assertTrue(TestApp.texts(exclusive.getWindow().getDecorView()).contains("On now"));
    }

    @Test
    public void vipCentreShowsTheLevelSwipedTo() {
        TestApp.loginAs("13900180021");
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        TestApp.waitFor("User.listLevelConfig", () -> !TextUtils.isEmpty(text(vip, R.id.tv_user_name)));
        // Before any swipe the benefits title names the base level.
        assertEquals("Member benefits", text(vip, R.id.tv_benefits_level));

        // the user swipes the level cards one by one to the fifth of six
        ViewPager cards = ((VipCardBanner) vip.findViewById(R.id.vip_card_banner)).getViewPager();
        // Steps one card at a time and idles after each, so every page change is handled; index 4
        // is the fifth card.
        for (int card = 1; card <= 4; card++) {
            cards.setCurrentItem(card);
            TestApp.idle();
        }
        assertEquals("Diamond benefits", text(vip, R.id.tv_benefits_level));
    }

    /** An unpaid order of one piece of each product, as the cart, confirmCart and submitCart make it. */
    static String order(int... pids) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // One holder shared by both interactors through the same callback; it is set back to null
        // before each call, so each wait ends only on that call's reply.
        final String[] reply = {null};
        BaseInteractor.OnResponseDataCallback cb = callback(reply);
        UserAddressInteractor addresses = new UserAddressInteractor(ctx, cb);
        // Saves a new address with id 0; the aid in its reply is what submitCart needs.
        addresses.editAddress(0, "Lin Qiao", "13900180099", "", 110000, 110100, 0, "8 Garden Road", 100000, 1,
                "", "", null, null, "", "");
        TestApp.waitFor("user.editAddress", () -> reply[0] != null);
        int aid = new JSONObject(reply[0]).getJSONObject("result").getInt("aid");
        JSONArray ids = new JSONArray();
        for (int pid : pids) {
            final boolean[] done = {false};
            // Cart additions go straight through the request manager, and onFinish raises the flag
            // the wait below polls.
            ApiRequestManager.getInstance().add(new ApiRequest(PaymentPurseJobsTest.class, new AddItemRequest(pid, 1, "")) {
                @Override
                public void onFinish() {
                    done[0] = true;
                }
            });
            TestApp.waitFor("product.addItem", () -> done[0]);
            // Cart ids are the product id with a trailing underscore, so 1006 becomes "1006_".
            ids.put(pid + "_");
        }
        SettleAccountInteractor settle = new SettleAccountInteractor(ctx, cb);
        reply[0] = null;
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) list.add(ids.getString(i));
        // The confirmCart reply must arrive before submitCart is sent.
        settle.loadSettleAccountData(list);
        TestApp.waitFor("product.confirmCart", () -> reply[0] != null);
        reply[0] = null;
        // Submits the cart with the new address and "weixin" as the payment choice.
        settle.submitCart(aid, "weixin", 0, ids, new JSONArray());
        TestApp.waitFor("product.submitCart", () -> reply[0] != null);
        // The returned oid has no prefix; the server knows the order as "CY" followed by it.
        return new JSONObject(reply[0]).getJSONObject("result").getString("oid");
    }

    static void waitForRefundDetail(PurseToCashActivity cash) {
        // The amount field's hint gains its fixed prefix only when the refund-detail reply fills
        // it.
        TestApp.waitFor("user.getRefundDetail", () -> String.valueOf(((EditText) cash.findViewById(R.id.et_cash)).getHint()).startsWith("可转出"));
    }

    /** Fills the purse through the app's own charge request, the provider confirming it (a precondition). */
    static void topUp(double amount) throws Exception {
        String[] reply = {null};
        // Charges through the app's own interactor with "weixin" but never opens WeChat; the
        // server's confirmation alone credits the purse.
        new SettleAccountInteractor(RuntimeEnvironment.getApplication(), callback(reply)).charge("", amount, "weixin", "");
        TestApp.waitFor("user.charge", () -> reply[0] != null);
        // The id in the charge reply is the charge to confirm.
        TestApp.server().confirmCharge(new JSONObject(reply[0]).getJSONObject("result").getInt("id"));
    }

    static PayOrderActivity openPayOrder(String oid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class).putExtra("oid", oid);
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
        // The title is empty until the charge-info reply fills it.
        TestApp.waitFor("user.listChargeInfo", () -> !TextUtils.isEmpty(text(pay, R.id.tv_total_money_title)));
        return pay;
    }

    /** The PayReq the app handed to WeChat: the intent WeChat's pay entry receives. */
    static Intent waitForWeChat() {
        Intent[] sent = {null};
        TestApp.waitFor("WeChat started", () -> {
            // Each call takes one started intent off the queue; intents for other packages are
            // consumed and dropped.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                sent[0] = i;
            }
            return sent[0] != null;
        });
        return sent[0];
    }

    static int chargeIdOf(Intent toWeChat) {
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        // The prepay id is "prepay" followed by the charge id, so "prepay17" yields 17.
        return Integer.parseInt(req.prepayId.replace("prepay", ""));
    }

    /** PaySuccessActivity asks User.finishCharge a second after it opens. */
    static String paySuccessTexts(PaySuccessActivity success) {
        // Advances the main looper past that one second before waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The wait also ends if the screen closes, so a finished screen still yields its texts.
        TestApp.waitFor("User.finishCharge", () -> success.isFinishing() || !TextUtils.isEmpty(text(success, R.id.charge_info)));
        return TestApp.texts(success.getWindow().getDecorView());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Checks the view itself first, then its children depth first, and returns null if nothing
        // matches.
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

    /**
     * Both answers fill the holder, so waits end on errors too; an error string then fails JSON
     * parsing in the caller.
     */
    static BaseInteractor.OnResponseDataCallback callback(final String[] reply) {
        return new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String method, String json, String ver) {
                reply[0] = json;
            }

            @Override
            public void responseError(String method, VolleyError volleyError) {
                reply[0] = "error " + volleyError;
            }
        };
    }

    /** A phone with WeChat installed: its package with WeChat's signing certificate and its pay entry. */
    static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // Names WeChat's pay entry class in the package's meta-data.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.pay.PayEntryUI");
        info.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The intent WeChat sends back to the app's WXPayEntryActivity after a payment, as the opensdk reads it. */
    static Intent weChatAnswer(int errCode) {
        PayResp resp = new PayResp();
        // 0 is the success code, the only one these tests send.
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        int sdkVersion = 638058496;
        // The extras add the token, sending package, empty content and checksum fields the opensdk
        // reads from such an answer.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", "")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("", sdkVersion, "com.tencent.mm"));
    }

    /** WeChat's public signing certificate, which the opensdk checks. */
    static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
