/*
 * Drives a search from the home screen into the product result list and checks that the list
 * pages. The first page shows twenty rows, scrolling to the end and letting go adds five more, and
 * a further end-of-list load that comes back empty changes nothing. The helpers read product
 * titles straight off the adapter and imitate the user's drag. The test therefore depends on the
 * list starting its load when the scroll state turns idle with the last row in view. Each test
 * starts from TestApp.reset.
 */
package com.cylator.android.jobs;

import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.cylator.android.R;
import com.cylator.android.TestApp;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProductListPagingJobTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test begins from the state TestApp.reset leaves rather
        // than from what an earlier test left.
        TestApp.reset();
    }

    /** The product titles the list holds. */
    private static List<String> titles(XListView list) {
        // The adapter can hold rows that are not products, so only ProductResult items are
        // collected; a list with no adapter yet gives an empty list rather than failing.
        ListAdapter a = list.getAdapter();
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof ProductResult) {
                l.add(((ProductResult) a.getItem(i)).title);
            }
        }
        return l;
    }

    /** The user drags the list to its end. */
    private static void dragToEnd(XListView list) {
        // Scrolls by half the list's height per step until the last row is visible; for an 800 px
        // list that is 400 px a step. The cap of 100 steps ends the loop on a list that never
        // reaches its end, and the later wait then fails with its own message.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }

    /** The user drags the list to its end and lets go. */
    private static void scrollToEnd(XListView list) {
        dragToEnd(list);
        // Dragging alone only moves the rows; the idle scroll-state callback is what makes the
        // list consider loading its next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void listLoadsTheNextPageAtItsEnd() {
        // The assertions below expect titles "Paging 1" to "Paging 25" in order, which is one full
        // page of 20 and a second page of 5.
        TestApp.server().addProducts(25, 102, 21, "Paging");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        main.findViewById(R.id.vg_search).performClick();
        SearchActivity search = TestApp.next(main, SearchActivity.class);
        // The search screen is given time to fill its hot-word tags before the query is submitted.
        TestApp.waitFor("hot words", () -> ((ViewGroup) search.findViewById(R.id.tag_view_hot)).getChildCount() > 0);
        ((SearchView) search.findViewById(R.id.search)).setQuery("paging", true);

        ProductFilterActivity screen = TestApp.next(search, ProductFilterActivity.class);
        XListView list = screen.findViewById(R.id.lv_brand);
        // A full first page is 20 rows, so the wait ends only once exactly that many titles are in
        // the adapter.
        TestApp.waitFor("first page", () -> titles(list).size() == 20);
        assertEquals("Paging 1", titles(list).get(0));
        assertEquals("Paging 20", titles(list).get(19));

        scrollToEnd(list);
        // 20 rows from page one plus 5 from page two gives 25; the last title confirms the second
        // page was appended, not swapped in.
        TestApp.waitFor("second page", () -> titles(list).size() == 25);
        assertEquals("Paging 25", titles(list).get(24));

        // the end again asks for page 3, which is empty: the list keeps its 25
        scrollToEnd(list);
        // Each poll drags to the end again, so the footer row is laid out on screen when its text
        // is read; the wait ends once its "Loading more" text appears.
        TestApp.waitFor("empty third page", () -> {
            dragToEnd(list);
            return TestApp.texts(list).contains("Loading more");
        });
        // The empty third page left the adapter untouched, so the count stays at the 25 rows of
        // the first two pages.
        assertEquals(25, titles(list).size());
    }
}
