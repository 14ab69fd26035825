/*
 * Runs SplashScreen against a MockWebServer on localhost:8080 serving a store page, then checks
 * where the splash routes and whether it shows an update prompt. The version is the text of the
 * eighth span; "1.0" and a non-number give no prompt, while "1.1" and "2.0" do. Without a stored
 * session the splash routes to LoginActivity, and with one it routes to MainActivity, even when no
 * server is listening. Because the page is fetched on a real thread, routed and waitFor sleep in
 * real time while they advance the main looper.
 */
package com.talrenix.subhahuattendance.activities;

import static com.talrenix.subhahuattendance.activities.TestSupport.storeSession;
import static com.talrenix.subhahuattendance.activities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;

import com.talrenix.subhahuattendance.vissionclasses.Constants;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that publish nothing, which leaves port 8080 closed, so stopListing
     * skips it.
     */
    private MockWebServer listing;

    @After
    public void stopListing() throws Exception {
        if (listing != null) listing.shutdown();
    }

    /** The store listing on this machine (the pom points playStoreListing at port 8080). */
    private void publish(String version) throws Exception {
        StringBuilder html = new StringBuilder("<html><body>");
        // Eight identical blocks are built, and only index 7 carries the version; publish("1.1")
        // gives seven "x" spans followed by "1.1".
        for (int i = 0; i < 8; i++) {
            html.append("<div class=\"hAyfc\"><span class=\"htlgb\">").append(i == 7 ? version : "x").append("</span></div>");
        }
        listing = new MockWebServer();
        listing.enqueue(new MockResponse().setBody(html + "</body></html>"));
        // The port is fixed because the listing address the app uses is checked to start with
        // localhost:8080, and only one response is queued.
        listing.start(8080);
    }

    private SplashScreen startSplash() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /** Runs the app's time until the splash routes on, which must not be before its 2 s. */
    private Intent routed() throws Exception {
        long start = SystemClock.uptimeMillis();
        // A 15 s real-time cap keeps the loop from spinning forever if nothing is ever started.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Each pass sleeps 10 ms for the background fetch and then moves the looper clock 100
            // ms, so delayed routing runs without waiting for it in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withoutSessionRoutesToLoginAndFinishes() throws Exception {
        assertTrue(Constants.PLAY_STORE_LISTING.startsWith("http://localhost:8080/"));
        publish("1.0");
        SplashScreen splash = startSplash();
        Intent next = routed();
        // Exactly one request shows that the splash fetched the listing once.
        assertEquals(1, listing.getRequestCount());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedSessionRoutesToMainWhenListingIsUnreachable() throws Exception {
        // The session's server URL also names port 8080, but nothing listens there in this test.
        storeSession(app, "http://localhost:8080/");
        startSplash();
        Intent next = routed();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void listingVersionThatIsNotANumberRoutesOn() throws Exception {
        publish("Varies with device");
        startSplash();
        Intent next = routed();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionPromptsAndLaterRoutesOn() throws Exception {
        publish("1.1");
        SplashScreen splash = startSplash();
        // The prompt appears only after the background fetch finishes, so it is polled for rather
        // than idled once.
        waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestSupport.hasText(dialog.getWindow().getDecorView(), "Update Available!"));
        // Dismissing with the negative button must still let routing continue.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent next = routed();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void visitPlayStoreOpensTheStoreAndStays() throws Exception {
        publish("2.0");
        SplashScreen splash = startSplash();
        waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.talrenix.subhahuattendance", store.getDataString());
        // Three seconds of looper time is more than the splash delay, yet choosing the store must
        // start nothing further and keep the splash open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
