package com.talrenix.subhahuattendance.networkrequest;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit for one base URL. Each call returns its own instance, so a production and a
 * test client can be held at once.
 */
public class ApiClient {

    public static Retrofit getClient(String baseUrl) {
        // Names are resolved through DnsNew, IPv4 addresses first.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .dns(new DnsNew())
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                // Callbacks run on the main thread, as Retrofit runs them on an Android device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
