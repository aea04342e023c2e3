/*
 * Tests for the Login screen: where a successful login leads, the order of field checks, refusal
 * dialogs and the device key request, app links and notification channels, server errors, and
 * asking again for a refused permission. Most tests begin with startLogin from Screens, which
 * stores the activity in the shared login field. They then type into its fields and read the
 * dialogs, toasts and started activities it leaves behind.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Screens {

    /**
     * Submits the credentials and returns the refusal dialog; its card_title must hold exactly the
     * expected message.
     */
    private Dialog refusal(String mob, String pass, String message) {
        // The dialog shown before the click is kept so the wait can tell a new dialog from an old
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        login.editTextMob.setText(mob);
        login.editTextPass.setText(pass);
        login.buttonLogin.performClick();
        // Also requires card_title, so a newer dialog without that view (such as a loading dialog)
        // is not taken for the refusal.
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.card_title) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.card_title)).getText().toString());
        return d;
    }

    /** Good credentials store the session and open the drawer; the server holds the session. */
    @Test
    public void loginStoresSessionAndOpensDrawer() {
        startLogin(null);
        Intent next = submit("9876543210", "pass123");
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("9876543210", p.getString("umob", null));
        assertEquals("pass123", p.getString("strp", null));
        assertEquals("1000", p.getString("wallet", null));
        // The stored session id must equal the session the fake server recorded for the user.
        assertEquals(user("9876543210").get("session").getAsString(), p.getString("usessid", null));
    }

    /** The demo number opens MainDActivity instead of the drawer. */
    @Test
    public void demoNumberOpensMainD() {
        startLogin(null);
        assertEquals(MainDActivity.class.getName(), submit("2222222222", "demo").getComponent().getClassName());
    }

    /** Checks run mobile first, then password; a refusal shows the server message, no key offer. */
    @Test
    public void emptyFieldsAndRefusal() {
        startLogin(null);
        // With both fields empty, only the mobile error is set and the password stays unchecked,
        // so the checks stop at the first failure.
        login.buttonLogin.performClick();
        assertEquals("Enter mobile number", login.editTextMob.getError().toString());
        assertNull(login.editTextPass.getError());
        login.editTextMob.setText("9876543210");
        login.buttonLogin.performClick();
        assertEquals("Enter password", login.editTextPass.getError().toString());

        Dialog d = refusal("9876543210", "wrong", "Invalid password");
        // A plain refusal hides card_otime, which is the view that offers "Request Key" for a new
        // device.
        assertEquals(View.GONE, d.findViewById(R.id.card_otime).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A new device is offered "Request Key"; vdev "0" opens OTP type 0 and WhatsApp, "1" OTP type 2. */
    @Test
    public void registerDeviceRequestsKey() {
        // A stored device that differs from this one makes a correct login get refused with
        // "RegisterDevice".
        user("9876543210").addProperty("device", "another-phone");
        backend.data().getAsJsonObject("admin").addProperty("vdev", "0");
        startLogin(null);
        Dialog d = refusal("9876543210", "pass123", "RegisterDevice");
        TextView requestKey = d.findViewById(R.id.card_otime);
        assertEquals("Request Key", requestKey.getText().toString());
        requestKey.performClick();
        // With vdev "0" two activities start in order; getNextStartedActivity takes them one by
        // one, the WhatsApp view first and OTPActivity second.
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent chat = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat link is wa.me plus the admin's number, with a message whose spaces are written
        // as %20 and which ends with the mobile number.
        assertEquals("https://wa.me/919999999999?text=%20Hi%20Admin%20Verify%20Device%209876543210", chat.getDataString());
        Intent otp = shadowOf(login).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("9876543210", otp.getStringExtra("rmob"));
        assertEquals("0", otp.getStringExtra("otype"));

        // With vdev "1" the key request opens only OTPActivity with otype "2"; the assertion below
        // checks that no chat activity follows.
        backend.data().getAsJsonObject("admin").addProperty("vdev", "1");
        refusal("9876543210", "pass123", "RegisterDevice").findViewById(R.id.card_otime).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        otp = shadowOf(login).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("2", otp.getStringExtra("otype"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Counts the activities that resolve a VIEW intent for the URL, which shows whether the
     * manifest's link filter matches it.
     */
    private int links(String url) {
        return app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0).size();
    }

    /**
     * Login creates the "win" and "fall" channels and toasts a link's second path segment; only
     * links with two path segments reach it.
     */
    @Test
    public void channelsAndAppLink() {
        // Starts Login from a link with two path segments; the toast shows the second one, "b".
        startLogin(new Intent(Intent.ACTION_VIEW, Uri.parse("https://laxmi.games.example/a/b")));
        assertEquals("b", ShadowToast.getTextOfLatestToast());
        assertEquals(1, links("https://laxmi.games.example/a/b"));
        // A link with one path segment resolves to no activity, so it never reaches Login.
        assertEquals(0, links("https://laxmi.games.example/promo"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("win"));
        assertNotNull(nm.getNotificationChannel("fall"));
    }

    /** A server error on login or on the key request is shown and the loading dialog closes. */
    @Test
    public void serverErrorsShown() {
        user("9876543210").addProperty("device", "another-phone");
        // Only getAdmin fails, so the login still reaches the RegisterDevice refusal, and the key
        // request tapped after it hits the error.
        backend.failing(500, "getAdmin");
        startLogin(null);
        refusal("9876543210", "pass123", "RegisterDevice").findViewById(R.id.card_otime).performClick();
        until(() -> "HTTP 500 Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.progress.isShowing());
        // Clears the toast so the next wait needs a new error toast and not the one from the key
        // request.
        ShadowToast.reset();
        backend.failing(500, "usrLogin");
        // The fields still hold the earlier credentials, so this tap retries the login, which now
        // meets the failing usrLogin.
        login.buttonLogin.performClick();
        until(() -> "HTTP 500 Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.progress.isShowing());
    }

    /** A refused notification permission is asked for once more, then no more. */
    @Test
    public void refusedPermissionAskedOnceMore() {
        // Built without startLogin, so the notification permission is not granted and the activity
        // asks for it.
        login = Robolectric.buildActivity(Login.class).setup().get();
        ShadowActivity.PermissionsRequest r = null;
        int asked = 0;
        // Denies each new request until none follows. Trace: request 1 gets denied (asked 1),
        // request 2 gets denied (asked 2), then the last request is still request 2, so the loop
        // ends with asked equal to 2.
        while (asked < 3 && shadowOf(login).getLastRequestedPermission() != r) {
            r = shadowOf(login).getLastRequestedPermission();
            asked++;
            login.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        }
        assertEquals(2, asked);
    }
}
