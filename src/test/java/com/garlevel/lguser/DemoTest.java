/*
 * Checks the demo home, MainDActivity. The first card must show the seeded game, no row may offer
 * Play, and logout must start Login and finish the activity.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemoTest extends Screens {

    /** The demo home lists the game cards without Play, and logout opens Login. */
    @Test
    public void demoHomeIsReadOnly() {
        MainDActivity m = Robolectric.buildActivity(MainDActivity.class).setup().get();
        RecyclerView rv = m.findViewById(R.id.demoRecycler);
        // Waiting for row 3 ensures all four cards are bound before their Play buttons are
        // checked.
        until(() -> rv.getAdapter() != null && row(rv, 3) != null);
        assertEquals(4, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("Morning Market", text(first, R.id.game_result));
        assertEquals("123-64-455", text(first, R.id.title_gn));
        assertEquals("Close: 11:00 AM", text(first, R.id.closeTime));
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, row(rv, i).findViewById(R.id.playnow).getVisibility());
        }
        m.findViewById(R.id.actdlogout).performClick();
        assertEquals(Login.class.getName(), next(m));
        assertTrue(m.isFinishing());
    }
}
