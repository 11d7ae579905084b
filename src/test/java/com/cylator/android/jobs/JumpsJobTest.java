/*
 * Checks jumps the server describes: icons in the home grid must start their screens or switch the
 * home pager, and a link opened from outside must reach MainActivity as the jumpData extra and act
 * on it. openLink builds the SchemeCenterActivity that hands the link over, started pops the next
 * intent the application started, and tapIcon finds an icon by its text in the grid's rows of view
 * type 2. Started intents are read in order, so each assertion reads the intent its own tap
 * produced.
 */
package com.cylator.android.jobs;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.start.Launcher;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.SchemeCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server-driven jumps from the home rows and from a cylator://openapp link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class JumpsJobTest {
    @Before
    public void freshInstall() {
        // Only the link test starts the server here; the icon test logs in before building
        // MainActivity.
        TestApp.reset();
    }

    @Test
    public void homeIconsLeadToTheirScreens() {
        TestApp.loginAs("13900001202");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartShellHomeJobsTest.waitForHome(main);
        String[][] icons = {
                {"Wait list", "WaitListActivity"},
                {"View history", "ViewHistoryActivity"},
                {"Invite friends", "ShareInviteActivity"},
                {"Leave a message", "SubmitServiceMessageActivity"},
                {"Address book", "AddressManagerActivity"},
                {"Log in on the web", "QRCodeLoginActivity"},
        };
        // Declared outside the loop so that, after it, it holds the last icon's intent, the web
        // login screen, whose extras carry the web-login-1 token.
        Intent started = null;
        for (String[] icon : icons) {
            tapIcon(main, icon[0]);
            // Pops the intent the tap started; if the tap started nothing this is null and the
            // next line throws.
            started = started();
            assertEquals(icon[0], "com.cylator.android.ui.activity." + icon[1], started.getComponent().getClassName());
        }
        assertTrue(hasExtra(started, "web-login-1"));

        // type 16 "Sites" switches to the home page 1
        tapIcon(main, "Sites");
        // Gives the posted tab switch time to run before the pager's current page is read.
        Launcher.idleFor(200);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pg_tab_parent)).getCurrentItem());
    }

    @Test
    public void openAppLinkReachesTheJump() throws Exception {
        TestApp.server();
        MainActivity main = openLink("{\"type\":24,\"siteId\":202,\"title\":\"Kanso\"}");
        Intent site = started();
        assertEquals("com.cylator.android.ui.activity.SiteDetailActivity", site.getComponent().getClassName());
        // hasExtra compares with equals on the boxed value, so the Integer 202 matches an int
        // extra but not a long or a string one.
        assertTrue(hasExtra(site, 202));

        // 14 is the cart: the link switches to the cart tab
        MainActivity cart = openLink("{\"type\":14}");
        Launcher.idleFor(200);
        // The cart shows as fragment 3 and the home tab as fragment 0 of the activity's fragment
        // list.
        assertTrue(cart.fragments.get(3).isVisible());

        // an unknown type opens nothing and leaves the home tab
        MainActivity unknown = openLink("{\"type\":99,\"title\":\"later\"}");
        Launcher.idleFor(200);
        // Null means the unknown type started no screen after the one openLink itself consumed.
        assertNull(started());
        assertTrue(unknown.fragments.get(0).isVisible());
    }

    /** Another app opens cylator://openapp?params=...; SchemeCenterActivity hands the jump to MainActivity. */
    private static MainActivity openLink(String json) throws Exception {
        // The JSON is URL-encoded so its braces and quotes survive as one params value; openLink
        // later compares the jumpData extra with it character for character.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cylator://openapp?params=" + URLEncoder.encode(json, "UTF-8")));
        SchemeCenterActivity scheme = Robolectric.buildActivity(SchemeCenterActivity.class, link).setup().get();
        // The scheme screen finishes right after handing the jump on, so it must already be
        // finishing after setup.
        assertTrue(scheme.isFinishing());
        MainActivity main = TestApp.next(scheme, MainActivity.class);
        assertEquals(json, main.getIntent().getStringExtra("jumpData"));
        return main;
    }

    private static Intent started() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Searches every extra for an equal value and ignores the keys; it expects the intent to carry
     * extras, because getExtras is dereferenced unchecked.
     */
    private static boolean hasExtra(Intent intent, Object value) {
        for (String key : intent.getExtras().keySet()) {
            if (value.equals(intent.getExtras().get(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only rows of view type 2 are searched, and each is inflated afresh through getView rather
     * than taken from the screen; an icon matches when all of its texts equal the title, and after
     * the click the main looper is idled so the jump runs before the caller reads the result.
     */
    private static void tapIcon(MainActivity main, String title) {
        ListAdapter rows = StartShellHomeJobsTest.grid(main).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) != 2) {
                continue;
            }
            ViewGroup icons = rows.getView(i, null, StartShellHomeJobsTest.grid(main)).findViewById(R.id.root_maintab_icon);
            for (int k = 0; k < icons.getChildCount(); k++) {
                View icon = icons.getChildAt(k);
                if (TestApp.texts(icon).equals(title)) {
                    icon.performClick();
                    TestApp.idle();
                    return;
                }
            }
        }
        // Reached when no icon in any type-2 row matched the title.
        throw new AssertionError("no home icon " + title);
    }
}
