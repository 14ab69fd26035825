/*
 * Drives MainActivity under Robolectric, with a session written before each test, through its
 * logout and switch-camera icons and its permission prompts. Dialog steps go through latestDialog,
 * which idles the main looper so the dialog is showing before it is read, and click, which idles
 * again so the button's handler has run before anything is asserted. The permission tests answer
 * the DexterActivity that MainActivity starts and keep its controller in dexter, so finishDexter
 * can tear it down after each test.
 */
package com.talrenix.subhahuattendance.activities;

import static com.talrenix.subhahuattendance.activities.TestSupport.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.vision.CameraSource;
import com.karumi.dexter.DexterActivity;
import com.talrenix.subhahuattendance.databinding.ActivityMainBinding;
import com.talrenix.subhahuattendance.helpers.PrefManager;
import com.talrenix.subhahuattendance.vissionclasses.Constants;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Logout, switch camera and the permission dialogs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * One application instance serves the preferences, the granted permissions and the record of
     * started activities that every test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless denyPermissions has run; a test that destroys the activity itself sets this back
     * to null so finishDexter does not destroy it a second time.
     */
    private ActivityController<DexterActivity> dexter;

    @Before
    public void storeSession() {
        // The stored company id is what the cancel branch of the logout test expects to survive,
        // and the server URL points at this machine.
        TestSupport.storeSession(app, "http://localhost:8080/");
    }

    @After
    public void finishDexter() {
        // Dexter keeps a static "request ongoing" flag until its activity is destroyed.
        if (dexter != null) dexter.pause().stop().destroy();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so the permission check
        // and, when granted, the camera start have run by the time it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fails unless the newest dialog is showing and some visible text in its window equals title
     * exactly.
     */
    private AlertDialog latestDialog(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), title));
        return dialog;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensLogin() {
        // Granting before start lets MainActivity go straight to the camera instead of launching a
        // Dexter request.
        shadowOf(app).grantPermissions(MainActivityTest.PERMISSIONS);
        MainActivity activity = start();
        // The binding is private, so the icons are reached by reflection on the field named
        // binding.
        ActivityMainBinding binding = ReflectionHelpers.getField(activity, "binding");
        PrefManager prefs = new PrefManager(app);

        binding.logoutIv.performClick();
        // Cancelling must leave the session untouched and the activity running.
        click(latestDialog("Sure you want to logout?"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("5f1a2b3c4d5e6f7a8b9c0d1e", prefs.getCompanyId());
        assertFalse(activity.isFinishing());

        binding.logoutIv.performClick();
        click(latestDialog("Sure you want to logout?"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", prefs.getCompanyId());
        assertEquals("", prefs.getToken());
        assertEquals("", prefs.getShiftStartTime());
        assertEquals("", prefs.getShiftEndTime());
        assertEquals("", prefs.getServerUrl());
        // Coordinates are cleared to "0.0" rather than to an empty string like the other fields.
        assertEquals("0.0", prefs.getCompanyLat());
        assertEquals("0.0", prefs.getCompanyLan());
        // getNextStartedActivity consumes the recorded intent, so it can be read only once.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchCameraBuildsASourceWithTheOtherFacingAndClearsFaces() {
        shadowOf(app).grantPermissions(MainActivityTest.PERMISSIONS);
        MainActivity activity = start();
        ActivityMainBinding binding = ReflectionHelpers.getField(activity, "binding");
        CameraSource front = ReflectionHelpers.getField(activity, "mCameraSource");
        assertNotNull("all granted starts the camera", front);
        assertEquals(CameraSource.CAMERA_FACING_FRONT, front.getCameraFacing());
        // A nonzero face id makes the reset to 0 after the switch observable.
        Constants.personModel.setFaceId(3);

        binding.switchCameraIv.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CameraSource back = ReflectionHelpers.getField(activity, "mCameraSource");
        assertNotSame(front, back);
        // The old source must have been released, not just replaced.
        assertTrue((Boolean) ReflectionHelpers.getField(front, "released"));
        assertEquals(CameraSource.CAMERA_FACING_BACK, back.getCameraFacing());
        assertEquals(0, (int) Constants.personModel.getCustomFaceId().getValue());
        assertTrue(Constants.personModel.getSmileLiveList().getValue().isEmpty());

        // This second click is not followed by idling, yet the facing is already back to front, so
        // the toggle happens within the click itself.
        binding.switchCameraIv.performClick();
        CameraSource again = ReflectionHelpers.getField(activity, "mCameraSource");
        assertEquals(CameraSource.CAMERA_FACING_FRONT, again.getCameraFacing());
    }

    /** Runs the permission request Dexter started, answering it with a denial. */
    private void denyPermissions() {
        // The first started activity must be the permission request; reading it also removes it
        // from the record.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        dexter = Robolectric.buildActivity(DexterActivity.class, request).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter.get()).getLastRequestedPermission();
        // One denial per requested permission, so the result arrays have equal length.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedPermissionsAskAgain() {
        for (String permission : MainActivityTest.PERMISSIONS) {
            // With a rationale due for every permission the dialog offers "Allow?"; the next test
            // sets none and gets "Goto settings" instead.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        start();
        denyPermissions();
        AlertDialog dialog = latestDialog("Permission required!");
        assertEquals("Allow?", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The first DexterActivity is destroyed before the retry so the new request can start
        // another one, which denyPermissions then checks.
        dexter.pause().stop().destroy();
        dexter = null;
        denyPermissions();
    }

    @Test
    public void permanentlyDeniedPermissionsLeadToAppSettings() {
        start();
        denyPermissions();
        AlertDialog dialog = latestDialog("Permission required!");
        assertEquals("Goto settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens on this app's details page through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
