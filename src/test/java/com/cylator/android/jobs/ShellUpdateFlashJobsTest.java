/*
 * Robolectric tests that start MainActivity against TestApp's local server and check four
 * start-time behaviours: the update dialog, the flash banner, the home pop-up's timing and the
 * screens its jumps open. Every test begins from a reset app with no cached flash. The flash is
 * cached during one start and shown on the next start within the same test, so the order of the
 * two MainActivity builds matters. The two private helpers find the shown dialogs: dialog()
 * searches the support fragments, and updateDialog() searches Robolectric's list of shown dialogs.
 */
package com.cylator.android.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.start.Launcher;
import com.cylator.android.ui.Fragment.ActivityFragmentDialog;
import com.cylator.android.ui.Fragment.FlashDialog;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.PickCouponPagerCenterActivity;
import com.cylator.android.utils.FileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main shell: the update check that finds an update, the flash screen of the next start, the home pop-up's jumps. */
@RunWith(RobolectricTestRunner.class)
public class ShellUpdateFlashJobsTest {
    /**
     * Runs before each test. Besides the reset, it drops the cached flash banner, so a test's
     * first start never finds a flash left by an earlier test, and the "no flash on first start"
     * assertion can hold.
     */
    @Before
    public void freshInstall() {
        TestApp.reset();
        FileStore.clearCachedType(FileStore.TYPE_FLASH);
    }

    @Test
    public void updateDialogOpensTheApk() {
        // Cuts "/api.php" from the server URL to get its base, then appends the apk path. The
        // expected download URL is therefore built from the same base that the server publishes.
        String base = TestApp.server().getUrl().replace("/api.php", "");
        String apk = base + "/img/cylator-9.3.0.apk";
        TestApp.server().publishVersion("9.3.0", apk);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update check runs on a delay after start, so the test idles the main looper 5 s
        // before it looks for the dialog.
        Launcher.idleFor(5000);
        // The dialog shows only once the server's reply has come in, so the test waits for it
        // rather than expecting it right after idling.
        TestApp.waitFor("update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        String texts = TestApp.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("最新版本：9.3.0") && texts.contains("Bug fixes"));

        // Tapping OK must start an ACTION_VIEW intent for exactly the published apk URL and must
        // close the dialog.
        dialog.findViewById(R.id.tv_update_ok).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apk, browser.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void flashOfTheNextStartLeadsToItsJump() {
        TestApp.server();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start has nothing cached, because @Before cleared it, so no flash appears and
        // the banner is only fetched and stored.
        assertNull(dialog(first, FlashDialog.class));
        // Tool.getFlash caches the banner and downloads its picture for the next start
        TestApp.waitFor("flash cached", () -> FileStore.loadBanner(FileStore.TYPE_FLASH) != null
                && FileStore.getExistingPicFile(FileStore.TYPE_FLASH) != null);
        assertEquals("Coupons for you", FileStore.loadBanner(FileStore.TYPE_FLASH).title);

        // A second MainActivity in the same test finds the stored banner and picture, so this
        // start shows the flash.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlashDialog flash = dialog(next, FlashDialog.class);
        assertNotNull("flash shown", flash);
        ImageView pic = flash.getDialog().findViewById(R.id.iv_pic);
        assertNotNull(pic.getDrawable());
        pic.performClick();
        // The coupon list fills from server replies, so the test waits for a non-empty adapter
        // instead of checking it at once.
        PickCouponPagerCenterActivity coupons = TestApp.next(next, PickCouponPagerCenterActivity.class);
        ListView list = coupons.findViewById(R.id.pick_coupon_list);
        TestApp.waitFor("coupon center", () -> list.getAdapter().getCount() > 0);

        // the flash closes itself after 3 s
        Launcher.idleFor(3000);
        // After the 3 s have passed, the flash fragment must be gone from the fragment manager.
        assertNull(dialog(next, FlashDialog.class));
    }

    @Test
    public void flashTimerEndsWithItsScreen() {
        TestApp.server();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitFor("flash cached", () -> FileStore.loadBanner(FileStore.TYPE_FLASH) != null
                && FileStore.getExistingPicFile(FileStore.TYPE_FLASH) != null);
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull("flash shown", dialog(next.get(), FlashDialog.class));

        // the main screen closes while the flash shows; its 3 s timer must not fire on the gone dialog
        next.pause().stop().destroy();
        // There is no assertion: the test passes as long as idling past the timer throws nothing
        // after the screen is destroyed.
        Launcher.idleFor(3000);
    }

    @Test
    public void homePopUpJumpsAskForTheLoginWhereTheyNeedIt() {
        String img = TestApp.server().getUrl().replace("/api.php", "/img/");
        // Type 37 needs a login. Without one, the tap opens LoginHomeActivity, and after loginAs
        // it opens AddressManagerActivity.
        TestApp.server().publishHomeActivity("{\"type\":37,\"title\":\"Check your addresses\",\"pic\":\"" + img + "bt-37.png\"}");
        assertEquals("com.cylator.android.ui.activity.LoginHomeActivity", tapHomePopUp());

        // Resets between cases because login and settings would otherwise carry over into the next
        // MainActivity.
        TestApp.reset();
        TestApp.loginAs("13900012501");
        assertEquals("com.cylator.android.ui.activity.AddressManagerActivity", tapHomePopUp());

        // a type the app has no screen for yet only says so
        TestApp.reset();
        TestApp.server().publishHomeActivity("{\"type\":29,\"title\":\"Write a note\",\"pic\":\"" + img + "bt-29.png\"}");
        // A null result means the tap started no activity; only the toast reports the type.
        assertNull(tapHomePopUp());
        assertEquals("该功能未开放", ShadowToast.getTextOfLatestToast());
    }

    /** The home pop-up is put up on the main thread the moment its 3.5 s are over. */
    @Test
    public void homePopUpShowsWhenItsTimeIsUp() {
        TestApp.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor("Index.getHomeActivity", () -> TestApp.requestsInFlight().isEmpty());
        // 3600 ms is just past the pop-up's 3.5 s, counted from the moment the
        // Index.getHomeActivity reply arrived.
        Launcher.idleFor(3600);
        assertNotNull("home pop-up", dialog(main, ActivityFragmentDialog.class));
    }

    /** Opens the main screen of a new install, taps its home pop-up; the screen that then starts, or null. */
    private static String tapHomePopUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the pop-up's 3.5 s start when Index.getHomeActivity answers: let the answer in before the time passes
        TestApp.waitFor("Index.getHomeActivity", () -> TestApp.requestsInFlight().isEmpty());
        Launcher.idleFor(3600);
        TestApp.waitFor("home pop-up", () -> dialog(main, ActivityFragmentDialog.class) != null);
        dialog(main, ActivityFragmentDialog.class).getDialog().findViewById(R.id.iv_pic).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Gives the class name of the started component, or null when the tap started nothing.
        return started == null ? null : started.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T dialog(MainActivity main, Class<T> type) {
        // Returns the first fragment of the requested class. The result is null when there is
        // none, including when the manager holds no fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    private static Dialog updateDialog() {
        // The update dialog is told apart from other shown dialogs by having a tv_update_ok view,
        // and it counts only while it is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View ok = d.findViewById(R.id.tv_update_ok);
            if (d.isShowing() && ok != null) {
                return d;
            }
        }
        return null;
    }
}
