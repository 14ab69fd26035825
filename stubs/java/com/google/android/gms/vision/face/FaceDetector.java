// Stand-in for Google Play services' on-device face model: of the faces in front of the stand-in
// camera it reports those at least minFaceSize of the frame's width, only the largest when
// prominentFaceOnly, with smile and eye probabilities only under ALL_CLASSIFICATIONS.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

import java.util.List;

public final class FaceDetector extends Detector<Face> {

    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int FAST_MODE = 0;
    public static final int ACCURATE_MODE = 1;

    private final Builder settings;

    private FaceDetector(Builder settings) {
        this.settings = settings;
    }

    @Override
    protected SparseArray<Face> detect(List<Face> facesInView, int frameWidth) {
        SparseArray<Face> detected = new SparseArray<>();
        Face largest = null;
        for (Face face : facesInView) {
            if (face.getWidth() < settings.minFaceSize * frameWidth) {
                continue;
            }
            if (settings.classificationType != ALL_CLASSIFICATIONS) {
                face = new Face(face.getId(), face.getPosition(), face.getWidth(), face.getHeight(),
                        Face.UNCOMPUTED_PROBABILITY, Face.UNCOMPUTED_PROBABILITY, Face.UNCOMPUTED_PROBABILITY);
            }
            if (!settings.prominentFaceOnly) {
                // Ids are the faces' own whatever setTrackingEnabled says; Play services keeps ids
                // steady across frames only with tracking on.
                detected.put(face.getId(), face);
            } else if (largest == null || face.getWidth() > largest.getWidth()) {
                largest = face;
            }
        }
        if (largest != null) {
            detected.put(largest.getId(), largest);
        }
        return detected;
    }

    public static class Builder {
        private int classificationType = NO_CLASSIFICATIONS;
        private boolean prominentFaceOnly;
        private boolean trackingEnabled = true;
        private float minFaceSize = 0.1f;
        private int mode = FAST_MODE;

        public Builder(Context context) {
        }

        public Builder setClassificationType(int classificationType) {
            this.classificationType = classificationType;
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            this.prominentFaceOnly = prominentFaceOnly;
            return this;
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            this.trackingEnabled = trackingEnabled;
            return this;
        }

        public Builder setMinFaceSize(float minFaceSize) {
            this.minFaceSize = minFaceSize;
            return this;
        }

        /**
         * Mode is kept but changes nothing here, unlike Play services, where ACCURATE_MODE favours
         * accuracy over speed.
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(this);
        }
    }
}
