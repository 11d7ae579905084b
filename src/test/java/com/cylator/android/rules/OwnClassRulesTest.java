/*
 * Checks helper classes of the app under Robolectric: the TextViewUtils blank test and two integer
 * parsers that differ on decimals, the way PriceTextHelper shows an original price, and the JSON
 * that ProductSearchRequest puts in its args parameter. Only the price test needs a real Android
 * view.
 */
package com.cylator.android.rules;

import com.cylator.android.TestApp;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.cylator.android.api.ProductSearchRequest;
import com.cylator.android.modle.productlist.SearchRequest;
import com.cylator.android.presenter.PriceTextHelper;
import com.cylator.android.utils.TextViewUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the written own classes that the jobs rest on: text parsing, price text, the product query as sent. */
@RunWith(RobolectricTestRunner.class)
public class OwnClassRulesTest {

    @Before
    public void freshInstall() {
        // Runs before every test, so each test starts from the state TestApp.reset() sets up and
        // not from what an earlier test left behind.
        TestApp.reset();
    }

    @Test
    public void blankAndSafeParseRules() {
        assertTrue(TextViewUtils.isBlankText(null));
        assertTrue(TextViewUtils.isBlankText(" \t"));
        assertFalse(TextViewUtils.isBlankText(" a "));
        // The two parsers differ on decimals: parseIntSafe gives 0 for "12.5", but
        // parseIntOrDefault keeps the whole part, so "129.90" gives 129. Text that is not a number
        // gives 0 from both.
        assertEquals(12, TextViewUtils.parseIntSafe(" 12 "));
        assertEquals(0, TextViewUtils.parseIntSafe("12.5"));
        assertEquals(0, TextViewUtils.parseIntSafe(null));
        assertEquals(129, TextViewUtils.parseIntOrDefault("129.90"));
        assertEquals(0, TextViewUtils.parseIntOrDefault("abc"));
    }

    @Test
    public void originalPriceIsStruckThroughAndShownOnlyAboveThePrice() {
        TextView original = new TextView(RuntimeEnvironment.getApplication());
        PriceTextHelper.setConvertedPrice(original, "99.00", "129.50");
        // "129.50" comes out as "¥129.5": the trailing zero is dropped and the currency sign is
        // put in front.
        assertEquals("¥129.5", original.getText().toString());
        assertEquals(View.VISIBLE, original.getVisibility());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // When the two prices are equal, the same view is hidden instead of showing a
        // struck-through copy of the price.
        PriceTextHelper.setConvertedPrice(original, "99.00", "99.00");
        assertEquals(View.GONE, original.getVisibility());
    }

    @Test
    public void productQueryIsSentAsConditionsWithPaging() throws Exception {
        SearchRequest query = new SearchRequest();
        query.setBrandIdList(Arrays.asList(101, 102));
        query.setCategoryId(7);
        // The args parameter is a JSON string. The filters sit under "conditions", and paging sits
        // beside them: page comes from the constructor, and perPage is 20 even though no caller
        // passed it.
        JSONObject args = new JSONObject(new ProductSearchRequest(query, 2).getParams().get("args"));
        JSONObject conditions = args.getJSONObject("conditions");
        assertEquals(2, conditions.getJSONArray("brandIdList").length());
        assertEquals(102, conditions.getJSONArray("brandIdList").getInt(1));
        assertEquals(7, conditions.getInt("categoryId"));
        assertEquals(2, args.getInt("page"));
        assertEquals(20, args.getInt("perPage"));
    }
}
