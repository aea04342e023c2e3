/*
 * Tests for PlayGamesActivity bets. open logs in and starts the game with position "101" and type
 * "ab". bet picks a side, enters points and taps the confirm dialog's submit view. The tests then
 * check the points field and the wallet and bids the backend stored for the user.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PlayGamesTest extends Screens {

    /**
     * The backend records the bid's gmid as the type followed by the position, "ab101".
     */
    private PlayGamesActivity open() {
        loggedIn("9876543210");
        Intent i = new Intent(app, PlayGamesActivity.class).putExtra("gmpos", "101").putExtra("strtype", "ab");
        return Robolectric.buildActivity(PlayGamesActivity.class, i).setup().get();
    }

    /** Picks a side, types the points, confirms and submits. */
    private static void bet(PlayGamesActivity p, int side, String name, String points) {
        p.findViewById(side).performClick();
        ((EditText) p.findViewById(R.id.etGameInput)).setText(points);
        p.findViewById(R.id.buttonAddPts).performClick();
        // The confirm dialog is found by its card_otime view; its title shows the game, side and
        // points, and its button text is "Sumbit" as the screen writes it.
        Dialog confirm = dialogWith(R.id.card_otime);
        assertEquals("Andar Bahar\n\nType: " + name + "\nPoints: " + points,
                text(confirm.getWindow().getDecorView(), R.id.card_title));
        assertEquals("Sumbit", text(confirm.getWindow().getDecorView(), R.id.card_otime));
        confirm.findViewById(R.id.card_otime).performClick();
    }

    /** A bet on Andar clears the field, and the server lowers the wallet and records the bid. */
    @Test
    public void betIsPlaced() {
        PlayGamesActivity p = open();
        bet(p, R.id.carda, "Andar", "50");
        EditText points = p.findViewById(R.id.etGameInput);
        // A cleared points field marks a bid the server accepted.
        until(() -> points.getText().length() == 0);
        // The wallet drops from 1000 to 950 after the 50-point bet.
        assertEquals("950", user("9876543210").get("wallet").getAsString());
        JsonArray bids = user("9876543210").getAsJsonArray("bids");
        assertEquals(1, bids.size());
        JsonObject bid = bids.get(0).getAsJsonObject();
        assertEquals("Andar", bid.get("gmselect").getAsString());
        assertEquals("ab101", bid.get("gmid").getAsString());
    }

    /** A bet answered with a server error shows it and keeps the entry. */
    @Test
    public void failedBetShowsError() {
        backend.failing(500, "sendGames");
        PlayGamesActivity p = open();
        bet(p, R.id.carda, "Andar", "50");
        until(() -> "HTTP 500 Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed bet the entered points stay in the field.
        assertEquals("50", ((EditText) p.findViewById(R.id.etGameInput)).getText().toString());
    }

    /** Refused bets (too few points, more than the balance) show the message and keep the entry. */
    @Test
    public void refusedBetShowsMessage() {
        PlayGamesActivity p = open();
        // 3 points is below the 5-point minimum.
        bet(p, R.id.cardb, "Bahar", "3");
        until(() -> "Minimum bid is 5 points".equals(ShadowToast.getTextOfLatestToast()));
        // 5000 points is more than the 1000 in the wallet.
        bet(p, R.id.cardb, "Bahar", "5000");
        until(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5000", ((EditText) p.findViewById(R.id.etGameInput)).getText().toString());
        // Neither refused bet changes the wallet or adds a bid.
        assertEquals("1000", user("9876543210").get("wallet").getAsString());
        assertTrue(user("9876543210").getAsJsonArray("bids").isEmpty());
    }
}
