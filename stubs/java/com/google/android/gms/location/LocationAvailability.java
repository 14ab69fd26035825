// Stand-in for Google Play services' LocationAvailability: whether fixes can be had.
package com.google.android.gms.location;

public final class LocationAvailability {
}
