/*
 * Gson reads each element of the company's newShifts array into one of these. The tests expect the
 * first start and the last end stored as shift bounds.
 */
package com.talrenix.subhahuattendance.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One shift of the company; times are "HH:mm" text.
 */
public class NewShiftModel {

    @SerializedName("startTime")
    @Expose
    private String startTime;
    @SerializedName("endTime")
    @Expose
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
