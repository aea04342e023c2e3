/*
 * Checks the three history screens reached from the drawer. rows() puts JSON rows on the user's
 * record. loggedIn and pick() then open a screen, and top() waits for its adapter, checks the row
 * count and joins the ROW texts of the topmost visible row. The tests cover newest-first order,
 * empty and failing answers that end the progress wait, reloading after an empty answer, and
 * leaving a screen before its answer lands.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.fragments.BidHistoryFragment;
import com.garlevel.lguser.fragments.TransactionsFragment;
import com.garlevel.lguser.fragments.WinnersFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;

public class HistoryTest extends DrawerCase {
    /**
     * These are the eight views read into each expected string, in order. In a transaction row
     * numbers_text is empty, which gives the double bar in that expected string.
     */
    static final int[] ROW = {R.id.tvgametime, R.id.game_type_his, R.id.date_his, R.id.time2_his,
            R.id.numbers_text, R.id.numbers_text1, R.id.amount_his, R.id.amount_his1};

    private void rows(String key, String json) {
        // Gson's parseString accepts the unquoted keys and single quotes used in the tests. add()
        // replaces any rows already stored under the key.
        user(MOB).add(key, JsonParser.parseString(json));
    }

    private static String top(RecyclerView rv, int count) {
        until(() -> rv.getAdapter() != null);
        // The count checks that every row arrived, not just the one at the top.
        assertEquals(count, rv.getAdapter().getItemCount());
        return topRow(rv, ROW);
    }

    /** Bid history lists the user's bids, the newest (last) one at the top. */
    @Test
    public void bidHistoryShowsNewestFirst() {
        rows("bids", "[{amount:'10',dates:'01-06-2024',gtime:'10:00 AM',gmid:'kg1',gmselect:'5',"
                + "gtype:'Open Single Digit',uwallet:'1000',cwallet:'990'},{amount:'20',dates:'02-06-2024',"
                + "gtime:'10:05 PM',gmid:'ab101',gmselect:'Andar',gtype:'Andar Bahar',uwallet:'990',cwallet:'970'}]");
        loggedIn(MOB);
        BidHistoryFragment f = pick(R.id.nav_history, BidHistoryFragment.class);
        assertEquals("Game ID: ab101|Game Type: Andar Bahar|Date: 02-06-2024|Time: 10:05 PM|Bid: Andar"
                + "|Points: 20|Balance before: 990|Balance after: 970", top(f.recyclerView, 2));
    }

    /** Winners lists the seeded wins, the last one at the top. */
    @Test
    public void winnersShowNewestFirst() {
        loggedIn(MOB);
        WinnersFragment f = pick(R.id.nav_winners, WinnersFragment.class);
        // No rows are added here, so three seeded wins are expected, with ab101 at the top.
        assertEquals("Game ID: ab101|Game Type: Andar Bahar|Date: 03-06-2024|Time: 10:35 PM|Bid: 1"
                + "|Winning amount: 19|Balance before: 981|Balance after: 1000", top(f.recyclerView, 3));
    }

    /** Transactions list the user's transactions, the newest (last) one at the top. */
    @Test
    public void transactionsShowNewestFirst() {
        rows("transactions", "[{winamt:'20',cbal:'1000',wbal:'980',wdate:'01-06-2024',wtime:'10:00 AM',"
                + "wgmid:'TXN1001',ttype:'Bid',flag:'Debit'},{winamt:'500',cbal:'980',wbal:'480',"
                + "wdate:'02-06-2024',wtime:'11:00 AM',wgmid:'TXN1002',ttype:'Withdraw',flag:'Pending'}]");
        loggedIn(MOB);
        TransactionsFragment f = pick(R.id.nav_transaction, TransactionsFragment.class);
        assertEquals("Transaction ID: TXN1002|Withdraw\tPending|Date: 02-06-2024|Time: 11:00 AM|"
                + "|Amount: 500|Balance before: 980|Balance after: 480", top(f.recyclerView, 2));
    }

    /** A "false" answer (a user with no rows) shows no list. */
    @Test
    public void falseAnswersShowNoRows() {
        // Winners are seeded, so they are emptied here. Bids and transactions have no rows at all.
        user(MOB).add("winners", new JsonArray());
        loggedIn(MOB);
        BidHistoryFragment bids = pick(R.id.nav_history, BidHistoryFragment.class);
        // A closed progress dialog shows that the answer was handled, and a null adapter shows
        // that no list was built.
        until(() -> !bids.progress.isShowing());
        assertNull(bids.recyclerView.getAdapter());
        WinnersFragment wins = pick(R.id.nav_winners, WinnersFragment.class);
        until(() -> !wins.progress.isShowing());
        assertNull(wins.recyclerView.getAdapter());
        TransactionsFragment trans = pick(R.id.nav_transaction, TransactionsFragment.class);
        until(() -> !trans.progress.isShowing());
        assertNull(trans.recyclerView.getAdapter());
    }

    /** An error status ends the wait. */
    @Test
    public void errorStatusEndsTheWait() {
        // Each history call answers 500, and each screen must still close its progress dialog.
        backend.failing(500, "getBidHis", "getWinns", "getTransHis");
        loggedIn(MOB);
        BidHistoryFragment bids = pick(R.id.nav_history, BidHistoryFragment.class);
        until(() -> !bids.progress.isShowing());
        WinnersFragment wins = pick(R.id.nav_winners, WinnersFragment.class);
        until(() -> !wins.progress.isShowing());
        TransactionsFragment trans = pick(R.id.nav_transaction, TransactionsFragment.class);
        until(() -> !trans.progress.isShowing());
    }

    /** A load after a "false" answer on the same screen shows its rows. */
    @Test
    public void reloadAfterFalseAnswerShowsRows() {
        user(MOB).add("winners", new JsonArray());
        loggedIn(MOB);
        BidHistoryFragment bids = pick(R.id.nav_history, BidHistoryFragment.class);
        until(() -> !bids.progress.isShowing());
        // Adds rows after the false answer, then calls the loader again directly, to check that a
        // second load still builds the list.
        rows("bids", "[{amount:'10'}]");
        bids.getHistory(MOB, "");
        until(() -> bids.recyclerView.getAdapter() != null);
        WinnersFragment wins = pick(R.id.nav_winners, WinnersFragment.class);
        until(() -> !wins.progress.isShowing());
        rows("winners", "[{winamt:'5'}]");
        wins.getWinners(MOB, "");
        until(() -> wins.recyclerView.getAdapter() != null);
        TransactionsFragment trans = pick(R.id.nav_transaction, TransactionsFragment.class);
        until(() -> !trans.progress.isShowing());
        rows("transactions", "[{winamt:'20'}]");
        trans.getTransactions(MOB, "");
        until(() -> trans.recyclerView.getAdapter() != null && !trans.progress.isShowing());
    }

    /** Leaving before the answer or the dropped connection lands ends the wait, no crash. */
    @Test
    public void leavingBeforeTheAnswerIsSafe() {
        rows("bids", "[{amount:'10'}]");
        rows("transactions", "[{winamt:'20'}]");
        loggedIn(MOB);
        openDrawer();
        for (int i = 0; i < 2; i++) {
            // now() runs each transaction at once, so each screen is replaced before its request
            // can be answered.
            now(R.id.nav_history);
            now(R.id.nav_winners);
            now(R.id.nav_transaction);
            TransactionsFragment trans = (TransactionsFragment) shown();
            now(R.id.nav_profile);
            settle();
            // The transactions screen that was left must have closed its progress dialog.
            assertFalse(trans.progress.isShowing());
            // The second round repeats the switching with these calls failing.
            backend.failing(0, "getBidHis", "getWinns", "getTransHis");
        }
    }
}
