/*
 * Resets the capture cycle when the picture file cannot be opened for writing: it clears the
 * static flags, unlocks location on the owning activity through the SaveImage task, and shows a
 * toast.
 */
package com.talrenix.subhahuattendance.activities;

import android.widget.Toast;

class MediaFileErrorRunnable implements Runnable {

    final MainActivity.SaveImage saveImage;

    MediaFileErrorRunnable(MainActivity.SaveImage saveImage) {
        this.saveImage = saveImage;
    }

    @Override
    public void run() {
        MainActivity.isCameraEnable = true;
        MainActivity.eyesVerified = false;
        MainActivity.smileVerified = false;
        saveImage.mainActivity.isLocationLocked = false;
        Toast.makeText(saveImage.mainActivity.context, "Error creating media file, check storage permissions", Toast.LENGTH_LONG)
                .show();
    }
}
