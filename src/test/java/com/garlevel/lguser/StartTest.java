package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartTest extends Harness {

    /** The launcher reads the backend address from the database stand-in and opens Login. */
    @Test
    public void launcherReadsDatabaseAndOpensLogin() {
        SplashActivity.baseUrl = null;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("http://127.0.0.1:8090/", SplashActivity.baseUrl);
        assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** When the server switches the app off, the launcher shows its message and opens nothing. */
    @Test
    public void switchedOffShowsMessage() {
        backend.data().getAsJsonObject("version").addProperty("message", "Closed for maintenance");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(() -> "Closed for maintenance".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** A failed version check is sent again after a pause, and not once the screen is gone. */
    @Test
    public void versionRetryWaits() {
        backend.failing(0, "getVer");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        until(() -> ShadowToast.shownToastCount() > 0);
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        until(() -> ShadowToast.shownToastCount() > 1);
        c.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
