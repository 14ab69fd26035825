/*
 * Turns a latitude and longitude into one line of address text on a new background thread, and
 * reports the outcome to the caller's handler. The Geocoder lookup blocks, so it never runs on the
 * calling thread. The handler's looper decides which thread receives the message.
 */
package com.talrenix.subhahuattendance.locationlistener;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Looks up the address of a fix off the main thread. The handler gets what 1 with the address
 * text under "address", or what 0 when no address was found.
 */
public class LocationAddress {

    public static void getAddressFromLocation(final double latitude, final double longitude,
                                              final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                String result = null;
                try {
                    // Asks for at most one result. A geocoder error, such as no network, lands in
                    // the catch and leaves result null, which becomes what 0.
                    List<Address> addressList = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        // The bound is inclusive because getMaxAddressLineIndex is an index, not a
                        // count. For example, lines "12 Main St" and "Bangalore" join as "12 Main
                        // St, Bangalore".
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            if (i > 0) sb.append(", ");
                            sb.append(address.getAddressLine(i));
                        }
                        result = sb.toString();
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Unable to connect to Geocoder", e);
                } finally {
                    // Built in finally, so the handler hears back on every path, including a
                    // thrown exception. Message.obtain(handler) sets the target that sendToTarget
                    // delivers to.
                    Message message = Message.obtain(handler);
                    if (result != null) {
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        message.setData(bundle);
                    } else {
                        message.what = 0;
                    }
                    message.sendToTarget();
                }
            }
        }.start();
    }
}
