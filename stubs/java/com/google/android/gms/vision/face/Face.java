// Stand-in for Google Play services' vision Face: one face as the face model reports it.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

/**
 * Carries no Euler angles or landmarks, which Play services' Face also reports.
 */
public class Face {

    public static final float UNCOMPUTED_PROBABILITY = -1.0f;

    private final int id;
    private final PointF position;
    private final float width;
    private final float height;
    private final float isSmilingProbability;
    private final float isLeftEyeOpenProbability;
    private final float isRightEyeOpenProbability;

    public Face(int id, PointF position, float width, float height, float isSmilingProbability,
                float isLeftEyeOpenProbability, float isRightEyeOpenProbability) {
        this.id = id;
        this.position = position;
        this.width = width;
        this.height = height;
        this.isSmilingProbability = isSmilingProbability;
        this.isLeftEyeOpenProbability = isLeftEyeOpenProbability;
        this.isRightEyeOpenProbability = isRightEyeOpenProbability;
    }

    public int getId() {
        return id;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getIsSmilingProbability() {
        return isSmilingProbability;
    }

    public float getIsLeftEyeOpenProbability() {
        return isLeftEyeOpenProbability;
    }

    public float getIsRightEyeOpenProbability() {
        return isRightEyeOpenProbability;
    }
}
