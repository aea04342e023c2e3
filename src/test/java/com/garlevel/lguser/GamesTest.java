/*
 * Checks the games home inside DrawerActivity. open() stores a login and keeps the returned
 * preferences. card() waits until a given row of the games recycler is bound, and play() taps that
 * row's Play button and settles. The tests cover what home shows, what Play does for each day
 * status, error and session answers, the time-zone check, the Andar Bahar and Starline buttons,
 * and refreshing or leaving home while calls are in flight.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.fragments.GamesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

public class GamesTest extends DrawerCase {

    /**
     * Set by open() and read after the screen has saved the WhatsApp number and UPI id.
     */
    private SharedPreferences prefs;

    private DrawerActivity open() {
        prefs = loggedIn("9876543210");
        DrawerActivity d = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        settle();
        return d;
    }

    private static View card(DrawerActivity d, int i) {
        RecyclerView rv = d.findViewById(R.id.abgamesRecycler);
        // Rows exist only after the games answer, so the wait covers both the adapter and the
        // bound row i.
        until(() -> rv.getAdapter() != null && row(rv, i) != null);
        return row(rv, i);
    }

    private static void play(DrawerActivity d, int i) {
        card(d, i).findViewById(R.id.playnow).performClick();
        settle();
    }

    /** The wallet, the admin's WhatsApp number and the game cards with their day status. */
    @Test
    public void showsWalletWhatsAppAndCards() {
        // SERIF is captured before the activity starts, so the later assertNotSame can tell that
        // opening home replaced the static field.
        Typeface serif = Typeface.SERIF;
        DrawerActivity d = open();
        assertNotSame("the asset font stands in for SERIF", serif, Typeface.SERIF);
        until(() -> "1000".equals(text(d.getWindow().getDecorView(), R.id.all_wallet)));
        until(() -> "919999999999".equals(text(d.getWindow().getDecorView(), R.id.tv_wappnum)));
        assertEquals("919999999999", prefs.getString("wapp", ""));
        assertEquals("laxmi@upi", prefs.getString("upi", ""));
        // The device date matches the server's, so the time-zone dialog must not appear.
        assertNull(dialogShowing("Change Time Zone To +05:30 UTC"));

        View first = card(d, 0);
        assertEquals("Morning Market", text(first, R.id.game_result));
        assertEquals("123-64-455", text(first, R.id.title_gn));
        assertEquals("Open: 10:00 AM", text(first, R.id.openTime));
        String[] status = {"Game is running for today", "Game is running for today",
                "Game is closed for today", "Declared holiday for today"};
        // Waits for the fourth card's status before the loop checks all four, so the loop does not
        // race the status answers.
        until(() -> status[3].equals(text(card(d, 3), R.id.game_status)));
        for (int i = 0; i < 4; i++) {
            assertEquals(status[i], text(card(d, i), R.id.game_status));
        }
        // A holiday card shows an empty open time.
        assertEquals("", text(card(d, 3), R.id.openTime));
    }

    /** Play opens the bet kinds as "normal" or "jd", or says the game is closed or a holiday. */
    @Test
    public void playFollowsDayStatus() {
        DrawerActivity d = open();
        play(d, 0);
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(SelectKgGameActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("gmpos"));
        assertEquals("Morning Market", i.getStringExtra("gmnm"));
        assertEquals("normal", i.getStringExtra("gmtype"));

        // Card 1 also shows as running, but it opens with gmtype jd.
        play(d, 1);
        i = shadowOf(d).getNextStartedActivity();
        assertEquals(SelectKgGameActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("gmpos"));
        assertEquals("jd", i.getStringExtra("gmtype"));

        play(d, 2);
        assertTrue(snack(d, "Game is closed for today"));
        play(d, 3);
        assertTrue(snack(d, "Declared holiday for today"));
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    /** A card status answered with an error: the card shows, Play shows the error. */
    @Test
    public void failedStatusShowsError() {
        // timesNowKg answers 500. The card still shows, and Play shows "Error" joined to the
        // status line with no space.
        backend.failing(500, "timesNowKg");
        DrawerActivity d = open();
        play(d, 0);
        assertTrue(snack(d, "ErrorHTTP 500 Internal Server Error"));
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    /** When the server no longer knows a card's game, Play shows its message. */
    @Test
    public void playShowsServerMessageForUnknownGame() {
        DrawerActivity d = open();
        card(d, 0);
        // Changes the first game's id after its card is shown, so Play asks about an id the server
        // no longer has.
        backend.data().getAsJsonArray("games").get(0).getAsJsonObject().addProperty("id", "99");
        play(d, 0);
        assertTrue(snack(d, "Game not found"));
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    /** A wallet answer of "false" (another session) sends the user to Login. */
    @Test
    public void sessionMismatchOpensLogin() {
        loggedIn("9876543210");
        // A server session different from the stored empty usessid makes the wallet call answer
        // false.
        user("9876543210").addProperty("session", "elsewhere");
        DrawerActivity d = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        until(() -> next(d) != null);
        assertEquals(Login.class.getName(), next(d));
        assertTrue(d.isFinishing());
    }

    /** A device date other than the server's (India) date shows the time-zone dialog. */
    @Test
    public void wrongDateAsksForIndianTimeZone() {
        TimeZone india = TimeZone.getDefault();
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Kolkata"));
        // Picks a zone whose date differs from Kolkata's. Etc/GMT+12 is 17.5 hours behind Kolkata,
        // so it shares Kolkata's date once Kolkata passes 17:30. In that case Pacific/Kiritimati,
        // 8.5 hours ahead of Kolkata, is already on the next day.
        String zone = LocalDate.now(ZoneId.of("Etc/GMT+12")).equals(today) ? "Pacific/Kiritimati" : "Etc/GMT+12";
        try {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            open();
            until(() -> dialogShowing("Change Time Zone To +05:30 UTC") != null);
        } finally {
            // Restores the saved default so later tests do not run in the shifted zone.
            TimeZone.setDefault(india);
        }
    }

    /** The Andar Bahar button and the Starline button by starline status. */
    @Test
    public void andarBaharAndStarlineButtons() {
        DrawerActivity d = open();
        // The Andar Bahar intent carries the WhatsApp number as wap, so the number must be loaded
        // first.
        until(() -> "919999999999".equals(text(d.getWindow().getDecorView(), R.id.tv_wappnum)));
        d.findViewById(R.id.tvab).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(ABActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ab", i.getStringExtra("gm"));
        assertEquals("919999999999", i.getStringExtra("wap"));

        d.findViewById(R.id.tvjackpot).performClick();
        i = shadowOf(d).getNextStartedActivity();
        assertEquals(ABActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ks", i.getStringExtra("gm"));

        // A new activity built after starstatus becomes "0" must report Starline as closed.
        backend.data().addProperty("starstatus", "0");
        DrawerActivity closed = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        settle();
        closed.findViewById(R.id.tvjackpot).performClick();
        assertTrue(snack(closed, "Starline is closed for today"));
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    /** Error statuses end the wait with their message. */
    @Test
    public void errorStatusesShowTheirMessage() {
        backend.failing(500, "getWallets", "getAdmin", "getUserData", "getKsStaus");
        open();
        assertTrue(ShadowToast.showedToast("HTTP 500 Internal Server Error"));
    }

    /** A refresh keeps the shown cards scrollable until the new list arrives. */
    @Test
    public void refreshKeepsCardsUntilAnswer() {
        drawer = open();
        RecyclerView rv = drawer.findViewById(R.id.abgamesRecycler);
        card(drawer, 0);
        // Gives the recycler a size, so that scrollBy after onRefresh scrolls through the rows
        // still shown.
        rv.layout(0, 0, 1080, 300);
        ((GamesFragment) shown()).onRefresh();
        rv.scrollBy(0, 2000);
        settle();
    }

    /** Leaving home before its answers or dropped connections land is safe. */
    @Test
    public void leavingHomeBeforeAnswersIsSafe() {
        drawer = open();
        user(MOB).addProperty("session", "elsewhere");
        for (int i = 0; i < 2; i++) {
            now(R.id.nav_games);
            now(R.id.nav_profile);
            settle();
            // In the second round these calls fail, so the failures also land after home has been
            // left.
            backend.failing(0, "getKgGames", "getWallets", "getAdmin", "getUserData");
        }
    }
}
