/*
 * Tests for the forgot-password and change-password screens against the fake backend. forgot types
 * a number on ForgotPasswordActivity and taps the OTP button without waiting. conf opens
 * ConfPasswordActivity for a number. The admin's votp value decides whether a key is sent or a
 * WhatsApp chat is opened. Keys from createKey unlock the password fields, and the changed
 * password is finally checked by logging in.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends Screens {

    /**
     * Returns at once after the tap; callers wait for the result they expect.
     */
    private ForgotPasswordActivity forgot(String mob) {
        ForgotPasswordActivity f = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        f.editTextNumber.setText(mob);
        f.buttonOTP.performClick();
        return f;
    }

    private ConfPasswordActivity conf(String mob) {
        return Robolectric.buildActivity(ConfPasswordActivity.class,
                new Intent(app, ConfPasswordActivity.class).putExtra("rmob", mob)).setup().get();
    }

    /** With votp "0" a known number gets a key and the key screen opens for it. */
    @Test
    public void forgotSendsKeyAndOpensKeyScreen() {
        // With the default admin settings, a known number moves to the key screen with the number
        // passed as "rmob".
        ForgotPasswordActivity f = forgot("9876543210");
        until(() -> shadowOf(f).peekNextStartedActivity() != null);
        Intent next = shadowOf(f).getNextStartedActivity();
        assertEquals(ConfPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("rmob"));
        // A code is recorded for the number, which shows the key was sent and not left to a chat.
        assertNotNull(backend.lastCode("9876543210"));
    }

    /** Votp "1" opens the key screen and a WhatsApp chat; an unknown number shows the server message. */
    @Test
    public void forgotChatModeAndUnknownNumber() {
        backend.data().getAsJsonObject("admin").addProperty("votp", "1");
        ForgotPasswordActivity f = forgot("9876543210");
        until(() -> shadowOf(f).peekNextStartedActivity() != null);
        // In chat mode the WhatsApp view starts first, with the number at the end of the message,
        // and the key screen second.
        assertEquals("https://wa.me/919999999999?text=%20Hi%20Admin%20Change%20Password%209876543210",
                shadowOf(f).getNextStartedActivity().getDataString());
        Intent next = shadowOf(f).getNextStartedActivity();
        assertEquals(ConfPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("rmob"));
        // No code is sent in chat mode.
        assertNull(backend.lastCode("9876543210"));

        // The unknown number 9000000001 gets the server's "Number available" message and no screen
        // opens.
        ForgotPasswordActivity g = forgot("9000000001");
        until(() -> "Number available".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertNull(shadowOf(g).getNextStartedActivity());
    }

    /** The key unlocks the password fields; the new password is saved and logs in. */
    @Test
    public void changePasswordThenLogin() {
        // The key has to exist on the backend before the screen checks it.
        String key = backend.createKey("9876543210");
        ConfPasswordActivity c = conf("9876543210");
        c.editTextSKey.setText(key);
        c.buttonVerify.performClick();
        // A correct key shows the password fields and hides the key field.
        until(() -> c.editTextPass.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, c.buttonConf.getVisibility());
        assertEquals(View.GONE, c.editTextSKey.getVisibility());
        c.editTextPass.setText("newpass");
        c.editTextRepass.setText("newpass");
        c.buttonConf.performClick();
        until(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());

        // Reopens Login with the intent the key screen started, then logging in with the new
        // password reaching the drawer shows it was saved.
        startLogin(next);
        assertEquals(DrawerActivity.class.getName(), submit("9876543210", "newpass").getComponent().getClassName());
    }

    /** A wrong key is refused; then checks run password, confirmation, match. */
    @Test
    public void wrongKeyAndCheckOrder() {
        String key = backend.createKey("9876543210");
        ConfPasswordActivity c = conf("9876543210");
        // "0000" is not the issued key, so it is refused and the password fields stay hidden.
        c.editTextSKey.setText("0000");
        c.buttonVerify.performClick();
        until(() -> "Invalid key".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, c.editTextPass.getVisibility());

        c.editTextSKey.setText(key);
        c.buttonVerify.performClick();
        until(() -> c.buttonConf.getVisibility() == View.VISIBLE);
        // With both password fields empty, only the first gets an error, so the checks stop at the
        // first failure.
        c.buttonConf.performClick();
        assertEquals("Enter Password", c.editTextPass.getError().toString());
        assertNull(c.editTextRepass.getError());
        c.editTextPass.setText("newpass");
        c.buttonConf.performClick();
        assertEquals("Enter Password", c.editTextRepass.getError().toString());
        c.editTextRepass.setText("other");
        c.buttonConf.performClick();
        // A mismatch shows a toast instead of a field error.
        assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(c).getNextStartedActivity());
        // After the refusals the stored password is still "pass123".
        assertEquals("pass123", user("9876543210").get("pass").getAsString());
    }

    /** A server error on any step is shown and the loading dialog closes. */
    @Test
    public void serverErrorsShown() {
        // Each pass makes one more call fail and runs the forgot flow again; the wait needs the
        // error toast and the closed progress dialog.
        for (String call : new String[]{"createKey", "getAdmin", "checkUser"}) {
            backend.failing(500, call);
            ForgotPasswordActivity f = forgot("9876543210");
            until(() -> "HTTP 500 Internal Server Error".equals(ShadowToast.getTextOfLatestToast()) && !f.progress.isShowing());
            ShadowToast.reset();
        }

        // The key is created before changePassword fails, so the verify step still works and only
        // saving fails.
        String key = backend.createKey("9876543210");
        backend.failing(500, "changePassword");
        ConfPasswordActivity c = conf("9876543210");
        c.editTextSKey.setText(key);
        c.buttonVerify.performClick();
        until(() -> c.buttonConf.getVisibility() == View.VISIBLE);
        c.editTextPass.setText("newpass");
        c.editTextRepass.setText("newpass");
        c.buttonConf.performClick();
        until(() -> "HTTP 500 Internal Server Error".equals(ShadowToast.getTextOfLatestToast()) && !c.progress.isShowing());
        ShadowToast.reset();
        // A fresh key screen then checks that the verify step reports the dcreateKey failure.
        backend.failing(500, "dcreateKey");
        ConfPasswordActivity d = conf("9876543210");
        d.editTextSKey.setText(key);
        d.buttonVerify.performClick();
        until(() -> "HTTP 500 Internal Server Error".equals(ShadowToast.getTextOfLatestToast()) && !d.progress.isShowing());
    }
}
