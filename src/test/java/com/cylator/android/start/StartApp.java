/*
 * Opens the app from the splash and takes it through the statement, permissions and optional
 * guide, then taps each of the five main tabs. At every stop it prints the screen's texts and
 * writes a PNG to target/start. The fixed 360x640 dp mdpi configuration makes each screenshot
 * 360x640 pixels. Each step idles the looper, then settles in real time so work finishing off the
 * main thread can post back, and taps away any guide masks before the screenshot.
 */
package com.cylator.android.start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.cylator.android.R;
import com.cylator.android.TestApp;
import com.cylator.android.ui.activity.GuideActivity;
import com.cylator.android.ui.activity.MainActivity;
import com.cylator.android.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The start runner (not a test: LaunchMain runs it): the app from its launcher to the five main tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    /**
     * The two arrays run in parallel: the view id at each index belongs to the name at the same
     * index, which names that tab's screenshot.
     */
    private static final int[] TABS = {R.id.iv_tab_home, R.id.iv_tab_category, R.id.iv_tab_bingo_big, R.id.iv_tab_cart, R.id.iv_tab_mine};
    private static final String[] TAB_NAMES = {"home", "category", "brands", "cart", "my"};

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + TestApp.server().getUrl());
        SplashActivity splash = Launcher.openSplash();
        show("splash-statement", splash);
        Activity next = Launcher.passSplash(splash);
        // Only the first start shows the guide, so the screen the splash opens decides whether the
        // guide is paged through first.
        MainActivity main = next instanceof GuideActivity
                ? Launcher.pageThroughGuide((GuideActivity) next, StartApp::show) : (MainActivity) next;
        // Moves the clock forward 3 s for delayed work, then waits in real time for work running
        // off the main thread.
        Launcher.idleFor(3000);
        settle();
        show("main-first", main);
        tapGuideMask(main);
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            Launcher.idleFor(3000);
            settle();
            tapGuideMask(main);
            show("main-" + TAB_NAMES[i], main);
        }
    }

    /** The first start lays guide masks over the main screen; the user taps each away. */
    private static void tapGuideMask(Activity activity) {
        View mask;
        // Repeats until no mask is found, because tapping one mask can bring up the next.
        while ((mask = findMask(activity.getWindow().getDecorView())) != null) {
            mask.performClick();
            TestApp.idle();
        }
    }

    private static View findMask(View view) {
        // The search is depth-first and stops at the first view whose class lies under this
        // package prefix. It returns null when no such view is found.
        if (view.getClass().getName().startsWith("com.com.highlight.")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findMask(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void settle() throws InterruptedException {
        // Fifty rounds of idling with a 40 ms real sleep give about 2 s of wall time. During it,
        // replies handled on other threads can post to the main looper, and each round runs what
        // they posted.
        for (int i = 0; i < 50; i++) {
            TestApp.idle();
            Thread.sleep(40);
        }
    }

    static void show(String name, Activity activity) {
        shoot(name, activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and belongs to this activity is captured, so a leftover
        // dialog from an earlier screen is not photographed again.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            shoot(name + "-dialog", "dialog", dialog.getWindow().getDecorView());
        }
    }

    private static void shoot(String name, String what, View root) {
        // The texts are printed before drawing, so they appear even when the screenshot then
        // fails.
        System.out.println("== " + name + " (" + what + "): " + TestApp.texts(root));
        try {
            // Bitmap.createBitmap rejects a width or height of zero, so a view that was never laid
            // out still gets a 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory of the process.
            File dir = new File("target/start");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            // A failed screenshot is only printed. It does not stop the run or fail the start.
            System.out.println("   (no screenshot: " + e + ")");
        }
    }
}
