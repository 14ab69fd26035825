package com.talrenix.subhahuattendance.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrenix.subhahuattendance.helpers.PrefManager;

import java.util.function.BooleanSupplier;

/** Host-side helpers: waiting for the app's background threads, and finding visible texts. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (the app's threads are real threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The session LoginActivity stores after a production login at the site 12.9716, 77.5946. */
    static void storeSession(Context context, String serverUrl) {
        PrefManager prefs = new PrefManager(context);
        prefs.setCompanyId("5f1a2b3c4d5e6f7a8b9c0d1e");
        prefs.setToken("token");
        prefs.setShiftStartTime("09:00");
        prefs.setShiftEndTime("18:00");
        prefs.setServerUrl(serverUrl);
        prefs.setCompanyLat("12.9716");
        prefs.setCompanyLan("77.5946");
    }
}
