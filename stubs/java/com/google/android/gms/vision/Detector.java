// Stand-in for Google Play services' vision Detector: detects items in each camera frame (here, the
// faces in front of the stand-in camera) and hands the detections to its processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

import java.util.List;

public abstract class Detector<T> {

    private Processor<T> processor;

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public boolean isOperational() {
        return true;
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    // One frame of the camera: the faces in view and the frame's width in pixels.
    void receiveFrame(List<Face> facesInView, int frameWidth) {
        if (processor != null) {
            processor.receiveDetections(new Detections<>(detect(facesInView, frameWidth)));
        }
    }

    protected abstract SparseArray<T> detect(List<Face> facesInView, int frameWidth);
}
