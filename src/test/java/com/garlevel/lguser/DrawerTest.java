/*
 * Drives DrawerActivity through its menu. open() stores a login, builds the activity and settles;
 * choose() picks an item through onNavigationItemSelected and settles again, so shown() reads the
 * fragment now in R.id.frame. The tests cover the fragment each item shows, the share intent built
 * from the server's text, logout, the Back flow with its exit dialog, a delayed retry after a
 * failed share request, the notice shortcut and the demo number's reduced menu.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;


import com.garlevel.lguser.fragments.AboutUsFragment;
import com.garlevel.lguser.fragments.AddMoneyFragment;
import com.garlevel.lguser.fragments.BankFragment;
import com.garlevel.lguser.fragments.BidHistoryFragment;
import com.garlevel.lguser.fragments.GamesFragment;
import com.garlevel.lguser.fragments.NoticeFragment;
import com.garlevel.lguser.fragments.ProfileFragment;
import com.garlevel.lguser.fragments.RateFragment;
import com.garlevel.lguser.fragments.TransactionsFragment;
import com.garlevel.lguser.fragments.WinnersFragment;
import com.garlevel.lguser.fragments.WithdrawMoneyFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DrawerTest extends DrawerCase {

    private DrawerActivity open(String mob) {
        loggedIn(mob);
        openDrawer();
        settle();
        return drawer;
    }

    /** Picks a drawer item and lets the screen settle. */
    private void choose(int id) {
        select(id);
        settle();
    }

    /** Home opens on games, each drawer item swaps the fragment, remote defaults load. */
    @Test
    public void drawerItemsSwapFragments() {
        DrawerActivity d = open("9876543210");
        assertTrue(shown() instanceof GamesFragment);
        // until() idles the main looper for up to ten seconds, so the remote config value may
        // arrive asynchronously after home opens.
        until(() -> "#FF6200EE".equals(FirebaseRemoteConfig.getInstance().getString("toolbar_color")));
        Object[][] items = {
                {R.id.nav_profile, ProfileFragment.class},
                {R.id.nav_history, BidHistoryFragment.class},
                {R.id.nav_winners, WinnersFragment.class},
                {R.id.nav_transaction, TransactionsFragment.class},
                {R.id.nav_addpoints, AddMoneyFragment.class},
                {R.id.nav_bank, BankFragment.class},
                {R.id.nav_withdrawpoints, WithdrawMoneyFragment.class},
                {R.id.nav_about, AboutUsFragment.class},
                {R.id.nav_rate, RateFragment.class},
                {R.id.nav_enotice, NoticeFragment.class},
                {R.id.nav_games, GamesFragment.class},
        };
        // Items are checked in order against the class actually shown, so the final nav_games step
        // also proves games reopen after leaving them.
        for (Object[] item : items) {
            choose((Integer) item[0]);
            assertEquals(item[1], shown().getClass());
        }
    }

    /** Share sends the server's text with each ' turned into a line break. */
    @Test
    public void shareSendsShareText() {
        DrawerActivity d = open("9876543210");
        // The share text must have arrived from the server before share is chosen, or the expected
        // text below could not match.
        until(() -> !d.msg.isEmpty());
        choose(R.id.nav_share);
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, so the text is read from that
        // inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Play every day and win big!\nDownload the app from the link below:\nhttps://127.0.0.1/LaxmiGames.apk",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Logout opens Login and closes home. */
    @Test
    public void logoutOpensLogin() {
        DrawerActivity d = open("9876543210");
        choose(R.id.nav_logOut);
        assertEquals(Login.class.getName(), next(d));
        assertTrue(d.isFinishing());
    }

    /** Back away from home reopens home; Back on home asks to exit, No stays, YES leaves. */
    @Test
    public void backReopensHomeOrAsksToExit() {
        DrawerActivity d = open("9876543210");
        choose(R.id.nav_profile);
        // Back from a non-home screen restarts DrawerActivity and finishes this one, without
        // showing the exit dialog.
        d.onBackPressed();
        assertEquals(DrawerActivity.class.getName(), next(d));
        assertTrue(d.isFinishing());
        assertNull(dialogWith(R.id.card_title));

        // A fresh activity starts on home, where Back must raise the dialog instead.
        d = open("9876543210");
        d.onBackPressed();
        Dialog ask = dialogWith(R.id.card_title);
        assertEquals("Do you want to exit?", text(ask.getWindow().getDecorView(), R.id.card_title));
        // card_otime acts as No: it dismisses the dialog and leaves the activity running.
        ask.findViewById(R.id.card_otime).performClick();
        assertFalse(ask.isShowing());
        assertFalse(d.isFinishing());

        d.onBackPressed();
        // card_ctime acts as YES and finishes the activity.
        dialogWith(R.id.card_title).findViewById(R.id.card_ctime).performClick();
        assertTrue(d.isFinishing());
    }

    /** A failed share-text request is retried five seconds later, not at once. */
    @Test
    public void failedShareRetriesLater() {
        backend.failing(0, "getShare");
        open("9876543210");
        // Fewer than three toasts right after opening shows that the failed request is not retried
        // at once.
        int shown = ShadowToast.shownToastCount();
        assertTrue(shown < 3);
        // Moving the main looper's clock forward five seconds fires the delayed retry, and its
        // failure adds a new toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        until(() -> ShadowToast.shownToastCount() > shown);
    }

    /** The notice shortcut opens the notice board. */
    @Test
    public void noticeShortcutOpensNotices() {
        DrawerActivity d = open("9876543210");
        d.findViewById(R.id.notif).performClick();
        settle();
        assertTrue(shown() instanceof NoticeFragment);
    }

    /** For the demo number the drawer items are hidden and the notice shortcut does nothing. */
    @Test
    public void demoNumberHidesDrawerItems() {
        DrawerActivity d = open("2222222222");
        Menu menu = d.nav_Menu;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only profile and logout stay visible. The item title is the assertion message, so a
            // failure names the item.
            boolean kept = item.getItemId() == R.id.nav_profile || item.getItemId() == R.id.nav_logOut;
            assertEquals(item.getTitle().toString(), kept, item.isVisible());
        }
        d.findViewById(R.id.notif).performClick();
        settle();
        // Games is still shown, which proves the shortcut did nothing.
        assertTrue(shown() instanceof GamesFragment);
    }
}
