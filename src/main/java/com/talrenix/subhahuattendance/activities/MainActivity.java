/*
 * Runs a face-verified attendance check-in. A Play services face detector feeds smile and eye-open
 * probabilities into a shared view model, and this activity's LiveData observers move the prompt
 * from smile to blink and then start a short countdown. When the countdown ends, the location is
 * read, checked against the stored company coordinates and turned into an address. Only then is a
 * picture taken, saved on a background task and uploaded with the shift bounds, coordinates and
 * address. The static flags and isLocationLocked carry the cycle's state across detector threads,
 * observers and callbacks; the result and failure paths reset them so the next person can start
 * over.
 */
package com.talrenix.subhahuattendance.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.talrenix.subhahuattendance.R;
import com.talrenix.subhahuattendance.databinding.ActivityMainBinding;
import com.talrenix.subhahuattendance.helpers.InternetCheck;
import com.talrenix.subhahuattendance.helpers.PrefManager;
import com.talrenix.subhahuattendance.helpers.ProgressDialog;
import com.talrenix.subhahuattendance.locationlistener.ILocationRead;
import com.talrenix.subhahuattendance.locationlistener.LocationAddress;
import com.talrenix.subhahuattendance.locationlistener.LocationListenerHelper;
import com.talrenix.subhahuattendance.models.AttendenceResponseModel;
import com.talrenix.subhahuattendance.networkrequest.ApiClient;
import com.talrenix.subhahuattendance.networkrequest.ApiInterface;
import com.talrenix.subhahuattendance.vissionclasses.Constants;
import com.talrenix.subhahuattendance.vissionclasses.Exif;
import com.talrenix.subhahuattendance.vissionclasses.FaceGraphic;
import com.talrenix.subhahuattendance.vissionclasses.GraphicOverlay;
import com.talrenix.subhahuattendance.vissionclasses.IClickPic;
import com.talrenix.subhahuattendance.vissionclasses.PersonModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing IClickPic lets the countdown trigger clickPic, and implementing ILocationRead lets
 * LocationListenerHelper report fixes to onLocationFetched.
 */
public class MainActivity extends AppCompatActivity implements IClickPic, ILocationRead {

    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Static so the tracker threads and MediaFileErrorRunnable can reach it. While it is true, the
     * face-id observer shows the smile prompt and onUpdate records smile samples. GeocoderHandler
     * clears it just before the shutter, and the result and failure paths set it again.
     */
    public static boolean isCameraEnable = true;
    /**
     * Set by whichever eye observer first sees enough eye-open variation. It keeps the other eye
     * observer from starting the countdown a second time in the same cycle.
     */
    public static boolean eyesVerified;
    /**
     * Set once the smile samples span more than 85 points. Until then the trackers record no
     * eye-open values, so the blink step cannot pass before the smile step.
     */
    public static boolean smileVerified;
    /**
     * Built by createCameraSource and set back to null whenever it is released, on a camera
     * switch, a failed start or destroy. setUp uses the null to decide whether to rebuild it.
     */
    private CameraSource mCameraSource = null;
    /**
     * All six must be granted before setUp runs. A partial grant leads to one of the dialogs in
     * checkPermissions instead of the camera.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
    };
    /**
     * The first location fix handled in a cycle sets this, and later fixes are ignored until a
     * reset path clears it.
     */
    boolean isLocationLocked = false;
    Context context;
    private Activity activity;
    private PrefManager prefManager;
    private ApiInterface apiService;
    /**
     * Read only when a camera source is built; the switch button flips it and forces a rebuild.
     */
    private int cameraFacing = CameraSource.CAMERA_FACING_FRONT;
    private MaterialAlertDialogBuilder materialAlertDialogBuilder;
    /**
     * Created once in onCreate from dialogView and reused for every result; onResponse refills its
     * picture, name and message before each show.
     */
    private AlertDialog materialDialog;
    private View dialogView;
    private TextView dialogOfficerNameTextView, messageTextView;
    private CircleImageView officerImage;
    /**
     * The last resolved address, or NA when geocoding gave none; it is sent as the address field
     * of the upload.
     */
    private String locationAddress = "NA";
    private CountDownTimer timer;
    /**
     * Coordinates of the last accepted fix, both sent with the upload. If either is exactly 0.0,
     * onLocationFetched treats the fix as unreadable.
     */
    private double lat = 0.00;
    private double lang = 0.00;
    private LocationListenerHelper locationListenerHelper;
    private ActivityMainBinding binding;
    private View view;

    CameraSource.ShutterCallback myShutterCallback = new CameraSource.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    /**
     * Runs after GeocoderHandler's takePicture. It switches the banner to state_three and hands
     * the JPEG bytes to SaveImage, so decoding and writing stay off the main thread.
     */
    public CameraSource.PictureCallback pictureCallback = new CameraSource.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] bytes) {
            binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_three));

            new SaveImage(activity, bytes).execute();
        }
    };

    /**
     * Drives the banner from the face id the trackers post. A 0 shows the smile prompt, but only
     * while a capture is allowed. A positive id only recolours the banner. A negative id, which
     * onMissing posts as -1 when the face leaves, hides the prompt and returns the banner to
     * state_one.
     */
    final Observer<Integer> customFaceIdObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable final Integer faceId) {
            // Update the UI, in this case, a TextView.
            if (faceId == 0) {
                if (isCameraEnable) {
                    binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_two));
                    binding.smileTv.setText("Smile to take picture!");
                    binding.smileTv.setVisibility(View.VISIBLE);
                }
            } else if (faceId > 0) {
                binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_four));

            } else {
                binding.smileTv.setVisibility(View.INVISIBLE);
                binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_one));
            }
        }
    };

    /**
     * Passes the smile step once the recorded samples span more than 85 points on the 0..100 scale
     * the trackers use. For samples 10, 40 and 97 the span is 87, so smileVerified is set and the
     * prompt asks for a blink. For 10 and 90 the span is 80 and nothing changes. A single sample
     * never passes.
     */
    final Observer<List<Integer>> smileObserver = new Observer<List<Integer>>() {
        @Override
        public void onChanged(@Nullable List<Integer> samples) {
            if (samples.size() > 1)
                if (Math.abs(Collections.min(samples) - Collections.max(samples)) > 85) {
                    smileVerified = true;
                    binding.smileTv.setText("Now blink your eyes.");
                }
        }
    };

     /**
      * Applies the same span test to left-eye-open values, which the trackers record only after
      * smileVerified. A blink that moves the value from 95 to 5 gives a span of 90 and passes.
      * Because of the eyesVerified guard, the first eye to pass hides the prompt and starts the
      * countdown, and the other eye does nothing for the rest of the cycle.
      */
     final Observer<List<Integer>> leftEyeObserver = new Observer<List<Integer>>() {
        @Override
        public void onChanged(@Nullable List<Integer> samples) {
            if (samples.size() > 1 && Math.abs(Collections.min(samples) - Collections.max(samples)) > 85) {
                if (!eyesVerified) {
                    eyesVerified = true;
                    binding.smileTv.setVisibility(View.INVISIBLE);
                    timer.start();
                }
            }
        }
    };

    /**
     * Mirrors leftEyeObserver for the right eye and shares the same eyesVerified guard, so within
     * one cycle the countdown is started by only one of the two.
     */
    final Observer<List<Integer>> rightEyeObserver = new Observer<List<Integer>>() {
        @Override
        public void onChanged(@Nullable List<Integer> samples) {
            if (samples.size() > 1 && Math.abs(Collections.min(samples) - Collections.max(samples)) > 85) {
                if (!eyesVerified) {
                    eyesVerified = true;
                    binding.smileTv.setVisibility(View.INVISIBLE);
                    timer.start();
                }
            }
        }
    };

    /**
     * Background task that turns the captured bytes into a rotated, compressed JPEG under the
     * app's external Downloads/Attendance folder and then starts the upload. The mainActivity
     * field gives MediaFileErrorRunnable a way back to the activity's lock and context.
     */
    class SaveImage extends AsyncTask<Void, Void, Void> {
        final MainActivity mainActivity = MainActivity.this;
        Activity activity;
        byte[] imageBytes;

        SaveImage(Activity activity, byte[] imageBytes) {
            this.activity = activity;
            this.imageBytes = imageBytes;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            ProgressDialog.hideProgressDialog(activity);

            // getExternalFilesDir points at app-specific storage; mkdirs creates the Attendance
            // folder on first use.
            String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Attendance/";
            File dir = new File(path);

            if (!dir.exists()) dir.mkdirs();

            // Named by the current time in milliseconds, so captures get distinct names. A
            // leftover file with the same name is deleted first.
            File mediaFile = new File(path + System.currentTimeMillis() + ".jpg");
            if (mediaFile.exists())
                mediaFile.delete();

            // A failure here only resets the cycle and shows the message. The write below still
            // runs and reports its own error if the file cannot be opened.
            try {
                mediaFile.createNewFile();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TAG", "run:path " + mediaFile.getAbsolutePath());
                    }
                });
            } catch (IOException e) {
                // Posted to the main thread because a Toast needs the UI thread. The flag reset
                // returns the cycle to its start so the user can try again.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCameraEnable = true;
                        eyesVerified = false;
                        smileVerified = false;
                        isLocationLocked = false;
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            }
            try {

                // The decoded bitmap is rotated by the orientation read from the JPEG's Exif data
                // before it is saved.
                int orientation = Exif.getOrientation(imageBytes);
                Bitmap bitmap = Exif.rotateImage(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes != null ? imageBytes.length : 0), orientation);

                FileOutputStream fileOutputStream = new FileOutputStream(mediaFile);
                // JPEG quality 30 out of 100 trades detail for a smaller upload file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // The upload starts only after the stream is flushed and closed, so the multipart
                // body reads the finished file.
                logAttendance(mediaFile);
            } catch (FileNotFoundException e) {
                activity.runOnUiThread(new MediaFileErrorRunnable(this));
                e.printStackTrace();

            } catch (IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCameraEnable = true;
                        eyesVerified = false;
                        smileVerified = false;
                        isLocationLocked=false;
                        Toast.makeText(context, "Error while creating media file, check storage permissions", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Builds everything the capture cycle needs before any permission is asked: the API client,
     * the countdown, the location helper, the button handlers, the reused result dialog and the
     * shared view model. checkPermissions runs last, so setUp finds the model that the trackers
     * post to already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        view = binding.getRoot();
        activity = this;
        context = this;
        prefManager = new PrefManager(this);

        // The base URL is read from preferences once here, so a changed server URL is used only by
        // a new instance of this activity.
        apiService = ApiClient.getClient(prefManager.getServerUrl()).create(ApiInterface.class);

        // Runs 3200 ms with 1000 ms ticks. Integer division shows 3 at the first tick, when 3200
        // ms are left, then 2 and 1. onFinish clears the text and calls clickPic to begin the
        // location step.
        timer = new CountDownTimer(3200, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.timerTv.setText(millisUntilFinished / 1000 + "");

            }

            @Override
            public void onFinish() {
                binding.timerTv.setText("");
                clickPic();
            }
        };
        // This activity is passed as the ILocationRead listener, so fixes come back through
        // onLocationFetched.
        locationListenerHelper = new LocationListenerHelper(context, activity, this);

        // Clears the stored session and shift data and sets the company coordinates to the "0.0"
        // string that onLocationFetched reads as no company location. It then opens LoginActivity
        // and finishes this one.
        binding.logoutIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered)
                        .setTitle("Sure you want to logout?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                prefManager.setShiftEndTime("");
                                prefManager.setShiftStartTime("");
                                prefManager.setToken("");
                                prefManager.setCompanyId("");
                                prefManager.setServerUrl("");
                                prefManager.setCompanyLan("0.0");
                                prefManager.setCompanyLat("0.0");
                                dialogInterface.dismiss();
                                startActivity(new Intent(context, LoginActivity.class));
                                finish();
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();

            }
        });

        // Flips the facing and discards the current source so that setUp builds a new one for the
        // other camera. The model's face id is set to 0 and its smile list cleared, so readings
        // from the old camera do not carry over.
        binding.switchCameraIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraFacing == CameraSource.CAMERA_FACING_FRONT)
                    cameraFacing = CameraSource.CAMERA_FACING_BACK;
                else cameraFacing = CameraSource.CAMERA_FACING_FRONT;
                binding.preview.stop();
                if (mCameraSource != null) {
                    mCameraSource.release();
                    mCameraSource = null;
                }
                Constants.personModel.clearSmileList();
                Constants.personModel.setFaceId(0);
                setUp();
            }
        });

        // The result dialog is inflated and built once. Because it is not cancelable, back presses
        // and outside taps do not close it; the reset paths dismiss it in code.
        materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog);

        dialogView = getLayoutInflater().inflate(R.layout.dialog_response_layout, null);

        materialAlertDialogBuilder.setView(dialogView);
        materialAlertDialogBuilder.setCancelable(false);
        dialogOfficerNameTextView = dialogView.findViewById(R.id.officerNameTv);
        messageTextView = dialogView.findViewById(R.id.messageTv);
        officerImage = dialogView.findViewById(R.id.officerPicIv);

        materialDialog = materialAlertDialogBuilder.create();

        // The ViewModel is scoped to this activity; storing it in Constants is how the trackers
        // and observers reach it.
        Constants.personModel = ViewModelProviders.of(this).get(PersonModel.class);
        Constants.iClickPic = this;

        checkPermissions();

    }

    /**
     * Asks for all required permissions through Dexter and branches on the combined report. If all
     * are granted, the camera starts. A permanent denial can only be undone in system settings, so
     * that dialog opens this app's details page. An ordinary denial asks again when Allow is
     * tapped. Because onResume also calls this, returning from settings checks again.
     */
    private void checkPermissions() {
        Dexter.withActivity(this).withPermissions(requiredPermissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    setUp();
                } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog)
                            .setTitle("Permission required!")
                            .setMessage("Please goto setting and allow permission.")
                            .setPositiveButton("Goto settings", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).show();
                } else if (multiplePermissionsReport.getDeniedPermissionResponses().size() > 0) {
                    new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog)
                            .setTitle("Permission required!")
                            .setMessage("Please allow the following permissions.")
                            .setPositiveButton("Allow?", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    checkPermissions();
                                }
                            }).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continuing right away shows the system prompt again without an extra explanation
                // screen.
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }

    //==============================================================================================
    // Camera Source Preview
    //==============================================================================================

    private void setUp() {
        // Reuses the source kept after onPause stopped the preview, or builds a new one; both
        // paths end in startCameraSource.
        if (mCameraSource != null) {
            startCameraSource();
        } else {
            createCameraSource();
        }
    }

    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // When Play services are missing or out of date, the platform's resolution dialog is
        // shown, but the preview is still attempted below.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            // On a start failure the source is released and set to null, so the next setUp builds
            // a new one instead of reusing it.
            try {
                binding.preview.start(mCameraSource, binding.faceOverlay);
            } catch (IOException e) {
                Log.e("TAG", "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * Each resume starts a fresh cycle and registers the observers with this activity as owner.
     * LiveData ignores a repeat registration of the same observer with the same owner, so repeated
     * resumes do not stack callbacks. checkPermissions then restarts the preview.
     */
    @Override
    protected void onResume() {
        isCameraEnable = true;
        eyesVerified = false;
        smileVerified = false;

        Constants.personModel.getCustomFaceId().observe(this, customFaceIdObserver);
        Constants.personModel.getSmileLiveList().observe(MainActivity.this, smileObserver);
        Constants.personModel.getLeftEyeLiveList().observe(MainActivity.this, leftEyeObserver);
        Constants.personModel.getRightEyeLiveList().observe(MainActivity.this, rightEyeObserver);
        checkPermissions();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // onResume restarts the preview through checkPermissions and setUp.
        binding.preview.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The model, flags and progress dialog sit in static fields that outlive this activity, so
        // they are cleared for the next instance; its location updates end with it.
        Constants.personModel.getCustomFaceId().removeObserver(customFaceIdObserver);
        Constants.personModel.getSmileLiveList().removeObserver(smileObserver);
        Constants.personModel.getLeftEyeLiveList().removeObserver(leftEyeObserver);
        Constants.personModel.getRightEyeLiveList().removeObserver(rightEyeObserver);

        Constants.personModel.setFaceId(0);
        Constants.personModel.clearSmileList();

        isCameraEnable = true;
        eyesVerified = false;
        smileVerified = false;

        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
        locationListenerHelper.stopLocationUpdates();
        ProgressDialog.hideProgressDialog(activity);
        super.onDestroy();
    }

    /**
     * Builds the face detector and the camera source for it, then starts the preview.
     */
    private void createCameraSource() {
        Context context = getApplicationContext();
        // Classification must be on to get the smiling and eye-open probabilities the trackers
        // read. Prominent-face-only limits detection to the main face. A minimum face size of 0.8
        // of the image width means the face must fill most of the frame.
        FaceDetector detector = new FaceDetector.Builder(context)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .setProminentFaceOnly(true)
                .setTrackingEnabled(false)
                .setMinFaceSize(0.8f)
                .setMode(FaceDetector.ACCURATE_MODE)
                .build();

        // MultiProcessor gives each detected face its own GraphicFaceTracker, created by the
        // factory.
        detector.setProcessor(
                new MultiProcessor.Builder<>(new GraphicFaceTrackerFactory())
                        .build());

        // This is only logged; the camera source is still built and started.
        if (!detector.isOperational()) {
            Log.w("TAG", "Face detector dependencies are not yet available.");
        }
        // The screen's pixel size is the requested preview size, and the camera picks a supported
        // size near it. The requested rate of one frame per second sets roughly how often samples
        // reach the trackers.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        mCameraSource = new CameraSource.Builder(context, detector)
                .setRequestedPreviewSize(width, height)
                .setFacing(cameraFacing)
                .setRequestedFps(1.0f)
                .setAutoFocusEnabled(true)
                .build();

        startCameraSource();
    }

    /**
     * Called by the countdown's onFinish. It starts the location step, whose result arrives in
     * onLocationFetched while the progress dialog is still showing.
     */
    @Override
    public void clickPic() {
        ProgressDialog.showProgressDialog(activity, context, "Validating location...");
        locationListenerHelper.readLocation();
    }

    /**
     * Gates the capture on location. A mock fix leads only to the exit dialog. A real fix is
     * handled only if no fix has yet been locked in this cycle. With company coordinates stored,
     * the fix must lie within 20 m: 12.5 m goes on to geocoding, while 35.2 m opens the retry
     * dialog. With company coordinates still at "0.0", any readable fix goes straight to
     * geocoding.
     */
    @Override
    public void onLocationFetched(double latitude, double longitude, boolean isMockLocation) {
        if (!isMockLocation) {
            if (!isLocationLocked) {
                isLocationLocked = true;
                this.lat = latitude;
                this.lang = longitude;
                if (lat != 0.0 && lang != 0.0) {
                    // Company coordinates are stored as strings; "0.0" in either means no company
                    // location, and the distance check is skipped.
                    if (!prefManager.getCompanyLat().equals("0.0") && !prefManager.getCompanyLan().equals("0.0")) {
                        Location locationA = new Location("CompanyLocation");
                        locationA.setLatitude(Double.parseDouble(prefManager.getCompanyLat()));
                        locationA.setLongitude(Double.parseDouble(prefManager.getCompanyLan()));
                        Location locationB = new Location("UserLocation");
                        locationB.setLatitude(lat);
                        locationB.setLongitude(lang);
                        // distanceTo returns metres as a float, which is widened to double here
                        // and printed in the dialog.
                        final double distance = locationA.distanceTo(locationB);
                        if (distance <= 20) {
                            // The handler passed here receives the geocoding result, and
                            // GeocoderHandler then takes the picture.
                            LocationAddress.getAddressFromLocation(lat, lang, context, new MainActivity.GeocoderHandler());
                        } else {
                            ProgressDialog.hideProgressDialog(activity);
                            new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered)
                                    .setTitle("Away from location!")
                                    .setMessage("Permissible distance : " + 20 + " Mtrs. \nDetected distance : " + distance + " Mtrs.")
                                    .setPositiveButton("Retry?", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Retry, the only way out of this dialog, resets the whole
                                            // cycle, including the location lock, so the user must
                                            // smile and blink again.
                                            isCameraEnable = true;
                                            eyesVerified = false;
                                            smileVerified = false;
                                            Constants.personModel.clearSmileList();
                                            Constants.personModel.setFaceId(0);
                                            materialDialog.dismiss();
                                            binding.smileTv.setVisibility(View.INVISIBLE);
                                            binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_one));
                                            isLocationLocked = false;
                                        }
                                    }).setCancelable(false).create().show();

                        }
                    } else {
                        LocationAddress.getAddressFromLocation(lat, lang, context, new MainActivity.GeocoderHandler());
                    }
                } else {
                    // For an unreadable fix, the progress dialog is cleared and the flags, model
                    // and banner are reset, so the user must smile and blink again.
                    Snackbar.make(view, "Unable to read location. Please try again!", Snackbar.LENGTH_LONG).show();
                    ProgressDialog.hideProgressDialog(activity);
                    isCameraEnable = true;
                    eyesVerified = false;
                    smileVerified = false;
                    Constants.personModel.clearSmileList();
                    Constants.personModel.setFaceId(0);
                    materialDialog.dismiss();
                    binding.smileTv.setVisibility(View.INVISIBLE);
                    binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_one));
                    isLocationLocked = false;
                }
            }
        } else {
            // Nothing is reset on this path. The dialog cannot be cancelled, and its only button
            // opens developer settings, finishes the activity and ends the process with
            // System.exit.
            ProgressDialog.hideProgressDialog(activity);
            new MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered).setTitle("Warning!")
                    .setMessage("Mock location is enabled. Please turn it off.").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                            finish();
                            System.exit(0);
                        }
                    }).create().show();
        }

    }

    /**
     * Called on SaveImage's background thread once the file is written. When InternetCheck reports
     * connectivity, it derives the current shift's bounds, builds the multipart request and
     * enqueues it. Retrofit delivers the response on the main thread, where the result dialog and
     * the delayed reset run. Without connectivity, the cycle resets at once.
     */
    private void logAttendance(File mediaFile) {
        new InternetCheck(internet -> {
            if (internet) {
                ProgressDialog.showProgressDialog(activity, context, "Please wait...");
                String shiftEndHour = prefManager.getShiftEndTime();
                shiftEndHour = shiftEndHour.split(":")[0];

                String shiftStartHour = prefManager.getShiftStartTime();
                shiftStartHour = shiftStartHour.split(":")[0];

                Date currentDate = new Date();
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal1.setTime(currentDate);
                cal2.setTime(currentDate);

                // Only the hour of each stored shift time is used, and an empty stored value makes
                // parseInt throw. For "09:30" and "18:00" this gives 09:00 and 18:00 today; for
                // "22:00" and "06:00" the end moves to 06:00 tomorrow, or before 06:00 the start
                // moves to 22:00 yesterday.
                cal1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(shiftStartHour));
                cal1.clear(Calendar.MINUTE);
                cal1.clear(Calendar.SECOND);
                cal1.clear(Calendar.MILLISECOND);

                cal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(shiftEndHour));
                cal2.clear(Calendar.MINUTE);
                cal2.clear(Calendar.SECOND);
                cal2.clear(Calendar.MILLISECOND);

                // a shift that ends at or before its start hour ends on the next day; before its
                // end hour, the shift that began yesterday is still on
                if (Integer.parseInt(shiftEndHour) <= Integer.parseInt(shiftStartHour)) {
                    if (currentDate.before(cal2.getTime()))
                        cal1.add(Calendar.DAY_OF_WEEK, -1);
                    else
                        cal2.add(Calendar.DAY_OF_WEEK, 1);
                }

                // Sent as a list of two numbers from the last accepted fix: latitude first, then
                // longitude.
                ArrayList<Double> imageLocation = new ArrayList<>();
                imageLocation.add(lat);
                imageLocation.add(lang);

                // Formats local time with milliseconds and no zone offset. The same pattern
                // formats both shift bounds and the current time, so all three reach the server in
                // one form.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

                String shiftStartTimeString = simpleDateFormat.format(cal1.getTime());
                String shiftEndTimeString = simpleDateFormat.format(cal2.getTime());

                // The picture goes as the imageUrl part under its file name. The other values are
                // plain strings wrapped in RequestBody with an application/json media type.
                RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), mediaFile);
                MultipartBody.Part body = MultipartBody.Part.createFormData("imageUrl", mediaFile.getName(), requestFile);

                RequestBody companyIdBody = RequestBody.create(MediaType.parse("application/json"), prefManager.getCompanyId());
                RequestBody currentTimeBody = RequestBody.create(MediaType.parse("application/json"), simpleDateFormat.format(Calendar.getInstance().getTime()));

                RequestBody shiftStartTimeBody = RequestBody.create(MediaType.parse("application/json"), shiftStartTimeString);
                RequestBody shiftEndTimeBody = RequestBody.create(MediaType.parse("application/json"), shiftEndTimeString);

                RequestBody locAddressBody = RequestBody.create(MediaType.parse("application/json"), locationAddress);

                // The argument order must match the logAttendance declaration in ApiInterface.
                // imageLocation is passed as a list, not as a RequestBody.
                Call<AttendenceResponseModel> call = apiService.logAttendance(body, companyIdBody, currentTimeBody, shiftStartTimeBody, shiftEndTimeBody, imageLocation, locAddressBody);

                call.enqueue(new Callback<AttendenceResponseModel>() {
                    @Override
                    public void onResponse(Call<AttendenceResponseModel> call, Response<AttendenceResponseModel> response) {
                        ProgressDialog.hideProgressDialog(activity);
                        // Only a 200 with a body shows the officer dialog; another code shows the
                        // server's message alone. The reset waits 5000 ms so a new capture cannot
                        // begin while the result is on screen.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                officerImage.setVisibility(View.VISIBLE);
                                // With no picture URL the image view is hidden, so the dialog
                                // shows only the name and message. Glide shows the launcher icon
                                // while the picture loads.
                                if (response.body().getUrl() != null)
                                    Glide.with(context).load(response.body().getUrl()).placeholder(getResources().getDrawable(R.drawable.ic_launcher_foreground)).into(officerImage);
                                else
                                    officerImage.setVisibility(View.GONE);

                                if (response.body().getOfficerName() != null) {
                                    dialogOfficerNameTextView.setText(response.body().getOfficerName());
                                } else {
                                    dialogOfficerNameTextView.setText("");
                                }
                                messageTextView.setText(response.body().getMessage());
                                materialDialog.show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isCameraEnable = true;
                                        eyesVerified = false;
                                        smileVerified = false;
                                        isLocationLocked = false;
                                        Constants.personModel.clearSmileList();
                                        materialDialog.dismiss();
                                        binding.smileTv.setVisibility(View.INVISIBLE);
                                        binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_one));
                                    }
                                }, 5000);
                            } else
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isCameraEnable = true;
                                        eyesVerified = false;
                                        smileVerified = false;
                                        isLocationLocked = false;
                                        Constants.personModel.clearSmileList();
                                        binding.smileTv.setVisibility(View.INVISIBLE);
                                        binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_one));
                                        Snackbar.make(view, "Something went wrong1!", Snackbar.LENGTH_LONG).show();
                                    }
                                }, 5000);
                        } else {
                            AttendenceResponseModel refusal = response.body();
                            // Retrofit leaves body() null for non-2xx codes; the server's message
                            // then comes in the error body.
                            if (refusal == null && response.errorBody() != null) {
                                try {
                                    // Parsing into the response model lets the same getMessage
                                    // serve both paths. A JSON error body without a message counts
                                    // as no refusal and falls through to the generic snackbar.
                                    refusal = new Gson().fromJson(response.errorBody().charStream(), AttendenceResponseModel.class);
                                    if (refusal != null && refusal.getMessage() == null) refusal = null;
                                } catch (RuntimeException e) {
                                    // not a JSON message: the generic error shows
                                }
                            }
                            if (refusal != null) {
                                // A refusal has no officer to show, so the picture and name are
                                // blanked before the shared dialog is reused.
                                officerImage.setVisibility(View.GONE);
                                dialogOfficerNameTextView.setText("");
                                messageTextView.setText(refusal.getMessage());
                                materialDialog.show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        materialDialog.dismiss();
                                        isCameraEnable = true;
                                        eyesVerified = false;
                                        smileVerified = false;
                                        isLocationLocked = false;
                                        Constants.personModel.clearSmileList();
                                        binding.smileTv.setVisibility(View.INVISIBLE);
                                        binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_one));
                                    }
                                }, 5000);
                            } else
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isCameraEnable = true;
                                        eyesVerified = false;
                                        smileVerified = false;
                                        isLocationLocked = false;
                                        Constants.personModel.clearSmileList();
                                        binding.smileTv.setVisibility(View.INVISIBLE);
                                        binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_one));
                                        Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_LONG).show();
                                    }
                                }, 5000);

                        }
                    }

                    @Override
                    public void onFailure(Call<AttendenceResponseModel> call, Throwable t) {
                        // For a transport failure with no response at all, the UI reset is posted
                        // to the main thread. The flags are reset at once, without the 5000 ms
                        // wait used by the response paths.
                        Log.d("TAG", "logAttendance: " + t.getMessage());
                        ProgressDialog.hideProgressDialog(activity);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                binding.smileTv.setVisibility(View.INVISIBLE);
                                binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_one));
                                Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_LONG).show();
                            }
                        });
                        isCameraEnable = true;
                        eyesVerified = false;
                        smileVerified = false;
                        isLocationLocked = false;
                        Constants.personModel.clearSmileList();
                    }

                });
            } else {
                // Offline path: the same immediate reset as onFailure, with the connectivity
                // snackbar followed by the generic one posted to the main thread.
                Snackbar.make(view, "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.smileTv.setVisibility(View.INVISIBLE);
                        binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_one));
                        Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_LONG).show();
                    }
                });
                isCameraEnable = true;
                eyesVerified = false;
                smileVerified = false;
                isLocationLocked = false;
                Constants.personModel.clearSmileList();
            }
        });

    }


    /**
     * MultiProcessor calls this for each newly detected face, and every tracker draws on the
     * activity's face overlay.
     */
    private class GraphicFaceTrackerFactory implements MultiProcessor.Factory<Face> {
        @Override
        public Tracker<Face> create(Face face) {
            return new GraphicFaceTracker(binding.faceOverlay);
        }
    }

    /**
     * Draws the face on the overlay and turns the detector's probabilities into 0..100 integers
     * for the shared model; the cast truncates, so a smiling probability of 0.937 becomes 93.
     * Eye-open values are recorded only after smileVerified, so the blink step counts only blinks
     * made after smiling.
     */
    private class GraphicFaceTracker extends Tracker<Face> {
        private GraphicOverlay mOverlay;
        private FaceGraphic mFaceGraphic;

        GraphicFaceTracker(GraphicOverlay overlay) {
            mOverlay = overlay;
            mFaceGraphic = new FaceGraphic(overlay);
        }

        @Override
        public void onNewItem(int faceId, Face item) {
            // On first sighting it posts the face id that drives customFaceIdObserver, plus a
            // first smile sample, without checking isCameraEnable. The model is updated from a new
            // thread for each event.
            mFaceGraphic.setId(faceId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Constants.personModel.addCustomFaceId(item.getId());
                    Constants.personModel.addSmileEyeVal((int) (item.getIsSmilingProbability() * 100));
                    if (smileVerified) {
                        Constants.personModel.addLeftEyeEyeVal((int) (item.getIsLeftEyeOpenProbability() * 100));
                        Constants.personModel.addRightEyeEyeVal((int) (item.getIsRightEyeOpenProbability() * 100));
                    }
                }
            }).start();
        }

        @Override
        public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
            mOverlay.add(mFaceGraphic);
            mFaceGraphic.updateFace(face);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (isCameraEnable) {
                        Constants.personModel.addSmileEyeVal((int) (face.getIsSmilingProbability() * 100));
                        if (smileVerified) {
                            Constants.personModel.addLeftEyeEyeVal((int) (face.getIsLeftEyeOpenProbability() * 100));
                            Constants.personModel.addRightEyeEyeVal((int) (face.getIsRightEyeOpenProbability() * 100));
                        }
                    }
                }
            }).start();
        }

        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {
            // When the face is lost, the graphic is removed and the overlay cleared. Posting -1
            // sends customFaceIdObserver to its reset branch, and the smile list is cleared.
            mOverlay.remove(mFaceGraphic);
            mOverlay.clear();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Constants.personModel.addCustomFaceId(-1);
                    Constants.personModel.clearSmileList();
                }
            }).start();
        }
        @Override
        public void onDone() {
            // The detector is done with this face, so only its graphic is removed.
            mOverlay.remove(mFaceGraphic);
        }
    }

    // Receives the resolved address, then takes the picture.
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // A message with what 1 carries the address under the "address" key; any other code
            // stores NA. Clearing isCameraEnable before the shutter stops the trackers from
            // recording and the prompt from reappearing while the picture is saved and uploaded.
            // Any exception from takePicture, including one from a source already set to null,
            // resets the cycle.
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = "NA";
            }
            // Stored on the activity because logAttendance sends it later from SaveImage's
            // background thread.
            MainActivity.this.locationAddress = locationAddress;
            isCameraEnable = false;
            ProgressDialog.hideProgressDialog(activity);
            try {
                ProgressDialog.showProgressDialog(activity, context, "Capturing...");
                mCameraSource.takePicture(myShutterCallback, pictureCallback);
            } catch (Exception e) {
                isCameraEnable = true;
                eyesVerified = false;
                smileVerified = false;
                Constants.personModel.clearSmileList();
                Constants.personModel.setFaceId(0);
                materialDialog.dismiss();
                binding.smileTv.setVisibility(View.INVISIBLE);
                binding.messageRl.setBackgroundColor(getResources().getColor(R.color.state_one));
                Snackbar.make(view, "error : " + e.getMessage(), Snackbar.LENGTH_LONG).show();
                isLocationLocked = false;
            }
        }
    }


}
