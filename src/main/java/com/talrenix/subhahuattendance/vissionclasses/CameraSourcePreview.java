/*
 * Hosts one SurfaceView child and starts the given camera source on that view's holder. A start
 * request and the surface's creation can arrive in either order, so each sets its flag and calls
 * startIfReady. That method acts only when both flags hold, then clears the request so the start
 * happens once. The overlay is cleared at each start, so boxes drawn in an earlier session
 * disappear.
 */
package com.talrenix.subhahuattendance.vissionclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows the camera preview on a SurfaceView and lays the face overlay over it. The camera source
 * starts once both a start was asked for and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {

    private final SurfaceView mSurfaceView;
    /**
     * Set by start; cleared by a successful camera start or by stop. A surface created while it is
     * set starts the pending camera.
     */
    private boolean mStartRequested;
    /**
     * Follows the surface's life, so the camera is never started on a destroyed surface.
     */
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    /**
     * The source and overlay are stored before the flag is set, since startIfReady and the surface
     * callback read them. If the surface already exists, the camera's IOException reaches the
     * caller.
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        mOverlay = overlay;
        mCameraSource = cameraSource;
        mStartRequested = true;
        startIfReady();
    }

    /**
     * Clearing the request means a surface created after stop does not restart the camera.
     */
    public void stop() {
        mStartRequested = false;
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            mOverlay.clear();
            // Reached only after start returns normally. If start throws, the request stays set
            // and the next surfaceCreated tries again.
            mStartRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                // Here the failure is only logged, because the surface callback cannot throw
                // IOException.
                Log.e("TAG", "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); ++i) {
            // Each child gets the full size of this view at (0,0), because child layout
            // coordinates are relative to this parent.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
