package com.talrenix.subhahuattendance.networkrequest;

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
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
