/*
 * Checks the bet-kind screens. Each test opens SelectKgGameActivity or SelectKsGameActivity
 * through open(), which stores a login and waits for the wallet to read 1000, then taps bet cards
 * and inspects the intent each tap started. cardsOpenSetGamePoint holds the shared check: the
 * target class, the card's subgmtype code, and the game extras that open() passed in. On a "jd"
 * game the three jodi cards must instead raise a toast and start nothing.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BetKindsTest extends Screens {

    /**
     * The wallet view id is passed in because each screen names its own balance view. Waiting on
     * it ensures the wallet answer has landed before any card is tapped, since the card intents
     * are expected to carry wallet 1000.
     */
    private <T extends Activity> T open(Class<T> screen, String type, int wallet) {
        loggedIn("9876543210");
        Intent i = new Intent(app, screen).putExtra("gmpos", "1").putExtra("gmnm", "Morning Market")
                .putExtra("gmtype", type);
        T a = Robolectric.buildActivity(screen, i).setup().get();
        until(() -> "1000".equals(text(a.getWindow().getDecorView(), wallet)));
        return a;
    }

    /** Clicks each card and checks SetGamePoint gets its code and the game's extras. */
    private static void cardsOpenSetGamePoint(Activity a, String type, Object[][] cards) {
        for (Object[] card : cards) {
            a.findViewById((Integer) card[0]).performClick();
            // getNextStartedActivity takes the oldest queued intent off the queue, so each click
            // is checked against the intent that click started.
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(SetGamePoint.class.getName(), i.getComponent().getClassName());
            assertEquals(card[1], i.getStringExtra("subgmtype"));
            assertEquals("1", i.getStringExtra("gmpos"));
            assertEquals(type, i.getStringExtra("gmtype"));
            assertEquals("Morning Market", i.getStringExtra("gmnm"));
            assertEquals("1000", i.getStringExtra("wallet"));
        }
    }

    /** The wallet shows and all 11 bet kinds open SetGamePoint with their codes. */
    @Test
    public void betKindsOpenWithCodes() {
        SelectKgGameActivity a = open(SelectKgGameActivity.class, "normal", R.id.wallet_balance);
        cardsOpenSetGamePoint(a, "normal", new Object[][]{
                {R.id.single_card, "1"}, {R.id.jodi_digits_card, "2"}, {R.id.single_pana, "3"},
                {R.id.double_pana_card, "4"}, {R.id.tripal_pana_card, "5"}, {R.id.sp_dp_tp, "6"},
                {R.id.spm, "7"}, {R.id.dpm, "8"}, {R.id.oe, "9"}, {R.id.family_jodi, "10"}, {R.id.red_jodi, "11"}});
    }

    /** On a "jd" game the jodi kinds are refused with a toast, the others still open. */
    @Test
    public void jodiKindsRefusedForJdGame() {
        SelectKgGameActivity a = open(SelectKgGameActivity.class, "jd", R.id.wallet_balance);
        for (int id : new int[]{R.id.jodi_digits_card, R.id.family_jodi, R.id.red_jodi}) {
            // Clears earlier toasts so that the text read below comes from this click and not from
            // a previous jodi card.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("Close game is not allowed for Jodi", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        cardsOpenSetGamePoint(a, "jd", new Object[][]{{R.id.single_card, "1"}, {R.id.oe, "9"}});
    }

    /** The 4 Starline kinds open SetGamePoint with their codes. */
    @Test
    public void starlineKindsOpenWithCodes() {
        SelectKsGameActivity a = open(SelectKsGameActivity.class, "normal", R.id.wallet_balanceks);
        cardsOpenSetGamePoint(a, "normal", new Object[][]{
                {R.id.single_cardks, "1"}, {R.id.single_panaks, "3"}, {R.id.double_pana_cardks, "4"},
                {R.id.tripal_pana_cardks, "5"}});
    }
}
