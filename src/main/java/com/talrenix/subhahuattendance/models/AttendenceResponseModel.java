/*
 * Gson maps the attendance upload's JSON reply onto these read-only fields. A key absent from the
 * reply leaves its field null. The tests read the message, officer name and photo url.
 */
package com.talrenix.subhahuattendance.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendenceResponseModel {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("officerName")
    @Expose
    private String officerName;
    @SerializedName("message")
    @Expose
    private String message;

    public String getUrl() {
        return url;
    }

    public String getOfficerName() {
        return officerName;
    }

    public String getMessage() {
        return message;
    }
}
