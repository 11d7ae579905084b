/*
 * Exercises the filter panels of the product result list that a search opens: brand with its
 * letter bar and chips, category in three levels with the hot-category chips, site, the
 * filter-type and price panel, and the size dialog. Each test reaches the list through search,
 * acts on a panel through the drop-down bar's tabs, then waits until the joined product titles
 * match exactly what that filter should leave. The row and position helpers find list entries by
 * visible text or by a public name or text field. This lets the tests pick panel items without
 * knowing adapter positions in advance.
 */
package com.cylator.android.jobs;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.BrandFilterResult;
import com.cylator.android.bean.ProductResult;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.ProductFilterActivity;
import com.cylator.android.ui.activity.SearchActivity;
import com.cylator.android.widget.xlist.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductListPanelsJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so the data each search sees begins from TestApp.reset.
        TestApp.reset();
    }

    /** Searches the keyword from the home search bar and returns the product list shown. */
    private static ProductFilterActivity search(String keyword) {
        // Opens the home screen, taps its search bar, submits the keyword on the search screen and
        // returns only after the result list holds at least one product, so callers may assert on
        // titles straight away.
        TestApp.server();
        AppSettings.getInstance().setBingoUrl("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        main.findViewById(R.id.vg_search).performClick();
        SearchActivity search = TestApp.next(main, SearchActivity.class);
        ((SearchView) search.findViewById(R.id.search)).setQuery(keyword, true);
        ProductFilterActivity list = TestApp.next(search, ProductFilterActivity.class);
        // tiles returns an empty string until a product is in the adapter, so a length above zero
        // means the first results are in.
        TestApp.waitFor("product list", () -> tiles(list).length() > 0);
        return list;
    }

    /** The product titles the list shows, joined by ";". */
    private static String tiles(ProductFilterActivity list) {
        // Each product title is followed by ";", so two products give "A;B;" and no products give
        // "". Rows that are not ProductResult are skipped, and a missing adapter gives "".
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

    private static void showsAfterSearch(ProductFilterActivity list, String expected) {
        // Polls until the joined titles equal the expected string exactly, so extra or missing
        // products keep the wait going until it gives up with that string as its label.
        TestApp.waitFor(expected, () -> tiles(list).equals(expected));
    }

    /** The tab of the drop-down bar: 0 sort, 1 brand, 2 category, 3 site. */
    private static TextView tab(ProductFilterActivity list, int k) {
        // The bar is the first child of the drop-down view, and the tabs sit at every other child
        // starting at 0. Tab 3 is therefore child 6.
        ViewGroup bar = (ViewGroup) ((ViewGroup) list.findViewById(R.id.dd_filter)).getChildAt(0);
        return (TextView) bar.getChildAt(2 * k);
    }

    /** The shown row of a list holding a text view with that text. */
    private static View row(ListView lv, String text) {
        // Scans the rows currently on screen first. If none matches, it moves the selection one
        // position further and scans again after idling, so rows below the fold are reached. It
        // fails with the list's shown text after trying every position.
        for (int pos = 0; pos < lv.getCount(); pos++) {
            TestApp.idle();
            for (int i = 0; i < lv.getChildCount(); i++) {
                // Padding both sides with " | " makes the match a whole segment. "C | Corvo"
                // becomes " | C | Corvo | ", which contains " | Corvo | ", while a row reading
                // "Corvo watch" would not match "Corvo".
                if ((" | " + TestApp.texts(lv.getChildAt(i)) + " | ").contains(" | " + text + " | ")) {
                    return lv.getChildAt(i);
                }
            }
            lv.setSelection(pos);
        }
        throw new AssertionError("no row " + text + " in " + TestApp.texts(lv));
    }

    /**
     * Returns the first adapter position whose item's string form contains the text, or whose
     * public name or text field equals it exactly; it fails rather than returning -1.
     */
    private static int position(AdapterView<?> lv, String text) {
        for (int i = 0; i < lv.getCount(); i++) {
            if (String.valueOf(lv.getItemAtPosition(i)).contains(text) || text.equals(name(lv.getItemAtPosition(i)))) {
                return i;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Reads a public field called name, then one called text, through reflection. An item with
     * neither gives null, which the callers' equals checks treat as no match.
     */
    private static String name(Object item) {
        try {
            return String.valueOf(item.getClass().getField("name").get(item));
        } catch (ReflectiveOperationException e) {
            try {
                return String.valueOf(item.getClass().getField("text").get(item));
            } catch (ReflectiveOperationException e2) {
                return null;
            }
        }
    }

    private static void tapItem(AdapterView<?> lv, String text) {
        int pos = position(lv, text);
        // Clicks through the adapter view with no row view, using the position as the id too; this
        // reaches the item-click listener without the row being on screen.
        lv.performItemClick(null, pos, pos);
    }

    @Test
    public void brandPanel() {
        ProductFilterActivity list = search("lindqvist");
        // Only two products match the keyword, so the brand panel should list exactly their two
        // brands.
        assertEquals("Bellwood oxford shirt;Corvo automatic watch;", tiles(list));
        tab(list, 1).performClick();
        ListView brands = list.findViewById(R.id.plv_brand);
        // Brings the Corvo row into view so the panel's shown text includes it; the letter header
        // shows as "C" before the brand in the joined text.
        row(brands, "Corvo");
        String shown = TestApp.texts(brands);
        assertTrue(shown, shown.contains("Bellwood") && shown.contains("C | Corvo"));

        // the letter bar moves the list to that letter
        View bar = list.findViewById(R.id.sidrbar);
        TestApp.idle();
        // The touch lands 2.5/27 of the way down the letter bar; for a bar 540 px high that is y =
        // 50. The test expects this point to select the "C" section.
        float y = bar.getHeight() * 2.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        TestApp.idle();
        // The letter bar moves the brand list's selection, so the selected item is read back and
        // its key checked as the letter reached.
        Object atC = brands.getItemAtPosition(brands.getSelectedItemPosition());
        assertEquals("C", ((BrandFilterResult) atC).key);

        // pick Corvo, confirm: the brand's list, its header, the chip and the tab
        row(brands, "Corvo").findViewById(R.id.vg_brand).performClick();
        list.findViewById(R.id.tv_brand_confirm).performClick();
        showsAfterSearch(list, "Corvo automatic watch;");
        assertEquals("Corvo", tab(list, 1).getText().toString());
        assertEquals("Corvo", ((TextView) list.findViewById(R.id.tv_name)).getText().toString());

        // add Bellwood: both brands; the chosen brands show as chips above the list
        tab(list, 1).performClick();
        assertTrue(TestApp.texts(list.findViewById(R.id.vg_select_brand)).contains("Corvo"));
        row(brands, "Bellwood").findViewById(R.id.vg_brand).performClick();
        list.findViewById(R.id.tv_brand_confirm).performClick();
        showsAfterSearch(list, "Bellwood oxford shirt;Corvo automatic watch;");
        // With two brands chosen the tab shows each name followed by ";", in the order checked
        // here, Bellwood then Corvo.
        assertEquals("Bellwood;Corvo;", tab(list, 1).getText().toString());
        TestApp.waitFor("chips", () -> TestApp.texts(list.findViewById(R.id.linear_select_tag)).equals("Bellwood | Corvo"));

        // a chip's tap drops that brand
        ((ViewGroup) list.findViewById(R.id.linear_select_tag)).getChildAt(0).findViewById(R.id.rela_select_tag).performClick();
        showsAfterSearch(list, "Corvo automatic watch;");

        // clear the brands
        tab(list, 1).performClick();
        // Clearing every brand brings back both products and restores the tab's default brand
        // title.
        list.findViewById(R.id.tv_remove_select).performClick();
        showsAfterSearch(list, "Bellwood oxford shirt;Corvo automatic watch;");
        assertEquals(list.getString(R.string.filter_title_brand), tab(list, 1).getText().toString());
    }

    @Test
    public void chipTapAfterTheSecondPageShowsTheFirstPage() {
        // The paging data is added before the search so the keyword matches 25 products, more than
        // one page.
        TestApp.server().addProducts(25, 102, 21, "Paging");
        ProductFilterActivity list = search("paging");
        tab(list, 1).performClick();
        row(list.findViewById(R.id.plv_brand), "Bellwood").findViewById(R.id.vg_brand).performClick();
        list.findViewById(R.id.tv_brand_confirm).performClick();
        TestApp.waitFor("chip", () -> TestApp.texts(list.findViewById(R.id.linear_select_tag)).equals("Bellwood"));

        // the list's end loads page 2, then the chip's tap drops the brand: the list starts again at page 1
        XListView products = list.findViewById(R.id.lv_brand);
        // The same drag-then-idle gesture ProductListPagingJobTest uses, written inline here.
        for (int i = 0; i < 100 && products.getLastVisiblePosition() < products.getCount() - 1; i++) {
            products.scrollListBy(products.getHeight() / 2);
        }
        products.onScrollStateChanged(products, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // split drops the trailing empty string after the last ";", so 25 titles give an array of
        // length 25.
        TestApp.waitFor("second page", () -> tiles(list).split(";").length == 25);
        ((ViewGroup) list.findViewById(R.id.linear_select_tag)).getChildAt(0).findViewById(R.id.rela_select_tag).performClick();
        StringBuilder first = new StringBuilder();
        // Builds "Paging 1;Paging 2;…;Paging 20;", exactly one first page in the format tiles
        // produces.
        for (int i = 1; i <= 20; i++) first.append("Paging ").append(i).append(';');
        // After the chip drops the brand, the list must show only the first page again, not the 25
        // rows loaded before.
        showsAfterSearch(list, first.toString());
    }

    @Test
    public void categoryPanelAndHotChips() {
        ProductFilterActivity list = search("aurora");
        // Three products across two categories; the hot chips are expected to list those
        // categories.
        assertEquals("Aurora silk midi dress;Aurora leather sandals;Aurora wrap dress;", tiles(list));

        // the hot chips: the categories found
        assertEquals(View.VISIBLE, list.findViewById(R.id.rela_hot).getVisibility());
        // The horizontal list's first child holds the chips themselves, so child 1 of that holder
        // is the second chip, "Shoes".
        ViewGroup hot = (ViewGroup) ((ViewGroup) list.findViewById(R.id.hlv_hot_list)).getChildAt(0);
        assertEquals("Dresses | Shoes", TestApp.texts(hot));
        hot.getChildAt(1).performClick();
        showsAfterSearch(list, "Aurora leather sandals;");

        // three levels: Women, Dresses, then all of Dresses
        tab(list, 2).performClick();
        ListView left = list.findViewById(R.id.lv_category_left);
        ListView middle = list.findViewById(R.id.lv_category_middle);
        ListView right = list.findViewById(R.id.lv_category_right);
        // Choosing a top level shows the middle column, whose first entry is "All".
        tapItem(left, "Women");
        assertEquals(View.VISIBLE, middle.getVisibility());
        assertEquals("All", name(middle.getItemAtPosition(0)));
        tapItem(middle, "Dresses");
        assertEquals(View.VISIBLE, right.getVisibility());
        // Position 0 of the right column is the entry for the whole of Dresses and "Midi" sits at
        // position 1; clicking position 0 keeps both dresses.
        assertEquals("Midi", name(right.getItemAtPosition(1)));
        right.performItemClick(null, 0, 0);
        showsAfterSearch(list, "Aurora silk midi dress;Aurora wrap dress;");
        assertEquals("Dresses", tab(list, 2).getText().toString());

        // the top "All" drops the category
        tab(list, 2).performClick();
        // Position 0 of the top level drops the category altogether and restores the tab's default
        // title.
        left.performItemClick(null, 0, 0);
        showsAfterSearch(list, "Aurora silk midi dress;Aurora leather sandals;Aurora wrap dress;");
        assertEquals(list.getString(R.string.filter_title_category), tab(list, 2).getText().toString());
    }

    @Test
    public void siteAndFilterPanels() {
        ProductFilterActivity list = search("aurora");

        // sites: pick Kanso, confirm; the site's header; remove it from the chosen sites
        tab(list, 3).performClick();
        ListView sites = list.findViewById(R.id.lv_filter_site);
        // A site is chosen by tapping its row content, then applied with the confirm button.
        row(sites, "Kanso").findViewById(R.id.rela_content).performClick();
        list.findViewById(R.id.tv_site_confirm).performClick();
        showsAfterSearch(list, "Aurora wrap dress;");
        // The site header is the parent of vg_site; it becomes visible and names the chosen site.
        View header = (View) list.findViewById(R.id.vg_site).getParent();
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Kanso", ((TextView) header.findViewById(R.id.tv_site_name)).getText().toString());
        assertEquals("Kanso", tab(list, 3).getText().toString());
        tab(list, 3).performClick();
        ViewGroup chosen = list.findViewById(R.id.vg_select_site);
        // The chosen sites panel lists the site as its first segment, and its remove icon drops
        // the site and restores all three products.
        assertEquals("Kanso", TestApp.texts(chosen).split(" \\| ")[0]);
        chosen.getChildAt(0).findViewById(R.id.iv_remove_item).performClick();
        showsAfterSearch(list, "Aurora silk midi dress;Aurora leather sandals;Aurora wrap dress;");
        list.findViewById(R.id.iv_back).performClick();

        // filter types: on sale only, then reset
        list.findViewById(R.id.tv_filter).performClick();
        AdapterView<?> types = list.findViewById(R.id.gv_filter_type);
        // The filter panel offers exactly two filter types.
        assertEquals(2, types.getCount());
        tapItem(types, "On sale");
        list.findViewById(R.id.tv_filer_more_confirm).performClick();
        showsAfterSearch(list, "Aurora silk midi dress;Aurora wrap dress;");
        // While a filter type is active, the filter label turns the app's red.
        assertEquals(list.getResources().getColor(R.color.red_cylator), ((TextView) list.findViewById(R.id.tv_filter)).getCurrentTextColor());
        list.findViewById(R.id.tv_filter).performClick();
        // Reset clears the type, and confirming brings all three products back.
        list.findViewById(R.id.vg_reset).performClick();
        list.findViewById(R.id.tv_filer_more_confirm).performClick();
        showsAfterSearch(list, "Aurora silk midi dress;Aurora leather sandals;Aurora wrap dress;");

        // a price range of the panel
        list.findViewById(R.id.tv_filter).performClick();
        // Tapping a price range fills the minimum price field with its lower bound. The list after
        // confirming still holds all three products.
        tapItem(list.findViewById(R.id.gv_price_range), "¥500-1000");
        assertEquals("500", ((EditText) list.findViewById(R.id.et_min_price)).getText().toString());
        list.findViewById(R.id.tv_filer_more_confirm).performClick();
        showsAfterSearch(list, "Aurora silk midi dress;Aurora leather sandals;Aurora wrap dress;");
    }

    @Test
    public void sizeFilter() {
        ProductFilterActivity list = search("aurora");
        list.findViewById(R.id.vg_size).performClick();
        // The size dialog appears through the fragment manager, so the test waits until it is
        // found before reading it.
        TestApp.waitFor("size dialog", () -> list.getSupportFragmentManager().findFragmentByTag("") != null);
        DialogFragment dialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("");
        ViewGroup sizes = dialog.getDialog().findViewById(R.id.flb_size);
        // The children are in the shown order, so children 2 and 4 are "L" and "38"; confirming
        // both leaves the two products the assertion names.
        assertEquals("S | M | L | 36 | 38", TestApp.texts(sizes));
        sizes.getChildAt(2).performClick();
        sizes.getChildAt(4).performClick();
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        showsAfterSearch(list, "Aurora silk midi dress;Aurora leather sandals;");
    }
}
