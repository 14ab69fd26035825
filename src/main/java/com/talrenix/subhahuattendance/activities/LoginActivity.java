/*
 * Signs a user in by email and password and, on success, saves company, shift, token and location
 * data through PrefManager before opening MainActivity. The login button validates both fields and
 * calls loginProductionServer. That method checks connectivity through InternetCheck, shows a
 * progress dialog and posts the credentials as an email/password map. If production returns no
 * body or the call fails, the field values are sent to loginTestServer, which accepts or rejects
 * the reply by the same rules against the test client. The server URL saved with the token records
 * which of the two clients accepted the login, so later screens talk to the same server.
 */
package com.talrenix.subhahuattendance.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.talrenix.subhahuattendance.databinding.ActivityLoginBinding;
import com.talrenix.subhahuattendance.helpers.InternetCheck;
import com.talrenix.subhahuattendance.helpers.PrefManager;
import com.talrenix.subhahuattendance.helpers.ProgressDialog;
import com.talrenix.subhahuattendance.models.LoginResponseModel;
import com.talrenix.subhahuattendance.networkrequest.ApiClient;
import com.talrenix.subhahuattendance.networkrequest.ApiInterface;
import com.talrenix.subhahuattendance.vissionclasses.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Both Retrofit services are built once in onCreate, one per base URL. Each login method uses
     * exactly one of them and saves the matching base URL on success.
     */
    private ApiInterface apiServiceProduction, apiServiceTest;
    /**
     * Root of the inflated layout; every Snackbar in this screen is anchored to it.
     */
    private View view;
    private ActivityLoginBinding binding;
    private PrefManager prefManager;
    /**
     * context and activity both refer to this instance and are the arguments the ProgressDialog
     * helpers take.
     */
    private Context context;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        view = binding.getRoot();
        activity = LoginActivity.this;
        context = LoginActivity.this;
        prefManager = new PrefManager(this);
        // The production client is the one the login button uses first; the test client is reached
        // only through the fallback in loginProductionServer.
        apiServiceProduction = ApiClient.getClient(Constants.PRODUCTION_SERVER).create(ApiInterface.class);
        apiServiceTest = ApiClient.getClient(Constants.TEST_SERVER).create(ApiInterface.class);

        // Revalidates the user name after every edit, so the error icon follows the text as it is
        // typed.
        binding.userNameTie.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().trim().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
                    binding.userNameTie.setError("Invalid user name / email format!");
                    // Any password error left by an earlier click is cleared whenever the user
                    // name changes, valid or not.
                    binding.passwordTie.setError(null);
                } else {
                    binding.userNameTie.setError(null);
                    binding.passwordTie.setError(null);
                }
            }
        });
        binding.loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects the attempt when the trimmed user name fails the same pattern or either
                // trimmed field is empty. An empty user name already fails the pattern.
                if (!binding.userNameTie.getText().toString().trim().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+") || binding.userNameTie.getText().toString().trim().length() <= 0 || binding.passwordTie.getText().toString().trim().length() <= 0) {
                    // An empty password takes priority and only the password field gets a message.
                    // With a password present, the rejection must come from the user name, so both
                    // fields are marked.
                    if (binding.passwordTie.getText().toString().trim().length() <= 0) {
                        binding.passwordTie.setError("Passsord can't be empty!");
                    } else {
                        binding.userNameTie.setError("Please check user name / email format!");
                        binding.passwordTie.setError("Please check password!");
                    }
                } else {
                    // Both values are trimmed, so leading or trailing spaces typed in the password
                    // are not sent.
                    loginProductionServer(binding.userNameTie.getText().toString().trim(), binding.passwordTie.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still showing would outlive this screen and keep the next one's away.
        ProgressDialog.hideProgressDialog(activity);
        super.onDestroy();
    }

    /**
     * This is the last attempt in the chain. Every outcome other than success ends in a Snackbar,
     * and nothing retries afterwards.
     */
    private void loginTestServer(String userName, String password) {
        new InternetCheck(new InternetCheck.Consumer() {
            @Override
            public void accept(Boolean internet) {
                if (internet) {
                    ProgressDialog.showProgressDialog(activity, context, "Please wait...");
                    // The keys "email" and "password" form the request map handed to
                    // ApiInterface.login.
                    Map<String, String> mapData = new HashMap();
                    mapData.put("email", userName);
                    mapData.put("password", password);
                    Call<LoginResponseModel> call = apiServiceTest.login(mapData);
                    call.enqueue(new Callback<LoginResponseModel>() {
                        @Override
                        public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                            // Only logs the error body; the branches below decide the outcome.
                            Log.d("TAG", "onResponse: " + response.errorBody());
                            ProgressDialog.hideProgressDialog(activity);
                            // Only HTTP 200 with a body counts. Any other code gets the generic
                            // message.
                            if (response.code() == 200) {
                                if (response.body() != null) {
                                    if (response.body().getUser() != null) {
                                        if (response.body().getUser().getCompany() != null) {
                                            // The company id is saved as soon as it and the shift
                                            // list are present, before the shift count and key are
                                            // checked. An empty shift list or a missing key
                                            // therefore still leaves the id stored without a
                                            // token.
                                            if (response.body().getUser().getCompany().getNewShifts() != null && response.body().getUser().getCompany().get_id() != null) {
                                                prefManager.setCompanyId(response.body().getUser().getCompany().get_id());
                                                if (response.body().getUser().getCompany().getNewShifts().size() > 0 && response.body().getAuthorizeKey() != null) {
                                                    prefManager.setToken(response.body().getAuthorizeKey());
                                                    // The start time comes from the first shift and the
                                                    // end time from the last. With three shifts, these
                                                    // are the start of index 0 and the end of index 2;
                                                    // with one shift, both come from that one shift.
                                                    prefManager.setShiftStartTime(response.body().getUser().getCompany().getNewShifts().get(0).getStartTime());
                                                    prefManager.setShiftEndTime(response.body().getUser().getCompany().getNewShifts().get(response.body().getUser().getCompany().getNewShifts().size() - 1).getEndTime());
                                                    // The URL recorded here is the one SplashScreen
                                                    // requires to be non-empty before skipping login.
                                                    prefManager.setServerUrl(Constants.TEST_SERVER);
                                                    // The smaller coordinate is taken as latitude, whichever order the server sends
                                                    if (response.body().getUser().getCompany().getLoc().get(0) < 30) {
                                                        prefManager.setCompanyLat(response.body().getUser().getCompany().getLoc().get(0).toString());
                                                        prefManager.setCompanyLan(response.body().getUser().getCompany().getLoc().get(1).toString());
                                                    } else {
                                                        // Worked example: loc [77.6, 12.9] has 77.6 not
                                                        // below 30, so 12.9 is saved as latitude and 77.6 as
                                                        // longitude. loc [12.9, 77.6] takes the first branch
                                                        // and saves the same two values.
                                                        prefManager.setCompanyLat(response.body().getUser().getCompany().getLoc().get(1).toString());
                                                        prefManager.setCompanyLan(response.body().getUser().getCompany().getLoc().get(0).toString());
                                                    }
                                                    startActivity(new Intent(context, MainActivity.class));
                                                    // Finishing removes this screen from the back stack,
                                                    // so Back from MainActivity does not return to the
                                                    // login form.
                                                    finish();
                                                } else {
                                                    Snackbar.make(view, "No shifts in the company!", Snackbar.LENGTH_LONG).show();
                                                }
                                            } else {
                                                Snackbar.make(view, "CompanyId missing!", Snackbar.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Snackbar.make(view, "CompanyId missing!", Snackbar.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Snackbar.make(view, "CompanyId missing!", Snackbar.LENGTH_LONG).show();
                                    }
                                } else {
                                    Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_LONG).show();
                                }
                            } else {
                                Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                            Log.d("TAG", "onResponse: " + t.getMessage());
                            ProgressDialog.hideProgressDialog(activity);
                            Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Without a connection nothing is sent and no progress dialog appears.
                    Snackbar.make(view, "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * First attempt of the chain. A missing body or a transport failure hands the login to
     * loginTestServer.
     */
    private void loginProductionServer(String userName, String password) {
        new InternetCheck(new InternetCheck.Consumer() {
            @Override
            public void accept(Boolean internet) {
                if (internet) {
                    ProgressDialog.showProgressDialog(activity, context, "Please wait...");
                    Map<String, String> mapData = new HashMap();
                    mapData.put("email", userName);
                    mapData.put("password", password);
                    Call<LoginResponseModel> call = apiServiceProduction.login(mapData);
                    call.enqueue(new Callback<LoginResponseModel>() {
                        @Override
                        public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                            // Returns before any dialog or fallback handling.
                            if (response == null) {
                                Log.d("response", "response is null");
                                return;
                            }
                            ProgressDialog.hideProgressDialog(activity);
                            // Retrofit leaves body() null for non-2xx replies, so a rejected login
                            // here, such as a wrong password, is retried against the test server
                            // rather than reported.
                            if (response.body() == null) {
                                // No usable answer from production, so try the test server
                                loginTestServer(binding.userNameTie.getText().toString().trim(), binding.passwordTie.getText().toString().trim());
                            } else {
                                // The body is known to be non-null here, so the reply was 2xx.
                                // Only 200 proceeds; other 2xx codes get the generic message.
                                if (response.code() == 200) {
                                    if (response.body() != null) {
                                        if (response.body().getUser() != null) {
                                            if (response.body().getUser().getCompany() != null) {
                                                if (response.body().getUser().getCompany().getNewShifts() != null && response.body().getUser().getCompany().get_id() != null) {
                                                    // As in loginTestServer, the id is stored before the
                                                    // shift count and key are checked.
                                                    prefManager.setCompanyId(response.body().getUser().getCompany().get_id());
                                                    if (response.body().getUser().getCompany().getNewShifts().size() > 0 && response.body().getAuthorizeKey() != null) {
                                                        prefManager.setToken(response.body().getAuthorizeKey());
                                                        prefManager.setShiftStartTime(response.body().getUser().getCompany().getNewShifts().get(0).getStartTime());
                                                        prefManager.setShiftEndTime(response.body().getUser().getCompany().getNewShifts().get(response.body().getUser().getCompany().getNewShifts().size() - 1).getEndTime());
                                                        // Marks production as the server that accepted this
                                                        // login.
                                                        prefManager.setServerUrl(Constants.PRODUCTION_SERVER);
                                                        // The smaller coordinate is taken as latitude, whichever order the server sends
                                                        if (response.body().getUser().getCompany().getLoc().get(0) < 30) {
                                                            prefManager.setCompanyLat(response.body().getUser().getCompany().getLoc().get(0).toString());
                                                            prefManager.setCompanyLan(response.body().getUser().getCompany().getLoc().get(1).toString());
                                                        } else {
                                                            prefManager.setCompanyLat(response.body().getUser().getCompany().getLoc().get(1).toString());
                                                            prefManager.setCompanyLan(response.body().getUser().getCompany().getLoc().get(0).toString());
                                                        }
                                                        startActivity(new Intent(context, MainActivity.class));
                                                        // Opens MainActivity and drops this screen from the
                                                        // back stack.
                                                        finish();
                                                    } else {
                                                        Snackbar.make(view, "No shifts in the company!", Snackbar.LENGTH_LONG).show();
                                                    }
                                                } else {
                                                    Snackbar.make(view, "CompanyId missing!", Snackbar.LENGTH_LONG).show();
                                                }
                                            } else {
                                                Snackbar.make(view, "CompanyId missing!", Snackbar.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Snackbar.make(view, "CompanyId missing!", Snackbar.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_LONG).show();
                                    }
                                } else {
                                    Snackbar.make(view, "Something went wrong!", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                            Log.d("TAG", "onResponse: " + t.getMessage());
                            ProgressDialog.hideProgressDialog(activity);
                            // The fields are read again at failure time, so any edit made while
                            // the request ran is what the test server receives.
                            loginTestServer(binding.userNameTie.getText().toString().trim(), binding.passwordTie.getText().toString().trim());
                        }
                    });
                } else {
                    Snackbar.make(view, "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

}
