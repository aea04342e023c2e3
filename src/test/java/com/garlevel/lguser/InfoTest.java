/*
 * Tests for the drawer's information screens: rates, notices, profile, add points and about. Each
 * test first changes the fake backend's data, then logs in and opens one drawer item with pick. It
 * waits for that screen's asynchronous answer and reads the shown text. Because the backend data
 * is read only when a screen loads, every edit to it has to come before the step that opens the
 * screen.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.fragments.AboutUsFragment;
import com.garlevel.lguser.fragments.AddMoneyFragment;
import com.garlevel.lguser.fragments.NoticeFragment;
import com.garlevel.lguser.fragments.ProfileFragment;
import com.garlevel.lguser.fragments.RateFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InfoTest extends DrawerCase {

    /**
     * Reads a TextView's text from the fragment's view; it throws if the fragment has no view yet
     * or the id is not a TextView in it.
     */
    private static String text(androidx.fragment.app.Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Rates show "100 -> rate" and each game's "10 -> rate x 10". */
    @Test
    public void ratesShowMainAndGameRates() {
        // Sets the third game (index 2) to rate "8.8" before login so the fragment loads it; row 2
        // then shows 8.8 times 10, that is "10 -> 88".
        backend.data().getAsJsonArray("games").get(2).getAsJsonObject().addProperty("rate", "8.8");
        loggedIn(MOB);
        RateFragment f = pick(R.id.nav_rate, RateFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.kgamesRateRecycler);
        // Waits for both the game list adapter and the main rate text, because the test asserts on
        // both and either could still be empty.
        until(() -> rv.getAdapter() != null && f.textViewRate.length() > 0);
        assertEquals("100 -> 950", text(f, R.id.textView11));
        assertEquals(4, rv.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list needs a manual layout pass before row 2 is read.
        layout(rv);
        android.view.View row = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Evening Market", ((TextView) row.findViewById(R.id.textViewgname)).getText().toString());
        assertEquals("10 -> 88", ((TextView) row.findViewById(R.id.textViewgrate)).getText().toString());
    }

    /** Notices list the server's notices, the last at the top; none gives a "Nothing" toast. */
    @Test
    public void noticesListedOrNothing() {
        loggedIn(MOB);
        NoticeFragment f = pick(R.id.nav_enotice, NoticeFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.rec_notif);
        until(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The expected value is the top row's three text views joined by "|", with a tab between
        // date and time, and it should hold the server's last notice.
        assertEquals("Laxmi Games|Night Market is closed on Sundays.|02-06-2024\t06:30 PM",
                topRow(rv, R.id.option_points1, R.id.option_number1, R.id.option_types1));
        // Replacing the notices with an empty array and opening the screen again makes a fresh
        // fetch that gets nothing back.
        backend.data().add("notices", new JsonArray());
        NoticeFragment empty = pick(R.id.nav_enotice, NoticeFragment.class);
        // With no rows there is no adapter to wait on, so the wait is for the progress dialog to
        // close before checking the toast.
        until(() -> !empty.progress.isShowing());
        assertEquals("Nothing", ShadowToast.getTextOfLatestToast());
    }

    /** The profile shows the stored mobile number. */
    @Test
    public void profileShowsMobile() {
        loggedIn(MOB);
        ProfileFragment f = pick(R.id.nav_profile, ProfileFragment.class);
        assertEquals("Mobile: 9876543210", text(f, R.id.tv_profile_mobile));
    }

    /** Add points shows the admin's UPI id and WhatsApp number that the home screen stored. */
    @Test
    public void addPointsShowsAdminUpiAndWhatsApp() {
        // The admin's UPI id must be set before login, because the home screen copies it into
        // preferences when it loads.
        backend.data().getAsJsonObject("admin").addProperty("upiid", "owner@bank");
        SharedPreferences prefs = loggedIn(MOB);
        // The games screen has to load first and store "upi"; AddMoneyFragment reads the stored
        // value, so opening it earlier would show nothing.
        pick(R.id.nav_games, com.garlevel.lguser.fragments.GamesFragment.class);
        until(() -> prefs.contains("upi"));
        AddMoneyFragment f = pick(R.id.nav_addpoints, AddMoneyFragment.class);
        assertEquals("Pay to UPI ID: owner@bank", text(f, R.id.tv_add_upi));
        assertEquals("Send the payment screenshot on WhatsApp: 919999999999", text(f, R.id.tv_add_wapp));
    }

    /** About us shows the app's name and version. */
    @Test
    public void aboutShowsNameAndVersion() {
        loggedIn(MOB);
        AboutUsFragment f = pick(R.id.nav_about, AboutUsFragment.class);
        assertEquals("Laxmi Games", text(f, R.id.tv_about_name));
        assertEquals("Version: 1.0 (1)", text(f, R.id.tv_about_version));
    }

    /** An error status shows its message; leaving before the answer is safe. */
    @Test
    public void errorStatusAndLeavingEarlyAreSafe() {
        // Makes getRate answer HTTP 500, so the rate screen should toast the status text instead
        // of filling the list.
        backend.failing(500, "getRate");
        loggedIn(MOB);
        pick(R.id.nav_rate, RateFragment.class);
        settle();
        assertTrue(ShadowToast.showedToast("HTTP 500 Internal Server Error"));
        // Switches quickly between screens three times with now() and without waiting for answers;
        // the test passes if nothing throws.
        for (int i = 0; i < 3; i++) {
            now(R.id.nav_enotice);
            now(R.id.nav_rate);
            now(R.id.nav_profile);
            settle();
            // The first round sets the notices to empty for the next round; the later rounds make
            // the three fetches fail with status 0.
            if (i == 0) {
                backend.data().add("notices", new JsonArray());
            } else {
                backend.failing(0, "getNotices", "getRate", "getkgRates");
            }
        }
    }
}
