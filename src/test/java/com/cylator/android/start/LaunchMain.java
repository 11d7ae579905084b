/*
 * Runs StartApp through JUnitCore outside any test runner and prints each failure's stack trace,
 * then a one-line verdict. It exits with 0 on success and 1 otherwise, so a calling script can
 * check the result.
 */
package com.cylator.android.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric from its launcher, against the API server stand-in (README: the start command). */
public final class LaunchMain {
    private LaunchMain() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "APP STARTED" : "START FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
