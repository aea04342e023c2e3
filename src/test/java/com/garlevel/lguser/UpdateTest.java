/*
 * Tests the update path that starts on the splash screen. When the server's version code is 2, the
 * splash screen shows an update dialog. Confirming it opens UpdateActivity with the server's url,
 * and that screen downloads the APK into Download and then starts a view intent for it through the
 * app's content provider. With type "0" the dialog opens a browser instead, and Exit closes the
 * splash screen. A failed download is reported in the progress text.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UpdateTest extends Harness {

    private Dialog updateDialog(SplashActivity splash) {
        // The dialog appears only after the version reply, so the test waits for it before
        // checking its title.
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Please update this app to new version", ((TextView) d.findViewById(R.id.card_title)).getText().toString());
        return d;
    }

    /** A newer version opens UpdateActivity, which downloads the APK and opens the installer. */
    @Test
    public void newerVersionDownloadsAndInstalls() {
        // Sets the server's version code to 2 so the splash screen offers an update.
        backend.data().getAsJsonObject("version").addProperty("code", "2");
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/LaxmiGames.apk");
        // The Download folder is created before the run so the file can be written there and
        // measured at the end.
        apk.getParentFile().mkdirs();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        updateDialog(splash).findViewById(R.id.card_otime).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("127.0.0.1", next.getStringExtra("url"));
        // Drains the activities started so far, so the next one read is the installer intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // The splash screen's storage-permission requests.
        }

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        // Tapping Install before the download ends only shows the toast.
        update.BTN_INSTALL.performClick();
        assertEquals("Wait for a while to complete download before installing", ShadowToast.getTextOfLatestToast());

        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is handed over as a content URI from the provider, not as a file path.
        assertEquals("content://com.garlevel.lguser.provider/download/LaxmiGames.apk", install.getData().toString());
        assertEquals("100%", update.TXT_UPDATE.getText().toString());
        // 64 × 1024 = 65536 bytes, so the whole download was written to the file.
        assertEquals(64 * 1024, apk.length());
    }

    /** The dialog's other branches: type "0" opens the browser, "Exit" closes the app. */
    @Test
    public void browserUpdateAndExit() {
        backend.data().getAsJsonObject("version").addProperty("code", "2");
        backend.data().getAsJsonObject("version").addProperty("type", "0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog d = updateDialog(splash);
        d.findViewById(R.id.card_otime).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://127.0.0.1", web.getDataString());

        // The same dialog is reused here; card_ctime is its Exit button.
        d.findViewById(R.id.card_ctime).performClick();
        assertTrue(splash.isFinishing());
    }

    /** A failed download says so. */
    @Test
    public void failedDownloadShown() {
        // Makes the APK download answer 500.
        backend.failing(500, "LaxmiGames.apk");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
                new Intent(app, UpdateActivity.class).putExtra("url", "127.0.0.1")).setup().get();
        until(() -> "Download failed".equals(update.TXT_UPDATE.getText().toString()));
    }
}
