/*
 * Keeps the app's login and company settings as strings in one private SharedPreferences file,
 * read and written through paired getters and setters. Each setter stores its value under a fixed
 * key and commits at once through the editor made in the constructor. Each getter returns a
 * default when its key is absent. Instances built from any context open the same file by name, so
 * a value written through one is seen by all.
 */
package com.talrenix.subhahuattendance.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared preferences file name
    private static final String PREF_NAME = "TalrenixAttendance";

    /**
     * Opened once per instance; the file name, not the context, decides which stored values it
     * sees.
     */
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;


    // Keys for preferences
    private static final String SHIFT_START_TIME = "shiftStartTime";
    private static final String SHIFT_END_TIME = "shiftEndTime";
    private static final String COMPANY_ID = "companyId";
    private static final String TOKEN = "token";
    private static final String SERVER_URL = "serverUrl";
    private static final String COMPANY_LAT = "companyLat";
    private static final String COMPANY_LAN = "companyLan";


    // Constructor
    public PrefManager(Context context) {
        this._context = context;
        // Only this app can read the file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor serves all setters, and every put is followed at once by its own commit, so
        // no change waits on a later call.
        editor = pref.edit();
    }

    //Company Id

    public void setCompanyId(String companyId) {
        editor.putString(COMPANY_ID, companyId);
        // commit writes to storage synchronously on the calling thread, and its boolean result is
        // dropped.
        editor.commit();
    }

    public String getCompanyId() {
        return pref.getString(COMPANY_ID, "");
    }

    //Shift Start Time

    public void setShiftStartTime(String shiftStartTime) {
        editor.putString(SHIFT_START_TIME, shiftStartTime);
        editor.commit();
    }

    public String getShiftStartTime() {
        return pref.getString(SHIFT_START_TIME, "");
    }

    //Shift End Time

    public void setShiftEndTime(String shiftEndTime) {
        editor.putString(SHIFT_END_TIME, shiftEndTime);
        editor.commit();
    }

    public String getShiftEndTime() {
        return pref.getString(SHIFT_END_TIME, "");
    }

    //Server Details

    public String getToken() {
        return pref.getString(TOKEN, "");
    }

    public void setToken(String token) {
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public String getServerUrl() {
        return pref.getString(SERVER_URL, "");
    }

    public void setServerUrl(String serverUrl) {
        editor.putString(SERVER_URL, serverUrl);
        editor.commit();
    }

    //Company Location

    public String getCompanyLat() {
        // Unlike the other keys, an unset coordinate reads as "0.0" rather than an empty string,
        // so it still parses as a number.
        return pref.getString(COMPANY_LAT, "0.0");
    }

    public void setCompanyLat(String companyLat) {
        editor.putString(COMPANY_LAT, companyLat);
        editor.commit();
    }

    public String getCompanyLan() {
        return pref.getString(COMPANY_LAN, "0.0");
    }

    public void setCompanyLan(String companyLan) {
        editor.putString(COMPANY_LAN, companyLan);
        editor.commit();
    }

}
