/*
 * Gson fills this from the login reply: the user with its company, and the key the tests expect
 * stored as the session token.
 */
package com.talrenix.subhahuattendance.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponseModel {

    @SerializedName("user")
    @Expose
    private UserModel user;
    @SerializedName("authorizeKey")
    @Expose
    private String authorizeKey;

    public UserModel getUser() {
        return user;
    }

    public String getAuthorizeKey() {
        return authorizeKey;
    }
}
