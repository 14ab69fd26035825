package com.talrenix.subhahuattendance.locationlistener;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Starts fused location updates for an activity and forwards the first fix of each readLocation to
 * ILocationRead. When device settings block location, it asks the user to enable them.
 */
public class LocationListenerHelper {

    private Context context;
    private Activity activity;
    private ILocationRead iLocationRead;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private LocationSettingsRequest.Builder builder;
    private SettingsClient client;
    private Task<LocationSettingsResponse> task;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private GoogleApiClient googleApiClient;

    public LocationListenerHelper(Context context, Activity activity, ILocationRead iLocationRead) {
        this.context = context;
        this.activity = activity;
        this.iLocationRead = iLocationRead;
    }

    /**
     * Connects a GoogleApiClient for LocationServices. Its callbacks only log. The failure
     * listener in readLocation calls this again each time the settings check fails, and the
     * client of the earlier failure is disconnected first.
     */
    public void requestLocation() {
        if (googleApiClient != null) googleApiClient.disconnect();
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d("TAG", "onLocationResult: 1 success");

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d("TAG", "onLocationResult: 1 suspended");
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.d("TAG", "onLocationResult: 1 failed");

                    }
                })
                .build();
        googleApiClient.connect();
    }


    public void readLocation() {
        // High accuracy, nominally every 5 s, never faster than every 1 s, and only after moving
        // at least 10 m.
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setSmallestDisplacement(10);

        builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Requests that the enable-location dialog be shown whenever settings are unsatisfied.
        builder.setAlwaysShow(true);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // One fix serves one check: the updates end here, so no later fix starts a capture
                // that no smile and blink began. getLastLocation() is the newest fix in the batch.
                fusedLocationProviderClient.removeLocationUpdates(this);
                iLocationRead.onLocationFetched(

                        locationResult.getLastLocation().getLatitude(),
                        locationResult.getLastLocation().getLongitude(),
                        locationResult.getLastLocation().isFromMockProvider()
                );
            }
        };

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);
        // Updates are registered before the settings check finishes, so fixes start arriving once
        // location becomes available. Callbacks run on the calling thread's Looper.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());


        client = LocationServices.getSettingsClient(activity);
        task = client.checkLocationSettings(builder.build());

        // Listeners are bound to the activity and are removed when it stops.
        task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.d("TAG", "onLocationResult: success");

            }
        });
        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                requestLocation();
                Log.d("TAG", "onLocationResult: failed");
                // The user can resolve it. The system dialog's result returns to the activity's
                // onActivityResult with request code 1.
                if (e instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(activity, 1);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // ignore here
                    }
                }
            }
        });
        task.addOnCanceledListener(activity, new OnCanceledListener() {
            @Override
            public void onCanceled() {
                // Ends this registration and restarts the whole setup, building a new request,
                // callback, update registration and settings check.
                stopLocationUpdates();
                readLocation();
                Log.d("TAG", "onLocationResult: canceled");
            }
        });
    }

    /**
     * Ends the updates that the last readLocation registered, as when its activity is destroyed.
     */
    public void stopLocationUpdates() {
        if (fusedLocationProviderClient != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

}
