// Stand-in for Google Play services' vision CameraSource, playing the device's camera: a started
// source hands its detector the faces in view (set with setFacesInView) once a frame, at the
// requested fps, paced on the main looper; takePicture gives a JPEG of a plain frame.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.face.Face;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    // What stands in front of the camera.
    private static volatile List<Face> facesInView = Collections.emptyList();

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    private final Detector<?> detector;
    private final Builder settings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean released;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (started) {
                detector.receiveFrame(facesInView, settings.width);
                // Frames arrive on the main thread at exactly the requested rate and width, where
                // Play services uses a processing thread and the nearest size and rate the camera
                // supports.
                handler.postDelayed(this, (long) (1000 / settings.fps));
            }
        }
    };

    private CameraSource(Builder settings) {
        this.detector = settings.detector;
        this.settings = settings;
    }

    public static void setFacesInView(Face... faces) {
        facesInView = Arrays.asList(faces);
    }

    public int getCameraFacing() {
        return settings.facing;
    }

    /**
     * The holder is ignored and nothing is drawn, unlike Play services, which shows the camera
     * preview on it.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (released) {
            throw new IOException("Camera source was released");
        }
        if (!started) {
            started = true;
            handler.post(frame);
        }
        return this;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(frame);
    }

    public void release() {
        stop();
        released = true;
        detector.release();
    }

    public void takePicture(final ShutterCallback shutter, final PictureCallback jpeg) {
        if (!started) {
            throw new IllegalStateException("Camera source is not started");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                Bitmap picture = Bitmap.createBitmap(settings.width, settings.height, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.GRAY);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                jpeg.onPictureTaken(out.toByteArray());
            }
        });
    }

    public static class Builder {
        private final Detector<?> detector;
        private int width = 1024;
        private int height = 768;
        private int facing = CAMERA_FACING_BACK;
        private float fps = 30.0f;
        /**
         * Stored but never used here, unlike Play services, which sets a continuous focus mode
         * when the camera has one.
         */
        private boolean autoFocusEnabled;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            this.fps = fps;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            this.autoFocusEnabled = autoFocusEnabled;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }
}
