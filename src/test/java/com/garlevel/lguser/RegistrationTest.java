/*
 * Tests for RegistrationActivity: the order of its field checks, immediate registration or a
 * hand-off to OTP depending on the admin's rotp value, a taken number, and server errors. register
 * fills every field, ticks the terms and returns the screen that opens. The tests then check the
 * backend's stored user.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends Harness {

    /**
     * Kept in a field because the lambdas in the waits read it after it is reassigned.
     */
    private RegistrationActivity reg;

    private Intent register(String name, String mob, String pass) {
        reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Settles before typing so any work started when the screen is created has finished.
        settle();
        reg.editTextName.setText(name);
        reg.editTextMobile.setText(mob);
        reg.editTextPassword.setText(pass);
        reg.checkBox.setChecked(true);
        reg.buttonRegister.performClick();
        until(() -> shadowOf(reg).peekNextStartedActivity() != null);
        return shadowOf(reg).getNextStartedActivity();
    }

    /** With rotp "3" a free number is registered at once and Login opens. */
    @Test
    public void freeNumberRegistersAndOpensLogin() {
        // With the default admin settings the free number is registered at once and the stored
        // name and password match the form.
        Intent next = register("Asha", "9000000001", "secret");
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha", user("9000000001").get("name").getAsString());
        assertEquals("secret", user("9000000001").get("pass").getAsString());
    }

    /** With rotp "2" the form is handed to OTPActivity type "1". */
    @Test
    public void otpModeOpensOtpScreen() {
        // With rotp "2" the screen does not register; it passes the name, password and number to
        // OTPActivity with otype "1".
        backend.data().getAsJsonObject("admin").addProperty("rotp", "2");
        Intent next = register("Asha", "9000000001", "secret");
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha", next.getStringExtra("nm"));
        assertEquals("secret", next.getStringExtra("pass"));
        assertEquals("9000000001", next.getStringExtra("rmob"));
        assertEquals("1", next.getStringExtra("otype"));
        // No user exists yet, because registration waits for the OTP.
        assertNull(user("9000000001"));
    }

    /** Checks run name, mobile, password, terms; a taken number shows the server message. */
    @Test
    public void checkOrderAndTakenNumber() {
        reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // With every field empty, only the name gets an error, so the checks stop at the first
        // failure.
        reg.buttonRegister.performClick();
        assertEquals("Enter Name", reg.editTextName.getError().toString());
        assertNull(reg.editTextMobile.getError());
        reg.editTextName.setText("Asha");
        reg.buttonRegister.performClick();
        assertEquals("Enter Mobile Number", reg.editTextMobile.getError().toString());
        assertNull(reg.editTextPassword.getError());
        reg.editTextMobile.setText("9876543210");
        reg.buttonRegister.performClick();
        assertEquals("Enter Password", reg.editTextPassword.getError().toString());
        reg.editTextPassword.setText("secret");
        reg.buttonRegister.performClick();
        // The terms check comes last and shows a toast instead of a field error.
        assertEquals("Please accept terms and conditions", ShadowToast.getTextOfLatestToast());

        reg.checkBox.setChecked(true);
        reg.buttonRegister.performClick();
        // 9876543210 already belongs to a stored user, so the server refuses it.
        until(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertNull(shadowOf(reg).getNextStartedActivity());
        // The existing user's stored name is still "Ravi" after the refusal.
        assertEquals("Ravi", user("9876543210").get("name").getAsString());
    }

    /** A server error on any step is shown and the loading dialog closes. */
    @Test
    public void serverErrorsShown() {
        // Each pass makes one more call fail on a fresh screen with valid input; the wait needs
        // the error toast and the closed progress dialog.
        for (String call : new String[]{"registerUser", "getAdmin", "checkUser"}) {
            backend.failing(500, call);
            reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
            reg.editTextName.setText("Asha");
            reg.editTextMobile.setText("9000000001");
            reg.editTextPassword.setText("secret");
            reg.checkBox.setChecked(true);
            reg.buttonRegister.performClick();
            until(() -> "HTTP 500 Internal Server Error".equals(ShadowToast.getTextOfLatestToast()) && !reg.progress.isShowing());
            ShadowToast.reset();
        }
    }
}
