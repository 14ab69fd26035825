/*
 * Retrofit endpoints for signing in and for uploading an attendance punch with a file part. Each
 * returns a Call that the caller must enqueue or execute.
 */
package com.talrenix.subhahuattendance.networkrequest;

import com.talrenix.subhahuattendance.models.AttendenceResponseModel;
import com.talrenix.subhahuattendance.models.LoginResponseModel;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * The map is sent as the request body in whatever format the Retrofit converter in use
     * produces.
     */
    @POST("users/auth")
    Call<LoginResponseModel> login(
            @Body Map<String, String> map
    );

    @Multipart
    @POST("company/logBeatOfficerAttendanceV2")
    Call<AttendenceResponseModel> logAttendance(
            @Part MultipartBody.Part file,
            @Part("companyId") RequestBody companyId,
            @Part("punchTime") RequestBody punchTime,
            @Part("shiftStartTime") RequestBody shiftStartTime,
            @Part("shiftEndTime") RequestBody shiftEndTime,
            @Query("loc") ArrayList<Double> loc,
            @Part("locName") RequestBody locName
    );
}
