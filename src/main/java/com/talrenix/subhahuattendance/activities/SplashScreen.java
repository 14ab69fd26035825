/*
 * Shows a splash screen while a background task compares the installed version name with one
 * scraped from the Play Store listing, then routes the user. If the listing reports a higher
 * number, a dialog that cannot be dismissed by Back offers the store page or Later. When no update
 * is found, or after Later, the data saved by LoginActivity decides between MainActivity and
 * LoginActivity, opened after two seconds. The user counts as logged in only when the company id,
 * shift start, shift end and server URL are all non-empty.
 */
package com.talrenix.subhahuattendance.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talrenix.subhahuattendance.R;
import com.talrenix.subhahuattendance.databinding.ActivitySplashScreenBinding;
import com.talrenix.subhahuattendance.helpers.PrefManager;
import com.talrenix.subhahuattendance.vissionclasses.Constants;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SplashScreen extends AppCompatActivity {

    private Context context;
    private Activity activity;
    /**
     * Set just before the delayed Runnable that starts it is posted, so that Runnable always reads
     * the choice just made.
     */
    private Intent intent;
    private PrefManager prefManager;
    private ActivitySplashScreenBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = SplashScreen.this;
        context = SplashScreen.this;
        binding.splashScreenInfoTv.setText("\u00a9 Acme Corp - 2017 ");
        prefManager = new PrefManager(context);
        // Nothing navigates until this task reaches onPostExecute.
        new GetVersionCode().execute();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread. The installed
     * version is kept in a field so the second step can compare it.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        /**
         * Stays "1.0" if the package lookup throws before assigning it.
         */
        String currentVersion = "1.0";

        // Reads the published version from the Play Store listing page
        @Override
        protected String doInBackground(Void... voids) {
            try {
                currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                // Waits up to 30 seconds and sends a browser-style user agent and referrer with
                // the request.
                Document doc = Jsoup.connect(Constants.PLAY_STORE_LISTING).timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                Elements versionElements = doc.select(".hAyfc .htlgb");
                // Takes the own text of the eighth element (index 7) matching both classes. Fewer
                // matches, a parse problem or a network error all throw and land in the catch.
                return versionElements.get(7).ownText();
            } catch (Exception e) {
                // With an installed version of 1.0 or higher, this fallback is never greater, so
                // no update dialog follows.
                return "1.0";
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // A null or empty online version skips the comparison and routes straight from the
            // saved login data.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Both strings are compared as single decimal numbers, so "1.10" counts as 1.1 and
                // is older than "1.9". A version that is no such number, as "1.2.3", is not newer.
                boolean isNewer;
                try {
                    isNewer = Float.valueOf(currentVersion) < Float.valueOf(onlineVersion);
                } catch (NumberFormatException e) {
                    isNewer = false;
                }
                // For example, installed "1.2" and online "1.5" give 1.2 < 1.5, so the dialog is
                // shown. Equal values give false and route directly.
                if (isNewer) {
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                    // Runnable immediately.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setCancelable(false) blocks Back and outside taps, so the only exits
                            // are the two buttons.
                            new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered).setTitle("Update Available!").setMessage("A new version of Acme Attendance is available on the Play Store. Kindly update!").setPositiveButton("Visit play-store", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Opens the store page through ACTION_VIEW; this branch
                                    // neither routes nor finishes the splash screen.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talrenix.subhahuattendance")));
                                }
                            }).setCancelable(false).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Each of the four saved values must be non-empty; any empty
                                    // one sends the user to LoginActivity.
                                    if (!prefManager.getCompanyId().equals("") && !prefManager.getShiftStartTime().equals("") && !prefManager.getShiftEndTime().equals("") && !prefManager.getServerUrl().equals("")) {
                                        intent = new Intent(SplashScreen.this, MainActivity.class);
                                        Log.d("sla", "login" + prefManager.getCompanyId()+"getShiftStartTime:"+prefManager.getShiftStartTime()+"end"+prefManager.getShiftEndTime()+"url"+prefManager.getServerUrl()+"lat:"+prefManager.getCompanyLat()+"long:"+prefManager.getCompanyLan());
                                        Log.d("sla", "MainActivity");
                                    } else {
                                        intent = new Intent(SplashScreen.this, LoginActivity.class);

                                        Log.d("sla", "login"+prefManager.getCompanyId()+"getShiftStartTime:"+prefManager.getShiftStartTime()+"end"+prefManager.getShiftEndTime()+"url"+prefManager.getServerUrl()+"lat:"+prefManager.getCompanyLat()+"long:"+prefManager.getCompanyLan());
                                    }
                                    // The Handler binds to the main looper. After 2000 ms it
                                    // starts the chosen screen and finishes the splash, so Back
                                    // cannot return to it.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 2000);
                                }
                            }).create().show();
                        }
                    });
                } else {
                    // No newer version was found (or the comparison failed), so routing follows
                    // the same saved-data rule as the Later button.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!prefManager.getCompanyId().equals("") && !prefManager.getShiftStartTime().equals("") && !prefManager.getShiftEndTime().equals("") && !prefManager.getServerUrl().equals("")) {
                                intent = new Intent(SplashScreen.this, MainActivity.class);
                                Log.d("sla2", "login" + prefManager.getCompanyId()+"getShiftStartTime:"+prefManager.getShiftStartTime()+"end"+prefManager.getShiftEndTime()+"url"+prefManager.getServerUrl()+"lat:"+prefManager.getCompanyLat()+"long:"+prefManager.getCompanyLan());
                            } else {
                                intent = new Intent(SplashScreen.this, LoginActivity.class);
                                Log.d("sla2", "login"+prefManager.getCompanyId()+"getShiftStartTime:"+prefManager.getShiftStartTime()+"end"+prefManager.getShiftEndTime()+"url"+prefManager.getServerUrl()+"lat:"+prefManager.getCompanyLat()+"long:"+prefManager.getCompanyLan());
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(intent);
                                    finish();
                                }
                            }, 2000);
                        }
                    });
                }
            } else {
                // Reached when no online version string was obtained; routing is the same as in
                // the other branches.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!prefManager.getCompanyId().equals("") && !prefManager.getShiftStartTime().equals("") && !prefManager.getShiftEndTime().equals("") && !prefManager.getServerUrl().equals("")) {
                            intent = new Intent(SplashScreen.this, MainActivity.class);
                            Log.d("sla3", "login" + prefManager.getCompanyId()+"getShiftStartTime:"+prefManager.getShiftStartTime()+"end"+prefManager.getShiftEndTime()+"url"+prefManager.getServerUrl()+"lat:"+prefManager.getCompanyLat()+"long:"+prefManager.getCompanyLan());
                        } else {
                            intent = new Intent(SplashScreen.this, LoginActivity.class);
                            Log.d("sla3", "login"+prefManager.getCompanyId()+"getShiftStartTime:"+prefManager.getShiftStartTime()+"end"+prefManager.getShiftEndTime()+"url"+prefManager.getServerUrl()+"lat:"+prefManager.getCompanyLat()+"long:"+prefManager.getCompanyLan());
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(intent);
                                finish();
                            }
                        }, 2000);
                    }
                });
            }
        }
    }

}
