/*
 * Robolectric tests of the home feed's sale row and of MaintabSalePartActivity, which lists a
 * sale's items with recommend tiles that open product detail. The first test runs the real home
 * screen against the server from TestApp.server() and follows a banner click to the detail
 * intents. The second hands the sale screen a SaleItemResult built in the test and checks how its
 * adapter rebinds a recycled row.
 */
package com.cylator.android.jobs;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.bean.BannerTypeResult;
import com.cylator.android.bean.SaleItemListItemResult;
import com.cylator.android.bean.SaleItemResult;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.MaintabSalePartActivity;
import com.cylator.android.ui.activity.ProductDetailEvoActivity;
import com.cylator.android.widget.MainHomeSaleBanner;
import com.cylator.android.widget.PinnedSectionGridView;
import com.cylator.android.widget.pulltorefresh.PinnedPullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home feed's sale banner -> MaintabSalePartActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeSaleJobTest {

    @Before
    public void setUp() {
        // Each test starts from TestApp.reset(), and the server is obtained before any activity is
        // built.
        TestApp.reset();
        TestApp.server();
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void homeSaleBannerShowsTheSaleItems() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PinnedSectionGridView grid = ((PinnedPullToRefreshGridView) main.findViewById(R.id.pinnedGridView)).getRefreshableView();
        // The sale row is the first adapter position with view type 6; setSelection scrolls it
        // into the grid's laid-out children, where its banner can be found.
        TestApp.waitFor("sale row", () -> saleRow(grid) >= 0);
        grid.setSelection(saleRow(grid));
        View[] row = {null};
        // The loop keeps the last child holding the banner, and the wait repeats until one is laid
        // out.
        TestApp.waitFor("sale row shown", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).findViewById(R.id.maintab_sale_banner) != null) {
                    row[0] = grid.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        // 5 seed products sell below their original price
        assertEquals("Updated: 5 new items", ((TextView) row[0].findViewById(R.id.tv_sale_msg)).getText().toString());

        // the first card: Aurora, discounted at Northmall (1001) and Kanso (1008)
        ViewPager pager = ((MainHomeSaleBanner) row[0].findViewById(R.id.maintab_sale_banner)).getViewPager();
        assertEquals(0, pager.getCurrentItem());
        // Clicking the first page's image opens the sale screen for the Aurora card.
        pager.getChildAt(0).findViewById(R.id.iv_loop).performClick();
        MaintabSalePartActivity sale = TestApp.next(main, MaintabSalePartActivity.class);
        assertEquals("Aurora sale", ((TextView) sale.findViewById(R.id.tv_title)).getText().toString());
        ListView list = sale.findViewById(R.id.sale_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // Each of the two rows has one recommend tile; its click starts a detail intent, read off
        // the application's queue, with pid 1001 for the first row and 1008 for the second.
        for (int i = 0; i < 2; i++) {
            ViewGroup nav = rows.getView(i, null, list).findViewById(R.id.vg_sale_recommend);
            assertEquals(1, nav.getChildCount());
            nav.getChildAt(0).findViewById(R.id.iv_item_sale_part_recommend).performClick();
            Intent detail = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ProductDetailEvoActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(i == 0 ? 1001 : 1008, detail.getIntExtra("pid", 0));
        }
    }

    /** A sale entry with no nav entries, bound to a recycled row that showed one, shows none of them. */
    @Test
    public void saleRowWithoutNavShowsNoRecycledRecommends() {
        // Type 6 with pid 1001 forms the single nav entry of the first list item; the second list
        // item gets an empty nav list.
        BannerTypeResult jump = new BannerTypeResult();
        jump.type = 6;
        jump.pid = "1001";
        SaleItemListItemResult withNav = new SaleItemListItemResult();
        withNav.nav = new ArrayList<>(Arrays.asList(jump));
        SaleItemListItemResult noNav = new SaleItemListItemResult();
        noNav.nav = new ArrayList<>();
        SaleItemResult sale = new SaleItemResult();
        sale.title = "Aurora sale";
        sale.list = new ArrayList<>(Arrays.asList(withNav, noNav));
        Application app = RuntimeEnvironment.getApplication();
        // launchByNewTask starts the screen from the application, and the activity is built from
        // the intent taken off the application's started-activity queue.
        MaintabSalePartActivity.launchByNewTask(app, sale);
        MaintabSalePartActivity screen = Robolectric.buildActivity(MaintabSalePartActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.sale_list);
        View row = list.getAdapter().getView(0, null, list);
        ViewGroup nav = row.findViewById(R.id.vg_sale_recommend);
        assertEquals(1, nav.getChildCount());
        // Passing the first row back as convertView for position 1 makes the adapter reuse it; the
        // nav group held from before must then have lost its one child.
        assertEquals(row, list.getAdapter().getView(1, row, list));
        assertEquals(0, nav.getChildCount());
    }

    private static int saleRow(PinnedSectionGridView grid) {
        ListAdapter rows = grid.getAdapter();
        // rows is null before the grid has an adapter; -1 is then returned, which keeps the
        // caller's waitFor polling.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) == 6) {
                return i;
            }
        }
        return -1;
    }
}
