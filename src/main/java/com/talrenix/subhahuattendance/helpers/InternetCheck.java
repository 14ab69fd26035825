package com.talrenix.subhahuattendance.helpers;

import android.os.AsyncTask;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Checks off the main thread whether the device has a network, and hands the answer to the
 * consumer on the main thread. The check starts as soon as the object is made.
 */
public class InternetCheck extends AsyncTask<Void, Void, Boolean> {

    private Consumer mConsumer;

    public interface Consumer {
        void accept(Boolean internet);
    }

    public InternetCheck(Consumer consumer) {
        mConsumer = consumer;
        execute();
    }

    // True when an interface other than loopback is up.
    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback())
                    return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean internet) {
        mConsumer.accept(internet);
    }
}
