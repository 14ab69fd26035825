/*
 * Exercises MainActivity's attendance cycle on a Robolectric host, with one local server on the
 * production port. Setup stores a session aimed at that server, grants the listed permissions,
 * builds the activity and reports the preview surface as created, so the camera source starts.
 * Tests either feed faces one camera frame at a time, or call Constants.iClickPic to go straight
 * to the location step. They then push GPS readings through the shadow LocationManager and check
 * the upload, the banner colour, dialogs and the reset state. After each test the faces in view
 * are cleared and the server stops.
 */
package com.talrenix.subhahuattendance.activities;

import static com.talrenix.subhahuattendance.activities.TestSupport.hasText;
import static com.talrenix.subhahuattendance.activities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.face.Face;
import com.talrenix.subhahuattendance.R;
import com.talrenix.subhahuattendance.databinding.ActivityMainBinding;
import com.talrenix.subhahuattendance.helpers.PrefManager;
import com.talrenix.subhahuattendance.vissionclasses.Constants;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The capture cycle of MainActivity, started with a stored session and all permissions granted. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Granted before the activity is built, so no permission request interrupts setup.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ActivityMainBinding binding;

    @Before
    public void startMainScreen() throws Exception {
        server.start(8080);
        // The stored session's server URL is this MockWebServer, so uploads and later fetches
        // arrive here.
        TestSupport.storeSession(app, "http://localhost:8080/");
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        binding = ReflectionHelpers.getField(activity, "binding");
        // the host creates the preview's surface, and the camera source starts on it
        SurfaceView surfaceView = (SurfaceView) binding.preview.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // Every registered callback hears surfaceCreated. This satisfies CameraSourcePreview's
        // surface flag, so its pending start runs.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    @After
    public void stopServer() throws Exception {
        // Called with no faces, so the next test starts with nothing in view.
        CameraSource.setFacesInView();
        server.shutdown();
    }

    private static Face face(float smiling, float eyesOpen) {
        // The same eyesOpen value goes to both eyes, so one low value closes both at once.
        return new Face(0, new PointF(10, 40), 300, 300, smiling, eyesOpen, eyesOpen);
    }

    /** One frame of the 1 fps camera with this face in view, and its samples taken. */
    private void frame(Face face) throws InterruptedException {
        // The face stays in view until replaced. One second of looper time is one frame; the real
        // sleep lets the tracker thread post its samples, and the final idle delivers them.
        CameraSource.setFacesInView(face);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(double lat, double lon, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The mock flag drives the last case of farZeroAndMockFixesEndTheCycle, where a mocked
        // reading raises a warning.
        location.setMock(mock);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling lets the screen's location callback run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of one multipart field. */
    static String part(String body, String name) {
        // Finds the part header by its exact quoted name and skips its blank header line (+4 for
        // \r\n\r\n). It then takes the text up to the next \r\n-- boundary.
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + name + "\"")) + 4;
        return body.substring(start, body.indexOf("\r\n--", start));
    }

    private int bannerColor() {
        // Assumes the banner background is a ColorDrawable; any other drawable type throws
        // ClassCastException here.
        return ((ColorDrawable) binding.messageRl.getBackground()).getColor();
    }

    private AlertDialog responseDialog() {
        // Read by reflection from the activity's private field, since the reply dialog is not
        // exposed.
        return ReflectionHelpers.getField(activity, "materialDialog");
    }

    /**
     * The state after a cycle ends: camera on, smile and blink cleared, no location lock, banner
     * back to state_one.
     */
    private void assertReset() {
        assertTrue(MainActivity.isCameraEnable);
        assertFalse(MainActivity.smileVerified);
        assertFalse(MainActivity.eyesVerified);
        assertFalse(activity.isLocationLocked);
        assertEquals(ContextCompat.getColor(activity, R.color.state_one), bannerColor());
    }

    @Test
    public void smileBlinkCountdownLocationPhotoUploadAndReset() throws Exception {
        // The first reply is the attendance result, whose photo url points back at this server.
        server.enqueue(new MockResponse().setBody("{\"message\":\"Attendance marked, on time\","
                + "\"officerName\":\"R. Sharma\",\"url\":\"" + server.url("/photos/p.jpg") + "\"}"));
        // This 404 answers the photo fetch checked at the end of the test.
        server.enqueue(new MockResponse().setResponseCode(404));

        // Eyes open with a 0.04 smile: the screen asks for a smile and the banner turns to
        // state_two.
        frame(face(0.04f, 0.95f));
        waitFor("the smile prompt", () -> "Smile to take picture!".contentEquals(binding.smileTv.getText()));
        assertEquals(View.VISIBLE, binding.smileTv.getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.state_two), bannerColor());

        // A 0.93 smile passes the smile check, and the prompt switches to the blink request.
        frame(face(0.93f, 0.95f));
        waitFor("the smile", () -> MainActivity.smileVerified);
        assertEquals("Now blink your eyes.", binding.smileTv.getText().toString());

        // One open frame then one at 0.05 make the blink. The countdown shows 3 as soon as it is
        // seen.
        frame(face(0.93f, 0.95f));
        frame(face(0.93f, 0.05f));
        waitFor("the blink", () -> MainActivity.eyesVerified);
        assertEquals("3", binding.timerTv.getText().toString());
        // Each 1000 ms of looper time takes one step off: 3, then 2, then 1, then empty after a
        // further 1300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2", binding.timerTv.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1", binding.timerTv.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals("", binding.timerTv.getText().toString());

        // A real reading that the screen accepts, while 12.98 in the next test is refused as away.
        // The upload follows it.
        fix(12.97165, 77.5946, false);
        waitFor("the response dialog", () -> responseDialog().isShowing());
        View dialog = responseDialog().getWindow().getDecorView();
        assertTrue(hasText(dialog, "R. Sharma"));
        assertTrue(hasText(dialog, "Attendance marked, on time"));

        RecordedRequest upload = server.takeRequest();
        // The coordinates go out as two loc query values, latitude first, exactly as received.
        assertEquals("/company/logBeatOfficerAttendanceV2?loc=12.97165&loc=77.5946", upload.getPath());
        // ISO-8859-1 maps each byte to one char, so the JPEG bytes cannot break the text search
        // for the other parts.
        String body = upload.getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1);
        assertEquals("5f1a2b3c4d5e6f7a8b9c0d1e", part(body, "companyId"));
        // Shift times go out as full local date-times. Only the time of day is checked, since the
        // date depends on the day the test runs.
        assertTrue(part(body, "shiftStartTime").endsWith("T09:00:00.000"));
        assertTrue(part(body, "shiftEndTime").endsWith("T18:00:00.000"));
        assertEquals("NA", part(body, "locName"));
        // The photo is saved under the app's external Downloads/Attendance folder, and exactly one
        // file must exist there.
        File[] photos = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Attendance").listFiles();
        assertEquals(1, photos.length);
        // The uploaded image part carries the name of the saved file, tying the upload to that
        // photo.
        assertTrue(body.contains("name=\"imageUrl\"; filename=\"" + photos[0].getName() + "\""));
        assertTrue(photos[0].getName().endsWith(".jpg") && photos[0].length() > 0);

        // Five seconds of looper time close the reply dialog and put the screen back into its
        // starting state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(responseDialog().isShowing());
        assertReset();
        // the officer's photo is fetched here, not from the next test's server
        assertEquals("/photos/p.jpg", server.takeRequest(10, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void farZeroAndMockFixesEndTheCycle() throws Exception {
        // Starts the location step without the smile and blink steps.
        Constants.iClickPic.clickPic();
        // About 0.008 degrees of latitude, roughly 900 m, from the accepted 12.97165. It yields
        // the away dialog and locks the location.
        fix(12.98, 77.5946, false);
        AlertDialog away = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(away.getWindow().getDecorView(), "Away from location!"));
        assertTrue(activity.isLocationLocked);
        // Back leaves this dialog open, and the positive button is what resets the cycle.
        away.onBackPressed();
        assertTrue("only Retry ends the cycle", away.isShowing());
        away.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertReset();
        // After five seconds, an accepted reading with no new click must not lock the location
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        fix(12.97165, 77.5946, false);
        assertFalse("a fix after the cycle's end starts no capture", activity.isLocationLocked);

        Constants.iClickPic.clickPic();
        // A 0,0 reading is treated as unreadable: it shows a snackbar and resets the cycle.
        fix(0.0, 0.0, false);
        waitFor("the snackbar", () -> hasText(activity.getWindow().getDecorView(), "Unable to read location. Please try again!"));
        assertReset();

        Constants.iClickPic.clickPic();
        // A mocked reading at an otherwise good point raises the warning, never locks, and leaves
        // the server with no request across the whole test.
        fix(12.9716, 77.5946, true);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(hasText(warning.getWindow().getDecorView(), "Warning!"));
        assertFalse(activity.isLocationLocked);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void uploadRefusedWithMessageShowsThatMessage() throws Exception {
        // 202 is a success status, yet its message text is what the reply dialog must show.
        server.enqueue(new MockResponse().setResponseCode(202).setBody("{\"message\":\"Outside shift hours\"}"));
        Constants.iClickPic.clickPic();
        fix(12.97165, 77.5946, false);
        waitFor("the response dialog", () -> responseDialog().isShowing());
        assertTrue(hasText(responseDialog().getWindow().getDecorView(), "Outside shift hours"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(responseDialog().isShowing());
        assertReset();

        // an error status carries its message in the error body
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"message\":\"Unknown company\"}"));
        // Each capture needs a fresh click, because the previous reset ended the cycle.
        Constants.iClickPic.clickPic();
        fix(12.97166, 77.5946, false);
        // A 400 reply puts its message in the error body, and the dialog shows that text too.
        waitFor("the refusal", () -> responseDialog().isShowing());
        assertTrue(hasText(responseDialog().getWindow().getDecorView(), "Unknown company"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertReset();
    }

    @Test
    public void nightShiftAfterMidnightSendsTheShiftThatBeganYesterday() throws Exception {
        // a zone where it is now 02:xx, inside the 22:00-06:00 shift that began yesterday
        ZoneOffset night = ZoneOffset.ofHours(Math.floorMod(14 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24) - 12);
        // With UTC hour h the offset is floorMod(14-h,24)-12, which always lands between -12 and
        // +11. For example, h=10 gives -8 and h=20 gives +6, both local 02:xx. The JVM default
        // zone is shared by every test, so it is restored in finally.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(night));
        try {
            // Replaces the stored shift with one that crosses midnight.
            new PrefManager(app).setShiftStartTime("22:00");
            new PrefManager(app).setShiftEndTime("06:00");
            server.enqueue(new MockResponse().setBody("{\"message\":\"Attendance marked\"}"));
            Constants.iClickPic.clickPic();
            fix(12.97165, 77.5946, false);
            waitFor("the upload", () -> server.getRequestCount() == 1);
            String body = server.takeRequest().getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1);
            LocalDate today = LocalDate.now(night);
            // On local day D at 02:xx the shift runs from D-1 at 22:00 to D at 06:00.
            assertEquals(today.minusDays(1) + "T22:00:00.000", part(body, "shiftStartTime"));
            assertEquals(today + "T06:00:00.000", part(body, "shiftEndTime"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void destroyedScreenLeavesNoProgressDialogOrLocationUpdates() throws Exception {
        Constants.iClickPic.clickPic();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog validating = ShadowDialog.getLatestDialog();
        assertTrue(validating.isShowing());
        // Destroying the screen while its validating dialog shows must also stop it reacting to
        // location. A later reading must therefore lock nothing.
        controller.pause().stop().destroy();
        fix(12.97165, 77.5946, false);
        assertFalse(activity.isLocationLocked);

        // A new screen is built, and clickPic must now show its own dialog, not the destroyed
        // screen's.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        Constants.iClickPic.clickPic();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(validating, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Destroyed here, since the @After hook only clears the faces and stops the server.
        next.pause().stop().destroy();
    }
}
