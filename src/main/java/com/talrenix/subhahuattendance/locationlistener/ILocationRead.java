/*
 * Callback receiving one location fix and whether a mock provider supplied it.
 */
package com.talrenix.subhahuattendance.locationlistener;

public interface ILocationRead {
    void onLocationFetched(double lat, double lon,boolean isMockLocation);
}
