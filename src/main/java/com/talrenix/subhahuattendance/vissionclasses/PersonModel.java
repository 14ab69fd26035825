package com.talrenix.subhahuattendance.vissionclasses;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The face state the tracker threads feed: the face id in view and the smile and eye-open samples
 * (probabilities times 100). The add methods run on background threads and post a copy of the
 * list.
 */
public class PersonModel extends ViewModel {

    private final MutableLiveData<Integer> customFaceId = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> smileLiveList = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> leftEyeLiveList = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> rightEyeLiveList = new MutableLiveData<>();
    private final List<Integer> smileList = new ArrayList<>();
    private final List<Integer> leftEyeList = new ArrayList<>();
    private final List<Integer> rightEyeList = new ArrayList<>();

    public LiveData<Integer> getCustomFaceId() {
        return customFaceId;
    }

    public LiveData<List<Integer>> getSmileLiveList() {
        return smileLiveList;
    }

    public LiveData<List<Integer>> getLeftEyeLiveList() {
        return leftEyeLiveList;
    }

    public LiveData<List<Integer>> getRightEyeLiveList() {
        return rightEyeLiveList;
    }

    public void addCustomFaceId(int faceId) {
        customFaceId.postValue(faceId);
    }

    public void setFaceId(int faceId) {
        customFaceId.setValue(faceId);
    }

    public void addSmileEyeVal(int value) {
        add(smileList, smileLiveList, value);
    }

    public void addLeftEyeEyeVal(int value) {
        add(leftEyeList, leftEyeLiveList, value);
    }

    public void addRightEyeEyeVal(int value) {
        add(rightEyeList, rightEyeLiveList, value);
    }

    // A new cycle must smile and blink afresh, so the eye samples go with the smile samples.
    public synchronized void clearSmileList() {
        smileList.clear();
        leftEyeList.clear();
        rightEyeList.clear();
        smileLiveList.postValue(new ArrayList<>());
        leftEyeLiveList.postValue(new ArrayList<>());
        rightEyeLiveList.postValue(new ArrayList<>());
    }

    private synchronized void add(List<Integer> samples, MutableLiveData<List<Integer>> liveList, int value) {
        samples.add(value);
        liveList.postValue(new ArrayList<>(samples));
    }
}
