/*
 * Checks what request objects put in their parameter map: the method name, the JSON args, the
 * login fields from AppSettings, the common fields and sig. The test rebuilds sig itself: every
 * parameter except sig, sorted by key, joined as key=URL-encoded value with '&', then a fixed
 * suffix is appended before taking the MD5. The digest is written as lowercase hex.
 */
package com.cylator.android.request.core;

import com.cylator.android.TestApp;

import com.cylator.android.api.AddToWaitListRequest;
import com.cylator.android.api.CartNumberRequest;
import com.cylator.android.application.AppSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestContentTest {

    @Before
    public void freshInstall() {
        TestApp.reset();
    }

    @Test
    public void paramsCarryMethodArgsCommonParamsAndSortedMd5Signature() throws Exception {
        // uid and skey are set before getParams, since they are read while the map is built.
        AppSettings.getInstance().setUid("42");
        AppSettings.getInstance().setSkey("s-key");
        Map<String, String> params = new AddToWaitListRequest("7", "1_2").getParams();

        assertEquals("Subscribe.addToWaitList", params.get("method"));
        JSONObject args = new JSONObject(params.get("args"));
        assertEquals("7", args.getString("pid"));
        assertEquals("1_2", args.getString("attrId"));
        assertEquals("42", params.get("uid"));
        assertEquals("s-key", params.get("skey"));
        assertEquals("api", params.get("client"));
        assertEquals("JSON", params.get("format"));
        assertEquals("1.0", params.get("ver"));
        for (String key : new String[]{"ts", "ip", "random", "uuid", "client_ver", "lang"}) {
            assertTrue(key, params.containsKey(key));
        }

        // TreeMap orders the keys, and removing sig keeps it out of its own input.
        TreeMap<String, String> sorted = new TreeMap<>(params);
        String sig = sorted.remove("sig");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "utf-8"));
        }
        sb.append("ODQyMjdiZDZjZTA2YWU3YTQ5NzUxMDE5MzJkOWM1NzM=");
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("utf-8"))) {
            // Using %02x gives two digits per byte, so a byte of 0x0a becomes "0a" and the hex
            // string is always 32 characters.
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), sig);
    }

    @Test
    public void callWithoutArgumentsSendsNoArgsAndEmptyLoginWhenLoggedOut() {
        // After reset no one is logged in, so the login fields come from the fresh settings.
        Map<String, String> params = new CartNumberRequest().getParams();
        assertEquals("product.getCartNumber", params.get("method"));
        // A request with no method arguments leaves the args key out instead of sending empty
        // JSON.
        assertFalse(params.containsKey("args"));
        assertEquals("", params.get("skey"));
    }
}
