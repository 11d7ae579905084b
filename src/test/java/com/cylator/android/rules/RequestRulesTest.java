/*
 * Sends real requests through the app's own request classes against a running server and checks
 * each reply against the server's state. Every test starts from TestApp.reset(). The send helper
 * queues each request on the ApiRequestManager and blocks until that request finishes, so every
 * test runs as a plain sequence of calls. The tests cover a stale session being logged out, a
 * wrong login code, brand search, a product surviving a Bundle parcel round trip, favorites and
 * message removal.
 */
package com.cylator.android.rules;

import android.os.Bundle;
import android.os.Parcel;

import com.android.volley.VolleyError;
import com.cylator.android.TestApp;
import com.cylator.android.api.FavoriteRequest;
import com.cylator.android.api.LoginByCodeRequest;
import com.cylator.android.api.LoginCodeRequest;
import com.cylator.android.api.MessageListRequest;
import com.cylator.android.api.ProductSearchRequest;
import com.cylator.android.api.RemoveMessageRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.MessageListResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.bean.ProductSearchResult;
import com.cylator.android.modle.BaseInteractor;
import com.cylator.android.modle.UserAddressInteractor;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestContent;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.android.ui.activity.LoginHomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The request paths' reply rules and the server rules the jobs rest on, through the app's own request classes. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    @Before
    public void freshInstall() {
        TestApp.reset();
    }

    /** Sends one stack-A request; returns its result, or null when it failed (the failure toast is shown). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T send(ApiRequestContent<T> content) {
        // One-element arrays let the anonymous request write its result and finish flag, since it
        // cannot assign to the method's locals.
        final Object[] result = {null};
        final boolean[] done = {false};
        ApiRequestManager.getInstance().add(new ApiRequest(RequestRulesTest.class, content) {
            @Override
            public void onSuccess(Object response, Object tag) {
                result[0] = response;
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        // Blocks until onFinish has run, with the request class's simple name passed as the label;
        // onFinish is the only place that sets the flag, so this waits whether the request
        // succeeded or failed.
        TestApp.waitFor(content.getClass().getSimpleName(), () -> done[0]);
        // Stays null when onSuccess never ran, so null is how callers detect a refused request.
        return (T) result[0];
    }

    @Test
    public void interactorReplyIsHandedOnAndErrCode3001LogsOutToTheLoginScreen() throws Exception {
        TestApp.server();
        // Gives the app a uid and a session key that no login produced, so the server refuses the
        // address call with errCode 3001.
        AppSettings.getInstance().setUid("77");
        AppSettings.getInstance().setSkey("stale-session");
        final String[] body = {null};
        UserAddressInteractor interactor = new UserAddressInteractor(RuntimeEnvironment.getApplication(), new BaseInteractor.OnResponseDataCallback() {
            @Override
            public void responseOK(String method, String json, String ver) {
                body[0] = json;
            }

            @Override
            public void responseError(String method, VolleyError volleyError) {
                body[0] = "error";
            }
        });
        // The reply is expected to arrive in responseOK as raw JSON rather than in responseError,
        // which is why the next line parses errCode out of body[0].
        interactor.loadUserAddress();
        TestApp.waitFor("user.listAddress", () -> body[0] != null);
        assertEquals(3001, new JSONObject(body[0]).getInt("errCode"));
        // Handling 3001 must both clear the stored session key and start LoginHomeActivity.
        assertEquals("", AppSettings.getInstance().getSkey());
        assertEquals(LoginHomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        TestApp.loginAs("13800000101");
        // Cleared so the wait below holds for the second reply instead of returning at once on the
        // first.
        body[0] = null;
        interactor.loadUserAddress();
        TestApp.waitFor("user.listAddress", () -> body[0] != null);
        assertEquals(200, new JSONObject(body[0]).getInt("errCode"));
    }

    @Test
    public void wrongLoginCodeIsRefusedWithTheServersMessage() {
        send(new LoginCodeRequest("13800000102", 0));
        String right = TestApp.server().lastLoginCode("13800000102");
        // Picks a six-digit code that differs from the one the server sent: "000000", unless that
        // is the right code, then "111111".
        String wrong = "000000".equals(right) ? "111111" : "000000";
        assertNull(send(new LoginByCodeRequest("13800000102", wrong)));
        // A refused request shows a toast carrying the server's message, and no session key is
        // stored.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", AppSettings.getInstance().getSkey());
    }

    @Test
    public void searchByBrandReturnsOnlyThatBrandsProducts() {
        SearchRequest byBrand = new SearchRequest();
        byBrand.setBrandIdList(Arrays.asList(101));
        ProductSearchResult result = send(new ProductSearchRequest(byBrand, 1));
        assertFalse(result.productList.isEmpty());
        for (ProductResult product : result.productList) {
            // brandId is held as a string, so brand 101 compares as "101".
            assertEquals("101", product.brandId);
        }
        ProductSearchResult all = send(new ProductSearchRequest(new SearchRequest(), 1));
        // A strictly larger unfiltered result shows the brand filter actually dropped products.
        assertTrue(all.productList.size() > result.productList.size());
    }

    /** Check: a searched product, its price info set, is written into a bundle as a Serializable extra and read back. */
    @Test
    public void aSearchedProductWithItsPriceInfoGoesIntoABundle() {
        TestApp.server();
        ProductResult product = send(new ProductSearchRequest(new SearchRequest(), 1)).productList.get(0);
        Bundle extras = new Bundle();
        extras.putSerializable("product", product);
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise reading would begin where the write ended and find
        // nothing.
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the Bundle has been read from it.
        parcel.recycle();
        assertEquals(product.priceInfo.currency.sellingPrice, ((ProductResult) read.getSerializable("product")).priceInfo.currency.sellingPrice);
    }

    @Test
    public void followsAddsAndUnfollowRemovesAndARemovedMessageIsGone() {
        TestApp.loginAs("13800000103");
        // Type 1 with id 1003; a non-null result means the request was not refused, and the
        // server's count confirms the effect.
        assertNotNull(send(new FavoriteRequest(true, 1, 1003, "")));
        assertEquals(1, TestApp.server().favoriteCount("13800000103", 1));
        assertNotNull(send(new FavoriteRequest(false, 1, 1003, "")));
        assertEquals(0, TestApp.server().favoriteCount("13800000103", 1));

        MessageListResult before = send(new MessageListRequest(1));
        // More than one message means that after removing the first, some remain for the loop
        // below to check.
        assertTrue(before.list.size() > 1);
        int first = before.list.get(0).id;
        // Removes by the message id, sent as a string.
        send(new RemoveMessageRequest(String.valueOf(first)));
        MessageListResult after = send(new MessageListRequest(1));
        assertEquals(before.list.size() - 1, after.list.size());
        for (int i = 0; i < after.list.size(); i++) {
            assertFalse(first == after.list.get(i).id);
        }
    }
}
