package com.garlevel.lguser.api.files;

import android.os.Handler;
import android.os.Looper;

import com.garlevel.lguser.SplashActivity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit client for the backend address read by the splash screen. Callbacks run
 * on the main thread.
 */
public class UrlFile {

    private static UrlFile instance = null;
    private final Api myApi;

    private UrlFile() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SplashActivity.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        myApi = retrofit.create(Api.class);
    }

    public static synchronized UrlFile getInstance1() {
        if (instance == null) {
            instance = new UrlFile();
        }
        return instance;
    }

    public Api getMyApi1() {
        return myApi;
    }
}
