/*
 * Runs the Withdraw screen inside the drawer activity against the test backend. The helpers are
 * used in this order: ready logs in through Login and saves bank details, open picks Withdraw from
 * the drawer and waits until the limit and the hours note have loaded, and attempt types an
 * amount, taps Withdraw and joins the field error, the latest toast and the started screen into
 * one string. The tests cover a confirmed request, the form hidden outside the hours, the order of
 * the input and session checks, server failures, and leaving while calls are still running.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.garlevel.lguser.fragments.BankFragment;
import com.garlevel.lguser.fragments.WithdrawMoneyFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class WithdrawTest extends DrawerCase {

    /** Logs in on the Login screen, then saves bank details with a Google Pay number on their screen. */
    private void ready() {
        startLogin(null);
        submit(MOB, "pass123");
        BankFragment b = saveBank();
        // Waits until the bank details are stored in settings, which later withdrawals read.
        until(() -> b.settings.contains("bank"));
    }

    private WithdrawMoneyFragment open() {
        WithdrawMoneyFragment f = pick(R.id.nav_withdrawpoints, WithdrawMoneyFragment.class);
        // Both the limit and the note come from server calls, so the checks must wait for them.
        until(() -> !f.w_limit.isEmpty() && f.textViewNote.length() > 0);
        return f;
    }

    /** Opens the screen, types the amount and taps Withdraw: the field error, toast and next screen. */
    private String attempt(String amount) {
        WithdrawMoneyFragment f = open();
        // Clears old toasts and started screens so that the result reflects only this tap.
        ShadowToast.reset();
        shadowOf(drawer).clearNextStartedActivities();
        f.editTextAmount.setText(amount);
        f.buttonReq.performClick();
        Intent next = shadowOf(drawer).getNextStartedActivity();
        // For example, "null|Enter Bank details|null" means no field error, that toast, and no
        // screen started.
        return f.editTextAmount.getError() + "|" + ShadowToast.getTextOfLatestToast() + "|"
                + (next == null ? null : next.getComponent().getShortClassName());
    }

    /**
     * After a login on the Login screen, whose session comes from the messaging token, the note
     * shows the hours and YES on the confirmation sends the request and lowers the wallet.
     */
    @Test
    public void withdrawConfirmedAndRecorded() {
        ready();
        WithdrawMoneyFragment f = open();
        // The backend's hours here are 00:00 to 23:59, so the form is open whenever the test runs.
        assertEquals("Withdraw requests are accepted from 00:00 to 23:59", f.textViewNote.getText().toString());
        f.editTextAmount.setText("600");
        f.buttonReq.performClick();
        until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(AlertDialog.class::isInstance));
        // Other dialogs may be shown as well, so only the AlertDialog is taken.
        Dialog d = ShadowDialog.getShownDialogs().stream().filter(AlertDialog.class::isInstance).findFirst().get();
        // 1000 − 600 = 400, shown as a double.
        assertEquals("Withdrawal Request!!!\nTotal Balance : ₹1000\nDeduction : ₹600\nRemaining : ₹400.0",
                ((TextView) d.findViewById(R.id.card_title)).getText().toString());
        d.findViewById(R.id.card_otime).performClick();
        // The cleared amount field marks that the server accepted the request.
        until(() -> f.editTextAmount.length() == 0);
        assertEquals(1, backend.withdrawals(MOB).size());
        JsonObject w = backend.withdrawals(MOB).get(0);
        assertEquals("600|Ravi|12345678|SBIN0000001|gp:98765", w.get("amount").getAsString() + "|"
                + w.get("name").getAsString() + "|" + w.get("accno").getAsString() + "|"
                + w.get("ifsc").getAsString() + "|" + w.get("upi").getAsString());
        // The server wallet drops from 1000 to 400.
        assertEquals("400", user(MOB).get("wallet").getAsString());
    }

    /** Outside the withdraw hours the form is hidden and the note tells the hours. */
    @Test
    public void closedHoursHideForm() {
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
        LocalTime now = LocalTime.now(ZoneId.of("Asia/Kolkata"));
        JsonObject hours = backend.data().getAsJsonObject("withdraw");
        // Opening two hours ahead and closing three hours ahead in India time puts now outside the
        // window, even near midnight: at 22:30 the window is 00:30 to 01:30.
        hours.addProperty("open", now.plusHours(2).format(hm));
        hours.addProperty("close", now.plusHours(3).format(hm));
        loggedIn(MOB);
        WithdrawMoneyFragment f = open();
        assertEquals(View.GONE, f.buttonReq.getVisibility());
        assertEquals(View.GONE, f.editTextAmount.getVisibility());
        assertTrue(f.textViewNote.getText().toString().startsWith("Withdraw is closed now."));
    }

    /** Withdraw checks amount, name, mob, account number, IFSC, session, then the limit. */
    @Test
    public void withdrawChecksInOrder() {
        SharedPreferences prefs = loggedIn(MOB);
        // The empty mobile makes the session check fail even after a name is given.
        prefs.edit().putString("umob", "").commit();
        assertEquals("Enter amount|null|null", attempt(""));
        assertEquals("null|Enter Bank details|null", attempt("100"));
        prefs.edit().putString("ahn", "Ravi").commit();
        // With the name set, the empty mobile ends the session and opens Login.
        assertEquals("null|Session time out|.Login", attempt("100"));
        prefs.edit().putString("umob", MOB).commit();
        assertEquals("null|Enter Bank details|null", attempt("100"));
        prefs.edit().putString("accno", "123").commit();
        assertEquals("null|Enter Bank details|null", attempt("100"));
        prefs.edit().putString("ifsc", "SBIN0000001").commit();
        // With all bank fields set, the missing session id gives the timeout.
        assertEquals("null|Session time out|.Login", attempt("100"));
        prefs.edit().putString("usessid", "s1").commit();
        // Only after every other check passes is the amount compared with the limit from the
        // server, here 500.
        assertEquals("Enter amount greater than 500|null|null", attempt("100"));
    }

    /** Server errors show as toasts and end the loading; an unknown limit is left to the server. */
    @Test
    public void serverErrorsEndLoading() {
        loggedIn(MOB).edit().putString("ahn", "Ravi").putString("accno", "1").putString("ifsc", "S")
                .putString("usessid", "s1").commit();
        // With the limit, the hours and the send call all failing, the screen must still end its
        // loading.
        backend.failing(500, "withLimit", "checkMoneyTime", "sendReq");
        WithdrawMoneyFragment f = pick(R.id.nav_withdrawpoints, WithdrawMoneyFragment.class);
        until(() -> !f.progress.isShowing());
        settle();
        f.editTextAmount.setText("600");
        f.buttonReq.performClick();
        // The limit is unknown, so the confirmation still appears and the server decides.
        until(() -> dialogWith(R.id.card_otime) != null);
        dialogWith(R.id.card_otime).findViewById(R.id.card_otime).performClick();
        until(() -> !f.progress.isShowing());
        // Now the wallet read fails, and its HTTP error is expected as a toast.
        backend.failing(500, "getWallet");
        ShadowToast.reset();
        f.buttonReq.performClick();
        until(() -> !f.progress.isShowing());
        assertEquals("HTTP 500 Internal Server Error", ShadowToast.getTextOfLatestToast());
    }

    /** Leaving Withdraw while its calls are in flight ends their loading without a crash. */
    @Test
    public void leavingDuringCalls() {
        loggedIn(MOB).edit().putString("ahn", "Ravi").putString("accno", "1").putString("ifsc", "S")
                .putString("usessid", "s1").commit();
        backend.data().getAsJsonObject("withdraw").addProperty("open", "closed");
        FragmentManager fm = openDrawer().getSupportFragmentManager();
        // Three rounds: the normal calls, then the limit and hours calls failing with status 0,
        // then the calls restored and a request sent. Each round switches to Bank at once.
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                backend.failing(0, "withLimit", "checkMoneyTime");
            }
            if (i == 2) {
                backend.reset();
            }
            select(R.id.nav_withdrawpoints);
            // Runs the fragment switch right away so that shown() returns the Withdraw fragment
            // just picked.
            fm.executePendingTransactions();
            WithdrawMoneyFragment f = (WithdrawMoneyFragment) shown();
            if (i == 2) {
                until(() -> !f.w_limit.isEmpty() && f.textViewNote.length() > 0);
                f.editTextAmount.setText("600");
                f.buttonReq.performClick();
            }
            select(R.id.nav_bank);
            fm.executePendingTransactions();
            settle();
            // The fragment that was left must not keep its loading dialog showing.
            assertFalse(f.progress.isShowing());
        }
    }
}
