/*
 * Tests for OTPActivity across its otype values, against the fake backend. open starts the screen
 * with the number, type, name and password extras and settles, so any code sent on entry is
 * already recorded. verify enters a code and returns the class of the screen that opens. The tests
 * then read the backend's stored user to check the name, password or device.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OtpTest extends Harness {

    /**
     * The name and password extras are used only by the type "1" registration path.
     */
    private OTPActivity open(String mob, String type) {
        Intent i = new Intent(app, OTPActivity.class).putExtra("rmob", mob).putExtra("otype", type)
                .putExtra("nm", "Asha").putExtra("pass", "secret");
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, i).setup().get();
        settle();
        return otp;
    }

    /**
     * Returns the class name of the activity the verify tap starts, and waits until one has
     * started.
     */
    private String verify(OTPActivity otp, String code) {
        otp.editTextOTP.setText(code);
        otp.buttonVerify.performClick();
        until(() -> shadowOf(otp).peekNextStartedActivity() != null);
        return shadowOf(otp).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Settings.Secure.getString may return null, so null is turned into an empty string for the
     * comparison with the stored device.
     */
    private String androidId() {
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Type "2" sends an OTP on entry; the right OTP registers this device and opens Login. */
    @Test
    public void deviceOtpRegistersDevice() {
        user("9876543210").addProperty("device", "another-phone");
        OTPActivity otp = open("9876543210", "2");
        // lastCode returns the code the backend sent to this number when the type "2" screen
        // opened.
        String code = backend.lastCode("9876543210");
        assertEquals(Login.class.getName(), verify(otp, code));
        // A successful type "2" check replaces the stored device with this device's id.
        assertEquals(androidId(), user("9876543210").get("device").getAsString());
    }

    /** Type "1" registers the new user with the OTP sent on entry; other types send nothing and check the admin's key. */
    @Test
    public void otpTypes() {
        OTPActivity otp = open("9000000001", "1");
        assertEquals(Login.class.getName(), verify(otp, backend.lastCode("9000000001")));
        assertEquals("Asha", user("9000000001").get("name").getAsString());
        assertEquals("secret", user("9000000001").get("pass").getAsString());

        user("9876543210").addProperty("device", "another-phone");
        otp = open("9876543210", "0");
        // Type "0" sends no code on entry, so the backend has none for the number.
        assertNull(backend.lastCode("9876543210"));
        // createKey gives the key the backend expects for the number; type "0" accepts it.
        assertEquals(Login.class.getName(), verify(otp, backend.createKey("9876543210")));
        assertEquals(androidId(), user("9876543210").get("device").getAsString());
    }

    /** A wrong OTP or key shows the server message and stays, for each type. */
    @Test
    public void wrongCodeShowsServerMessage() {
        user("9876543210").addProperty("device", "another-phone");
        // Each case holds a mobile, an otype and the message the server should give for the wrong
        // code "0000".
        String[][] cases = {{"9000000001", "1", "Invalid OTP"}, {"9876543210", "2", "Invalid OTP"}, {"9876543210", "0", "Invalid key"}};
        for (String[] c : cases) {
            OTPActivity otp = open(c[0], c[1]);
            otp.editTextOTP.setText("0000");
            otp.buttonVerify.performClick();
            until(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast so the next case's wait needs its own message.
            ShadowToast.reset();
            assertNull(shadowOf(otp).getNextStartedActivity());
        }
        // After the wrong codes no new user exists and the device is unchanged.
        assertNull(user("9000000001"));
        assertEquals("another-phone", user("9876543210").get("device").getAsString());
    }

    /** A server error on any step is shown and the loading dialog closes, for each type. */
    @Test
    public void serverErrorsShown() {
        user("9876543210").addProperty("device", "another-phone");
        // All four calls fail at once, so whichever call a type makes returns HTTP 500.
        backend.failing(500, "tempOTP", "registerNewUser", "registerOED", "registerED");
        String[] types = {"0", "1", "2", "0"};
        for (int i = 0; i < types.length; i++) {
            OTPActivity otp = open("9876543210", types[i]);
            // Clears any toast from a failing send on entry, so the wait needs the error caused by
            // the verify tap.
            ShadowToast.reset();
            // The first run uses a real key and the later runs use "0000"; after the first run
            // dcreateKey fails too, so the second type "0" run meets a different set of failures.
            otp.editTextOTP.setText(i == 0 ? backend.createKey("9876543210") : "0000");
            otp.buttonVerify.performClick();
            until(() -> "HTTP 500 Internal Server Error".equals(ShadowToast.getTextOfLatestToast()) && !otp.progress.isShowing());
            backend.failing(500, "dcreateKey");
        }
    }
}
