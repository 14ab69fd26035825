/*
 * Drives the app from its launcher intent with no device. Each screen is built through
 * Robolectric, and the main looper's clock moves in 100 ms slices while real time sleeps 20 ms per
 * slice. The first activity started ends the wait and becomes the next screen. After one slice,
 * the visible texts, or the hints of empty fields, are printed and the decor view is drawn into a
 * bitmap. The walk stops when a screen starts nothing within 250 slices.
 */
package com.talrenix.subhahuattendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrenix.subhahuattendance.activities.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as Android's host: launches SplashScreen, lets time pass, and
 * follows each started activity to the next screen, printing its texts and saving a PNG of it
 * under target/screens/. Run by ./start.sh (surefire leaves it out of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // n numbers the screens for the printed heading and the PNG file name.
        for (int n = 1; screen != null; n++) {
            Intent next = null;
            // up to 25 s of the app's time: the splash's 2 s, its listing read on a real thread
            for (int step = 0; step < 250 && next == null; step++) {
                // idleFor only advances the looper's clock, so the short real sleep gives
                // background threads time to progress between slices.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Only on step 0, so each screen is printed and saved once, however long it stays.
                if (step == 0) show(n, screen);
            }
            // The started activity is built from its class name with the same intent, so its
            // extras arrive as the app sent them.
            screen = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== screen " + n + ": " + screen.getClass().getSimpleName() + texts);
        // The bitmap takes the decor view's current size. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens on the first save and does nothing after that.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void collect(View v, StringBuilder texts) {
        if (v instanceof TextView && v.isShown()) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            // Shown text goes in quotes. Empty text falls back to the hint in brackets, so blank
            // input fields still show what they ask for.
            if (text.length() > 0) texts.append("\n   \"").append(text).append('"');
            else if (hint != null) texts.append("\n   [").append(hint).append(']');
        }
        // The recursion is depth-first, so texts print in view-tree order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
