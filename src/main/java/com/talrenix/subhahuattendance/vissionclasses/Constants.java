package com.talrenix.subhahuattendance.vissionclasses;

/**
 * Server addresses, the store listing address and the objects MainActivity shares with the face
 * tracker threads.
 */
public class Constants {

    // The attendance API: production first, then the test server (the stand-ins of stubs/ run here).
    public static final String PRODUCTION_SERVER = "http://localhost:8080/";
    public static final String TEST_SERVER = "http://localhost:8081/";

    // The store listing SplashScreen reads the published version from; the system property
    // playStoreListing points it elsewhere.
    public static final String PLAY_STORE_LISTING = System.getProperty("playStoreListing", "https://play.google.com/store/apps/details?id=com.talrenix.subhahuattendance&hl=it");

    public static PersonModel personModel;
    public static IClickPic iClickPic;
}
