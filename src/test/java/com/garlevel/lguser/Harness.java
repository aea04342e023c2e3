package com.garlevel.lguser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Starts the backend stand-in (fresh state for each test) and Firebase, as the device's provider
 * would, and runs the main looper while the stand-in's answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    public Backend backend;
    public Application app;

    @Before
    public void startBackend() {
        backend = Backend.start();
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        // A device has its shared storage mounted.
        ShadowEnvironment.addExternalDir("emulated");
        // What the splash screen reads from the database stand-in.
        SplashActivity.baseUrl = "http://127.0.0.1:" + backend.port() + "/";
    }

    @After
    public void stopFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, so calls in flight land. */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        until(() -> System.currentTimeMillis() > end);
    }

    /** The stand-in's record of a user. */
    public JsonObject user(String mob) {
        return backend.data().getAsJsonObject("users").getAsJsonObject(mob);
    }

    /** What a login leaves behind: the stored number, wallet and session, known to the server. */
    public SharedPreferences loggedIn(String mob) {
        user(mob).addProperty("session", "");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        settings.edit().putString("umob", mob).putString("usessid", "")
                .putString("wallet", user(mob).get("wallet").getAsString()).commit();
        return settings;
    }
}
