/*
 * Follows a paid share from one user to another: the first user makes a share of the shirt and
 * gets back the message text. A second user opens the main screen with that message on the
 * clipboard, and the test waits for the share dialog and taps its look action to get the detail
 * intent. Before the detail screen is built, the second user tops up the purse, the server
 * confirms the charge, and the share is paid for. The test then rates the product on the detail
 * screen and reads the stored rating from the server.
 */
package com.cylator.android.jobs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.api.GeneratePaidShareRequest;
import com.cylator.android.api.PayShareRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.TeaseGeneratePaidShareResult;
import com.cylator.android.modle.SettleAccountInteractor;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A shared product's rating. */
@RunWith(RobolectricTestRunner.class)
public class DetailHistoryShareJobsTest {

    @Before
    public void setUp() {
        // Each run starts from a reset app and server.
        TestApp.reset();
    }

    @Test
    public void sharedProductRating() throws Exception {
        // a friend shares the oxford shirt; the user pays for the share and opens its code from the clipboard
        TestApp.loginAs("13900016511");
        String message = generateShare(1003);
        // Clears the first user's data so that the second login starts without it.
        AppSettings.getInstance().clearUserData();
        String phone = "13900016512";
        TestApp.loginAs(phone);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        // the main screen's own replies may still open dialogs (the brands to follow): let them in before forgetting them
        TestApp.waitFor("the main screen", () -> TestApp.requestsInFlight().isEmpty());
        // Forgets the dialogs opened so far, so that the dialog checked next can only be the share
        // dialog.
        ShadowDialog.reset();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, message));
        // The dialog is only waited on after this pause and resume round trip with the message on
        // the clipboard.
        app.pause().resume();
        TestApp.waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_look_action) != null);
        // Discards any activity started earlier, so the next call returns the one started by the
        // look action.
        shadowOf(main).getNextStartedActivity();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look_action).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The share id travels as a string extra.
        int spid = Integer.parseInt(open.getStringExtra("shareId"));
        // Payment happens before the detail screen is built, which then shows the rating panel.
        pay(spid);

        ProductDetailEvoActivity a = Robolectric.buildActivity(ProductDetailEvoActivity.class, open).setup().get();
        // the rating panel is visible in the layout already: wait for the product itself
        TestApp.waitFor("the shared product", () -> TestApp.texts(a.getWindow().getDecorView()).contains("Bellwood oxford shirt"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rela_rate_tease).getVisibility());
        a.findViewById(R.id.tv_unworth).performClick();
        TestApp.waitFor("rated", () -> a.findViewById(R.id.rela_rate_tease).getVisibility() == View.GONE);
        // The rating stored for tapping tv_unworth is 2.
        assertEquals(Integer.valueOf(2), TestApp.server().shareRating(spid, phone));
    }

    /** The friend's paid share made through the app's own request; returns the message the friend sends. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String generateShare(int pid) {
        final TeaseGeneratePaidShareResult[] result = {null};
        // Waits only on onSuccess; a failed request leaves the result null until waitFor gives up.
        ApiRequestManager.getInstance().add(new ApiRequest(DetailHistoryShareJobsTest.class, new GeneratePaidShareRequest("9.9", pid, "", "Crisp and well cut", false, 0)) {
            @Override
            public void onSuccess(Object r, Object tag) {
                result[0] = (TeaseGeneratePaidShareResult) r;
            }
        });
        TestApp.waitFor("the share", () -> result[0] != null);
        return result[0].share.message;
    }

    /** The user tops the purse up (the provider confirming) and pays for the share with it, through the app's own requests. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pay(int spid) throws Exception {
        String[] reply = {null};
        // An error reply is stored as "{}" so the wait ends; reading "result" from it then throws
        // and fails the test.
        new SettleAccountInteractor(RuntimeEnvironment.getApplication(), new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String method, String json, String ver) {
                reply[0] = json;
            }

            @Override
            public void responseError(String method, VolleyError volleyError) {
                reply[0] = "{}";
            }
        }).charge("", 20, "weixin", "");
        TestApp.waitFor("charge", () -> reply[0] != null);
        // The charge id from the reply is what the server is told to confirm, which funds the
        // purse before the share is paid.
        TestApp.server().confirmCharge(new JSONObject(reply[0]).getJSONObject("result").getInt("id"));
        boolean[] paid = {false};
        ApiRequestManager.getInstance().add(new ApiRequest(DetailHistoryShareJobsTest.class, new PayShareRequest(spid)) {
            @Override
            public void onSuccess(Object r, Object tag) {
                paid[0] = true;
            }
        });
        TestApp.waitFor("paid", () -> paid[0]);
    }
}
