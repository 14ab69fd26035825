/*
 * Gson-mapped company record holding its id, display name, shift list and location values. Its
 * getters and setters store and return the given objects as they are, so changes to a returned
 * list show in the model.
 */
package com.talrenix.subhahuattendance.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompanyModel {

    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    /**
     * Stays null, not empty, when the JSON has no "newShifts" entry or when the no-args
     * constructor is used.
     */
    @SerializedName("newShifts")
    @Expose
    private List<NewShiftModel> newShifts = null;
    /**
     * Numbers of the JSON "loc" array, kept in the order received.
     */
    @SerializedName("loc")
    @Expose
    private ArrayList<Double> loc;

    /**
     * No args constructor for use in serialization
     */
    public CompanyModel() {
    }

    public CompanyModel(String _id, String displayName, List<NewShiftModel> newShifts, ArrayList<Double> loc) {
        super();
        this._id = _id;
        this.displayName = displayName;
        this.newShifts = newShifts;
        this.loc = loc;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<NewShiftModel> getNewShifts() {
        return newShifts;
    }

    public void setNewShifts(List<NewShiftModel> newShifts) {
        this.newShifts = newShifts;
    }

    public ArrayList<Double> getLoc() {
        return loc;
    }

    public void setLoc(ArrayList<Double> loc) {
        this.loc = loc;
    }

    /**
     * Nested shifts print through their own toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "CompanyModel{" +
                "_id='" + _id + '\'' +
                ", displayName='" + displayName + '\'' +
                ", newShifts=" + newShifts +
                ", loc=" + loc +
                '}';
    }
}
