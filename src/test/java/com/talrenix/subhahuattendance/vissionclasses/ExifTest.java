/*
 * Writes a 40×20 JPEG, tags it with ExifInterface as rotated 90 degrees, and checks that
 * Exif.getOrientation reads 90 from the raw bytes. It also checks that Exif.rotateImage turns the
 * decoded bitmap into 20×40 and that null bytes give 0.
 */
package com.talrenix.subhahuattendance.vissionclasses;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifTest {

    @Test
    public void jpegTaggedSixComesOutTurnedNinetyDegrees() throws Exception {
        File file = File.createTempFile("exif", ".jpg");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The tag is saved into the file before it is read back, so the bytes passed to Exif carry
        // it.
        exif.saveAttributes();
        byte[] jpeg = Files.readAllBytes(file.toPath());

        int degrees = Exif.getOrientation(jpeg);
        assertEquals(90, degrees);
        Bitmap upright = Exif.rotateImage(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), degrees);
        // A 90-degree turn swaps the sides: width 40 becomes height 40 and height 20 becomes width
        // 20.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals(0, Exif.getOrientation(null));
    }
}
