/*
 * Only the company is read from the user object. A user with no company leaves it null.
 */
package com.talrenix.subhahuattendance.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserModel {

    @SerializedName("company")
    @Expose
    private CompanyModel company;

    public CompanyModel getCompany() {
        return company;
    }
}
