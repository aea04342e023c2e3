/*
 * Starts the app by reading the "data" node of Firebase Realtime Database once, keeping its "url"
 * and "fcm" children in static fields, and then asking the server for the current version. getVer
 * retries every 3 seconds after a non-200 reply or a network failure, for as long as this screen
 * is up. When the server answers with status "true", updateApp checks and requests storage access
 * and then compares the returned code with the installed versionCode. A newer code shows a
 * non-cancelable update dialog; otherwise Login opens and this task's activities are finished.
 */
package com.garlevel.lguser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.GetUPI;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    public FirebaseDatabase database;
    public String vtype, vcode, v_url;
    /**
     * Static, so the values outlive this activity instance; in this class they are set only by
     * geturl.
     */
    public static String baseUrl, credentialUrl;
    public FirebaseAnalytics mFirebaseAnalytics;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        geturl();
    }

    public void geturl() {
        database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("data");

        // Read from the database
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing "url" child gives null here, and the isEmpty check below needs a
                // non-null value.
                baseUrl = dataSnapshot.child("url").getValue(String.class);
                credentialUrl = dataSnapshot.child("fcm").getValue(String.class);

                if (!baseUrl.isEmpty()) {
                    getVer();
                } else {
                    // With an empty url the toast shows that empty value and the flow stops, with
                    // no retry.
                    Toast.makeText(SplashActivity.this, "" + baseUrl, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a read failure only a warning is logged, and the splash stays up with nothing
                // further started.
                Log.w("TAG", "Failed to read value.", error.toException());
            }
        });
    }

    /**
     * Downloads credential JSON from credentialUrl on the calling thread, builds a
     * GoogleCredential limited to the two listed scopes, and refreshes its token. Every
     * IOException is rethrown unchecked, and the credential is kept only in a local. credentialUrl
     * must already be set by geturl.
     */
    public void getToken() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // permitAll lifts the main-thread network restriction, so the blocking openStream call
        // below does not throw NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        InputStream stream = null;
        try {
            stream = FirebasePerfUrlConnection.openStream(new URL(credentialUrl));
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        GoogleCredential credential = null;
        try {
            credential = GoogleCredential.fromStream(stream).createScoped(
                    Arrays.asList("https://www.googleapis.com/auth/firebase.database",
                            "https://www.googleapis.com/auth/userinfo.email"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            credential.refreshToken();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * vcode must parse as an int, or parseInt throws. For example, vcode "12" with installed
     * versionCode 10 shows the dialog, while "10" or lower goes straight to Login.
     */
    public final void updateApp(String vcode, String vtype, String v_url) {
        // Stays 0 if the package lookup fails, so any positive vcode then counts as newer.
        int verCode = 0;
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runtime permissions are requested only when the helper returns true; when it returns
        // false it has opened the settings screen instead. The request does not wait for a result,
        // and the version check below runs immediately.
        if (hasManageExternalStoragePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 200);
            } else {
                ActivityCompat.requestPermissions(SplashActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        }

        if (Integer.parseInt(vcode) > verCode) {
            ViewGroup viewGroup = findViewById(android.R.id.content);
            @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.first_popup, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            // The back key and outside taps cannot dismiss it; only the two buttons act.
            builder.setCancelable(false);
            final AlertDialog alertDialog = builder.create();
            // Clears the dialog window background so that only the drawable set on dialogView is
            // visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogView.setBackground(getResources().getDrawable(R.drawable.edit_text_bg_app));
            TextView cardtextView_title = dialogView.findViewById(R.id.card_title);
            cardtextView_title.setText("Please update this app to new version");
            cardtextView_title.setTextSize(20f);

            TextView textView_otime = dialogView.findViewById(R.id.card_otime);
            textView_otime.setText("Update");
            textView_otime.setOnClickListener(view -> {
                if (vtype.equals("0")) {
                    String urlString = "https://" + v_url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    // NEW_TASK is needed because the intent is started from the application
                    // context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.android.chrome");
                    try {
                        getApplicationContext().startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        intent.setPackage(null);
                        getApplicationContext().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), UpdateActivity.class);
                    intent.putExtra("url", v_url);
                    startActivity(intent);
                }
            });
            TextView textView_ctime = dialogView.findViewById(R.id.card_ctime);
            textView_ctime.setText("Exit");
            textView_ctime.setOnClickListener(view -> {
                // Exit only finishes this activity, which also closes the dialog with it.
                finish();
            });
            alertDialog.show();
        } else {
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            // finishAffinity removes the splash, so going back from Login does not return here.
            finishAffinity();
        }
    }

    /**
     * Returns true when all-files access is held, when legacy storage is in effect, or below
     * Android 10. Otherwise it opens the all-files-access settings screen for this package and
     * returns false. If that screen cannot be opened, Android 10 returns true while Android 11 and
     * later return false.
     */
    public final boolean hasManageExternalStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return true;
            } else {
                if (Environment.isExternalStorageLegacy()) {
                    return true;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.parse("package:com.garlevel.lguser");
                    intent.setData(uri);
                    startActivityForResult(intent, 200);

                } catch (Exception e) {
                    return false;
                }
                return false;
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.isExternalStorageLegacy()) {
                    return true;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.parse("package:com.garlevel.lguser");
                    intent.setData(uri);
                    startActivityForResult(intent, 200);

                } catch (Exception ex) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The reply's Api_sts becomes vtype, Message becomes the version code and Api_limit becomes
     * the download location, passed to updateApp in that order. A status other than "true" or
     * "false" does nothing.
     */
    public final void getVer() {
        Call<GetUPI> call = UrlFile.getInstance1().getMyApi1().getVer();
        call.enqueue(new Callback<GetUPI>() {
            @Override
            public void onResponse(@NonNull Call<GetUPI> call, @NonNull Response<GetUPI> response) {
                if (response.code() != 200) {
                    // Passing this re-attaches the same callback, so each retry loops back into
                    // this handler.
                    retry(call, this);
                } else {
                    GetUPI version = response.body();
                    if (version.getStatus().equals("true")) {
                        vtype = version.getApi_sts();
                        vcode = version.getMessage();
                        v_url = version.getApi_limit();
                        updateApp(vcode, vtype, v_url);
                    } else if (version.getStatus().equals("false")) {
                        Toast.makeText(getApplicationContext(), version.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetUPI> call, @NonNull Throwable t) {
                // The toast appears on every failed attempt, so about every 3 seconds while
                // failures continue.
                retry(call, this);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // The version check is sent again after a pause, while this screen is still up.
    private void retry(Call<GetUPI> call, Callback<GetUPI> callback) {
        // A Retrofit call can run only once, so clone() makes a fresh call with the same request.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) {
                call.clone().enqueue(callback);
            }
        }, 3000);
    }
}
