/*
 * Robolectric test helpers that drive the app against a local StubServer. Requests go through the
 * app's real ApiRequestManager and Volley queue, whose replies arrive on the main looper, so
 * waitFor keeps idling that looper until a condition holds. reset and dropEarlierRequests reach
 * private static state by reflection to undo what earlier tests in the same JVM left. next, camera
 * and gallery answer the intents a screen started, and texts flattens a view tree's visible text
 * for assertions.
 */
package com.cylator.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylator.android.api.LoginByCodeRequest;
import com.cylator.android.api.LoginCodeRequest;
import com.cylator.android.application.AppSettings;
import com.cylator.android.bean.UserResultByCode;
import com.cylator.android.request.core.ApiRequest;
import com.cylator.android.request.core.ApiRequestManager;
import com.cylator.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** Test helpers: the API server stand-in, waiting for replies on the main looper, following started screens. */
public final class TestApp {
    /**
     * One server per class loader, shared by every test and started on first use.
     */
    private static StubServer server;

    private TestApp() {
    }

    /** Starts the server stand-in once per class loader and points the app's cylator.api.url at it. */
    public static synchronized StubServer server() {
        // Under the class lock, concurrent callers start the server only once, and the property is
        // set only after a successful start, so it always holds a real URL.
        if (server == null) {
            server = StubServer.start();
            System.setProperty("cylator.api.url", server.getUrl());
        }
        return server;
    }

    /**
     * Logs in as the given phone through the app's own request classes (code.getLoginCode, then
     * user.loginByCode with the code the stand-in sent) and stores the session as LoginPresenter does.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loginAs(String phone) {
        server();
        // One-element arrays let the anonymous callbacks hand results to the waiting loop.
        final boolean[] sent = {false};
        ApiRequestManager.getInstance().add(new ApiRequest(TestApp.class, new LoginCodeRequest(phone, 0)) {
            @Override
            public void onFinish() {
                sent[0] = true;
            }
        });
        // Waits for the code request to finish, success or not, since the next step needs the code
        // the server recorded.
        waitFor("login code", () -> sent[0]);
        final UserResultByCode[] user = {null};
        // The code is read from server().lastLoginCode(phone), which is why this request is built
        // only after the first one has finished.
        ApiRequestManager.getInstance().add(new ApiRequest(TestApp.class, new LoginByCodeRequest(phone, server().lastLoginCode(phone))) {
            @Override
            public void onSuccess(Object result, Object tag) {
                user[0] = (UserResultByCode) result;
            }
        });
        // Only onSuccess sets the user, so a failed login ends in waitFor's 15 s timeout and not
        // in an immediate error.
        waitFor("login", () -> user[0] != null);
        // The session is stored only after the login succeeded.
        AppSettings.getInstance().setSkey(user[0].user.skey);
        AppSettings.getInstance().setUid(user[0].user.uid);
    }

    /**
     * Forgets what earlier tests of the same JVM left in the app's static state: the stored preferences
     * (login, cookies, flags), the event bus subscribers of screens those tests left open and their requests.
     */
    public static void reset() {
        // Requests go first, so none left by earlier tests still holds back new ones.
        dropEarlierRequests();
        com.cylator.android.utils.PreferenceUtils.clearAll();
        try {
            // The bus is a private static field, so it is read with a null target.
            java.lang.reflect.Field busField = com.cylator.android.utils.EventBusHelper.class.getDeclaredField("bus");
            busField.setAccessible(true);
            Object bus = busField.get(null);
            // Clearing both maps drops every registered subscriber and producer, including those
            // of screens earlier tests never closed; the bus object itself stays.
            for (String name : new String[]{"handlersByType", "producersByType"}) {
                java.lang.reflect.Field f = bus.getClass().getDeclaredField(name);
                f.setAccessible(true);
                ((java.util.Map<?, ?>) f.get(bus)).clear();
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test setup at once instead of leaving old state
            // behind.
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        // Runs every task already queued on the main looper, where Volley delivers replies.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drops the requests earlier tests of this JVM left in Volley's queue: Robolectric clears the main looper
     * between tests, so their replies are never delivered and they never finish, and Volley holds back every
     * later request with the same cache key (index.getIndexInfo, user.listIndex ...) until they do.
     */
    public static void dropEarlierRequests() {
        try {
            // finish(Request) is private in RequestQueue, so it is reached by reflection.
            java.lang.reflect.Method finish = com.android.volley.RequestQueue.class.getDeclaredMethod("finish", com.android.volley.Request.class);
            finish.setAccessible(true);
            // requestsInFlight returns a new set, so the loops can call finish, which changes the
            // queue's own set, without disturbing iteration.
            java.util.Set<Object> earlier = requestsInFlight();
            // Every request is cancelled before any is finished, so no reply from them is
            // delivered later.
            for (Object request : earlier) {
                ((com.android.volley.Request<?>) request).cancel();
            }
            for (Object request : earlier) {
                // Finishing a cancelled request makes the queue forget it even though no reply
                // ever comes.
                finish.invoke(requestQueue(), request);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The requests the app has sent to the server stand-in whose replies the main looper has not delivered yet
     * (Volley's current requests; a test's left-over requests stay in it).
     */
    public static java.util.Set<Object> requestsInFlight() {
        try {
            java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            // Volley's private set of every request added and not yet finished.
            java.util.Set<?> requests = (java.util.Set<?>) current.get(requestQueue());
            // Iterated under the set's own lock, the lock Volley takes when it adds or finishes
            // requests on other threads.
            synchronized (requests) {
                // Only requests to the StubServer's URL are kept; other traffic in the queue is
                // left alone.
                return requests.stream().filter(r -> ((com.android.volley.Request<?>) r).getUrl().startsWith(server().getUrl()))
                        .collect(java.util.stream.Collectors.toSet());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's Volley queue (ApiRequestManager's). */
    private static com.android.volley.RequestQueue requestQueue() throws ReflectiveOperationException {
        // The queue is a private field of the ApiRequestManager singleton.
        java.lang.reflect.Field queue = ApiRequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (com.android.volley.RequestQueue) queue.get(ApiRequestManager.getInstance());
    }

    /** Runs the main looper (where Volley delivers replies) until the condition holds, at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 15 s wall-clock deadline from now.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is idled before each check, so a condition met by replies already queued
            // passes without sleeping.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so the final idle still gets its chance; fail throws an
            // AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short pause gives the server and Volley's network threads time to produce
                // replies before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen that {@code from} started last, created and resumed with the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's list, so each call looks at
        // the next start.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, leaving the screen ready
        // for interaction.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Plays the camera the screen started: writes a photo where the app asked and answers OK. */
    public static void camera(Activity screen) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output Uri the app put in EXTRA_OUTPUT is where the photo has to appear.
        android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream os = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            // A blank 80 x 50 image written as JPEG; try-with-resources closes the stream before
            // the result is delivered.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 50, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", os);
        }
        // The data Intent is null, so the app has only its own output Uri to go by.
        Shadows.shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Plays the gallery the screen started: answers with a photo file of its own. */
    public static void gallery(Activity screen) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A temp file outside the app's storage, handed back as a file Uri in the result's data.
        java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(90, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Shadows.shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
    }

    /** The texts of the visible TextViews under a view, joined by " | ". */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view drops its whole subtree, as on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Texts are trimmed and blank ones skipped; e.g. "OK " and "Cancel" give "OK |
            // Cancel".
            if (t != null && t.toString().trim().length() > 0) {
                sb.append(sb.length() > 0 ? " | " : "").append(t.toString().trim());
            }
        }
        // Depth-first in child order, so texts appear in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
