/*
 * Drives ABActivity under Robolectric against the fake backend from Screens, in both modes chosen
 * by the "gm" extra: "ab" for Andar Bahar and "ks" for Starline. Each test first edits the
 * backend's JSON or the device settings, then opens the screen through open and reaches rows
 * through game. Results are checked from started intents, snackbars, dialogs and view text.
 * Changes to the time zone and locale are undone in finally blocks.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;
import java.util.TimeZone;

public class AndarBaharTest extends Screens {

    /**
     * Login comes first because setup() runs onCreate through onResume in one go; settle then
     * waits for pending work before the caller inspects the screen.
     */
    private ABActivity open(String gm) {
        loggedIn("9876543210");
        Intent i = new Intent(app, ABActivity.class).putExtra("gm", gm);
        ABActivity a = Robolectric.buildActivity(ABActivity.class, i).setup().get();
        settle();
        return a;
    }

    /**
     * The adapter and its rows may appear only after requests answer, so until waits for both
     * before the row is returned.
     */
    private static View game(ABActivity a, int i) {
        RecyclerView rv = a.findViewById(R.id.abgamesRecycler);
        until(() -> rv.getAdapter() != null && row(rv, i) != null);
        return row(rv, i);
    }

    /**
     * Idling the main looper runs the callbacks the click posted, which UrlFile delivers there,
     * before the test reads intents or snackbars.
     */
    private static void play(ABActivity a, int i) {
        game(a, i).findViewById(R.id.playnow).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Game times that are open or passed whatever the clock says. */
    private void setTimes(String list, String first, String second) {
        // Row 0 gets first and row 1 gets second. Tests pass 11:59 PM, the day's last minute, so
        // that game is still open at almost any hour, and 12:00 AM, its first minute, so that game
        // has always passed.
        backend.data().getAsJsonArray(list).get(0).getAsJsonObject().addProperty("gtym", first);
        backend.data().getAsJsonArray(list).get(1).getAsJsonObject().addProperty("gtym", second);
        // Automatic time is switched on because play refuses to start while it is off.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    /** The Andar Bahar and Starline lists with the wallet and WhatsApp number. */
    @Test
    public void listsGamesAndWallet() {
        ABActivity a = open("ab");
        // The wallet comes from its own request, so the test waits for "1000" before checking the
        // rest.
        until(() -> "1000".equals(text(a.getWindow().getDecorView(), R.id.aball_wallet)));
        assertEquals("Andar Bahar", text(a.getWindow().getDecorView(), R.id.tvTitlemain));
        View first = game(a, 0);
        assertEquals("Andar Bahar 1", text(first, R.id.game_result));
        // Andar Bahar rows put the game name in game_result and its time in title_gn, while
        // Starline rows show a result such as "149-4" in game_result.
        assertEquals("10:00 PM", text(first, R.id.title_gn));
        assertEquals("Game is running for today", text(first, R.id.game_status));
        assertEquals("Game is closed for today", text(game(a, 2), R.id.game_status));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.abgamesRecycler)).getAdapter().getItemCount());

        ABActivity s = open("ks");
        assertEquals("Laxmi Starline", text(s.getWindow().getDecorView(), R.id.tvTitlemain));
        assertEquals("149-4", text(game(s, 0), R.id.game_result));
        assertEquals("10:30 PM", text(game(s, 0), R.id.title_gn));
    }

    /** The switch button goes to Starline when it is open, back to Andar Bahar from Starline. */
    @Test
    public void switchesByStarlineStatus() {
        ABActivity a = open("ab");
        // The switch starts ABActivity again with the other gm value and finishes the current
        // screen.
        a.findViewById(R.id.tvabjackpot).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("ks", i.getStringExtra("gm"));
        assertTrue(a.isFinishing());

        ABActivity s = Robolectric.buildActivity(ABActivity.class, i).setup().get();
        s.findViewById(R.id.tvabjackpot).performClick();
        assertEquals("ab", shadowOf(s).getNextStartedActivity().getStringExtra("gm"));

        // A starstatus of "0" turns the switch into a snackbar that starts nothing.
        backend.data().addProperty("starstatus", "0");
        ABActivity closed = open("ab");
        closed.findViewById(R.id.tvabjackpot).performClick();
        assertTrue(snack(closed, "Starline is closed for today"));
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    /** Play on an open Andar Bahar game opens the bet screen, on a Starline game its kinds. */
    @Test
    public void playOpensBetScreens() {
        setTimes("abGames", "11:59 PM", "12:00 AM");
        setTimes("starGames", "11:59 PM", "12:00 AM");
        ABActivity a = open("ab");
        play(a, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayGamesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("101", i.getStringExtra("gmpos"));
        assertEquals("ab", i.getStringExtra("strtype"));

        ABActivity s = open("ks");
        play(s, 0);
        i = shadowOf(s).getNextStartedActivity();
        assertEquals(SelectKsGameActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("gmpos"));
        assertEquals("Starline", i.getStringExtra("gmnm"));
        assertEquals("normal", i.getStringExtra("gmtype"));
    }

    /** Play refuses a passed time, a closed game, automatic time off and a non-Indian zone. */
    @Test
    public void playRefusals() {
        setTimes("abGames", "11:59 PM", "12:00 AM");
        ABActivity a = open("ab");
        // Row 1 (12:00 AM, already passed) gives the text with a leading "1", and row 2, marked
        // closed by the backend, gives it without; the prefix tells the two refusals apart.
        play(a, 1);
        assertTrue(snack(a, "1Game is closed for today"));
        play(a, 2);
        assertTrue(snack(a, "Game is closed for today"));

        // With auto time off, play shows the warning dialog instead of starting; the setting is
        // restored so that the next check differs only in time zone.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        play(a, 0);
        assertNotNull(dialogShowing("Warning..."));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);

        TimeZone india = TimeZone.getDefault();
        try {
            // London stands outside the default zone saved as india, so play refuses with the
            // region snackbar.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
            play(a, 0);
        } finally {
            TimeZone.setDefault(india);
        }
        assertTrue(snack(a, "Game is not available in your region"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A date check, wallet or Starline status answered with an error leaves the list up. */
    @Test
    public void failedRequestsKeepScreen() {
        for (String name : new String[]{"getUserData", "getWallet", "getKsStaus"}) {
            // reset clears the previous round's failure, so exactly one endpoint answers 500 each
            // round.
            backend.reset();
            backend.failing(500, name);
            assertEquals(name, "Andar Bahar 1", text(game(open("ab"), 0), R.id.game_result));
        }
    }

    /** Play reads the game time whatever the device's AM/PM markers. */
    @Test
    public void playInKoreanLocale() {
        setTimes("abGames", "11:59 PM", "12:00 AM");
        Locale was = Locale.getDefault();
        try {
            // Korean AM/PM markers differ from the "PM" in the data, so passing here shows play
            // does not depend on the default locale's markers.
            Locale.setDefault(Locale.KOREA);
            ABActivity a = open("ab");
            play(a, 0);
            assertEquals(PlayGamesActivity.class.getName(), next(a));
        } finally {
            Locale.setDefault(was);
        }
    }

    /** The results link opens the results page, which loads the given address. */
    @Test
    public void resultsLinkLoadsResultsPage() {
        ABActivity a = open("ab");
        game(a, 0).findViewById(R.id.tv_info).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultShowActivity.class.getName(), i.getComponent().getClassName());
        String url = i.getStringExtra("resurl");
        assertTrue(url, url.endsWith("/table.php"));
        // Building the results screen from the captured intent checks that the address travels
        // through resurl into the WebView unchanged.
        ResultShowActivity r = Robolectric.buildActivity(ResultShowActivity.class, i).setup().get();
        assertEquals(url, shadowOf((WebView) r.findViewById(R.id.webView)).getLastLoadedUrl());

        ABActivity s = open("ks");
        game(s, 0).findViewById(R.id.tv_info).performClick();
        assertTrue(shadowOf(s).getNextStartedActivity().getStringExtra("resurl").endsWith("/star.php"));
    }
}
