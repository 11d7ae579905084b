/*
 * Steps the app from SplashActivity to MainActivity the way a user would. After each action it
 * calls TestApp.idle or idleFor, so work posted to the main looper runs before the next check.
 * openSplash must come first. passSplash then answers the statement and every permission prompt
 * and returns the activity the splash started: either the guide, which goes to pageThroughGuide,
 * or the main screen. nextOf turns a started intent into a built activity, since no screen
 * launches another by itself here.
 */
package com.cylator.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.ui.activity.GuideActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its launcher as a user does: statement, permission prompts, first-run guide, main screen. */
public final class Launcher {
    private Launcher() {
    }

    public static SplashActivity openSplash() {
        TestApp.server();
        // setup() drives the splash through create, start and resume. The idle afterwards lets the
        // dialog and anything else it posted get shown.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.idle();
        return splash;
    }

    /** Taps "agree" (or "cancel") in the statement dialog the splash shows. */
    public static void answerStatement(SplashActivity splash, boolean agree) {
        Fragment dialog = splash.getSupportFragmentManager().findFragmentByTag("");
        ((DialogFragment) dialog).getDialog().findViewById(agree ? R.id.tv_agree : R.id.tv_cancel).performClick();
        TestApp.idle();
    }

    /** Answers the permission prompt the screen shows, as the system does when the user taps allow or deny. */
    public static boolean answerPermissionPrompt(Activity activity, boolean grant) {
        // Only peeks first, so that an intent that is not a permission request stays queued and
        // nextOf can still pick it up later.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).peekNextStartedActivityForResult();
        if (prompt == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.intent.getAction())) {
            return false;
        }
        // Takes the prompt off the queue now that it is known to be a permission request, so the
        // next call sees the following prompt.
        shadowOf(activity).getNextStartedActivityForResult();
        String[] names = prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED. Granting
        // therefore only needs the shadow application to hold the permissions; denying fills in
        // PERMISSION_DENIED.
        int[] results = new int[names.length];
        if (grant) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Hands the names and results back to the activity as the reply to the prompt's own
        // intent, the way the system answers a permission request.
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, answer);
        TestApp.idle();
        return true;
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Agrees, grants every prompt and waits out the splash; returns the screen it opens next. */
    public static Activity passSplash(SplashActivity splash) {
        answerStatement(splash, true);
        // The loop ends at the first started intent that is not a permission prompt, or when
        // nothing further was started.
        while (answerPermissionPrompt(splash, true)) {
            // each answer may lead to the next prompt
        }
        // Moves the main looper's clock forward by 1.1 s, so tasks the splash posted with a delay
        // up to that long run, including the one that starts the next screen.
        idleFor(1100);
        return nextOf(splash);
    }

    /** Pages the first-run guide to its last page, which opens the main screen. */
    public static MainActivity pageThroughGuide(GuideActivity guide, ScreenListener listener) {
        ViewPager pager = guide.findViewById(R.id.vpGuide);
        // Visits every page, including the first, and reports each as guide-1, guide-2 and so on,
        // after its layout has idled.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            TestApp.idle();
            listener.onScreen("guide-" + (i + 1), guide);
        }
        idleFor(1100);
        // The extra 1.1 s lets delayed work from the last page run before MainActivity is looked
        // for.
        return TestApp.next(guide, MainActivity.class);
    }

    static Activity nextOf(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents without a component name are aimed outside the app. They are printed and
        // skipped, because no activity class can be built from them.
        while (intent != null && intent.getComponent() == null) {
            System.out.println("   (started outside the app: " + intent + ")");
            intent = shadowOf(from).getNextStartedActivity();
        }
        // Returns null when the screen started nothing, or only started intents aimed outside the
        // app.
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Builds the activity with the started intent, so its extras reach the new screen, and
            // then runs it through create, start and resume.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Called once a screen is showing, e.g. to print its texts and take a screenshot. */
    public interface ScreenListener {
        void onScreen(String name, Activity activity);
    }
}
