/*
 * Checks the bid entry screen by opening it with the extras a game selector would send, then
 * typing numbers and points, tapping its buttons and reading the bid list, SUBMIT label, dialogs,
 * toasts and snackbars. Server effects are checked through the user record's bids array and
 * wallet, which the save must update. Each test calls start or startOpen first, since the other
 * helpers all read the activity held in a. A rows call also lays out the list, so it must come
 * before reaching into a row's views, as the delete tests do.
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
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Each start replaces the activity under test, so one test can run several screens one after
 * another.
 */
public class SetGamePointTest extends Harness {
    static final String MOB = "9876543210";
    SetGamePoint a;

    /** Starts bid entry as the selectors do, for game 1 and a wallet of 1000. */
    void start(String mode, String gmtype, String name) {
        // Logs MOB in before the activity is built, so the screen and the user(MOB) record refer
        // to the same account.
        loggedIn(MOB);
        Intent i = new Intent(app, SetGamePoint.class).putExtra("gmpos", "1").putExtra("gmtype", gmtype)
                .putExtra("subgmtype", mode).putExtra("gmnm", name).putExtra("wallet", "1000");
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks at once.
        a = Robolectric.buildActivity(SetGamePoint.class, i).setup().get();
    }

    /** A normal main game with Open picked by the user. */
    void startOpen(String mode) {
        start(mode, "normal", "Morning Market");
        // Picks the Open radio button so rows are tagged Open; jd and Starline games hide this
        // choice.
        a.findViewById(R.id.rb_coldfusion).performClick();
    }

    EditText number() {
        return a.findViewById(R.id.editText_digit);
    }

    EditText points() {
        return a.findViewById(R.id.editText_points);
    }

    /**
     * A null number leaves the number field untouched, for modes that take their numbers from a
     * card or a spinner.
     */
    void add(String num, String pts) {
        if (num != null) {
            number().setText(num);
        }
        points().setText(pts);
        // Points are typed before the tap, because some modes check the number as soon as the
        // points are entered.
        click(R.id.btn_add);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        // Runs the work that is queued on the paused main looper, so the effects of the click can
        // be seen on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The bid rows shown, as "number points Open|Close". */
    List<String> rows() {
        RecyclerView rv = a.findViewById(R.id.game_list);
        // Lays the list out 100000 pixels tall so every row gets a view holder; rows never laid
        // out would give a null holder below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        List<String> out = new ArrayList<>();
        // Before any bid the adapter can be null, and that is counted as no rows.
        int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            View r = rv.findViewHolderForAdapterPosition(i).itemView;
            out.add(part(r, R.id.option_number) + " " + part(r, R.id.option_points) + " " + part(r, R.id.option_types));
        }
        return out;
    }

    static String part(View row, int id) {
        String s = ((TextView) row.findViewById(id)).getText().toString();
        // Keeps the text after the first ": ", so "Label: 10" gives "10"; with no ": " in the
        // text, indexOf gives -1 and only the first character is dropped.
        return s.substring(s.indexOf(": ") + 2);
    }

    List<String> numbers() {
        List<String> out = new ArrayList<>();
        for (String r : rows()) {
            // The first space-separated field of a row is its number, as in "5 10 Open" giving
            // "5".
            out.add(r.split(" ")[0]);
        }
        return out;
    }

    String snackbar() {
        // Looks the snackbar text up in the window's decor view; null means no snackbar is shown.
        View v = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static String in(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    JsonArray bids() {
        return user(MOB).getAsJsonArray("bids");
    }

    /** Opens the submit dialog and saves; waits until the server holds n bids. */
    void submitAndSave(int n) {
        click(R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        // Nothing is idled after the save tap, so this waits on the server's bid count instead.
        until(() -> bids().size() == n);
    }

    /** A user adds a single digit bid, submits, saves, and the server holds it. */
    @Test
    public void bidIsAddedSubmittedAndSaved() {
        startOpen("1");
        add("5", "10");
        assertEquals(Arrays.asList("5 10 Open"), rows());
        assertEquals("SUBMIT (Bids : 1, Amt : 10)", text(R.id.btn_submit));

        click(R.id.btn_submit);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Morning Market Open", in(d, R.id.game_title));
        assertEquals("1", in(d, R.id.no_of_game));
        assertEquals("10", in(d, R.id.total_game_amount));
        assertEquals("1000", in(d, R.id.wallet_amount));
        // The wallet of 1000 minus the bid total of 10 gives 990, shown as a double.
        assertEquals("990.0", in(d, R.id.after_deduction));
        d.findViewById(R.id.btn_save).performClick();

        // The snackbar appears only after the server replies, so the test waits for it before
        // reading the server data.
        until(() -> "Game(s) Played Successfully".equals(snackbar()));
        assertEquals(1, bids().size());
        assertEquals("kg1", bids().get(0).getAsJsonObject().get("gmid").getAsString());
        assertEquals("5", bids().get(0).getAsJsonObject().get("gmselect").getAsString());
        assertEquals("10", bids().get(0).getAsJsonObject().get("amount").getAsString());
        // The stored type joins the chosen session, Open, with the mode's name.
        assertEquals("Open Single Digit", bids().get(0).getAsJsonObject().get("gtype").getAsString());
        assertEquals("990", user(MOB).get("wallet").getAsString());
        // The server keeps "990" while the screen shows "990.0", so the two are compared as
        // separate strings.
        assertEquals("990.0", text(R.id.wallet_balance_setGamept));
        assertFalse(d.isShowing());
        // After a save the list is emptied and the label loses its count and amount.
        assertEquals("SUBMIT", text(R.id.btn_submit));
        assertTrue(rows().isEmpty());
    }

    /** The number must be one of the mode's numbers and be complete before points. */
    @Test
    public void numberChecksFollowTheMode() {
        startOpen("1");
        add("", "10");
        assertEquals("Enter Number", number().getError());
        assertTrue(rows().isEmpty());

        // Each case gives a mode, a number that mode rejects (the field stays empty) and one it
        // keeps: mode 3 rejects "121" and keeps "123", mode 4 rejects "123" and keeps "112", and
        // mode 5 rejects "112" and keeps "555".
        String[][] cases = {{"3", "121", "123"}, {"4", "123", "112"}, {"5", "112", "555"}};
        for (String[] c : cases) {
            startOpen(c[0]);
            number().setText(c[1]);
            // A rejected number is cleared from the field rather than flagged with an error.
            assertEquals("mode " + c[0], "", number().getText().toString());
            number().setText(c[2]);
            assertEquals("mode " + c[0], c[2], number().getText().toString());
        }

        startOpen("2");
        // In mode 2, a single digit is incomplete, so entering points clears both fields; "45" is
        // accepted a few lines below.
        number().setText("4");
        points().setText("10");
        assertEquals("", number().getText().toString());
        assertEquals("", points().getText().toString());
        add("45", "10");
        assertEquals(Arrays.asList("45 10 Open"), rows());
    }

    /** Points must be given and be at least 5. */
    @Test
    public void pointsMustBeAtLeastFive() {
        startOpen("1");
        add("5", "");
        assertEquals("Enter points", points().getError());
        add("5", "4");
        assertEquals("Points must be greater than 5", points().getError());
        assertTrue(rows().isEmpty());
        add("5", "5");
        assertEquals(Arrays.asList("5 5 Open"), rows());
    }

    /** New points, alone and with the pending bids, must fit the wallet. */
    @Test
    public void balanceMustCoverNewAndPendingBids() {
        startOpen("1");
        // 1001 is more than the wallet of 1000, so nothing is added and the points field is
        // cleared.
        add("5", "1001");
        until(() -> "Insufficient Balance".equals(snackbar()));
        assertTrue(rows().isEmpty());
        assertEquals("", points().getText().toString());

        add("5", "600");
        // 500 fits the wallet alone, but 600 + 500 = 1100 is more than 1000, so this add is
        // refused and only the first row stays.
        add("6", "500");
        assertEquals(Arrays.asList("5 600 Open"), rows());
        assertEquals("", number().getText().toString());
        assertEquals("SUBMIT (Bids : 1, Amt : 600)", text(R.id.btn_submit));
    }

    /** An add of several entries must fit the wallet as a whole. */
    @Test
    public void expansionMustFitTheWallet() {
        startOpen("9");
        click(R.id.cardao);
        // The odd card adds five digits, so 5 × 300 = 1500 is more than 1000 even though 300 alone
        // would fit.
        add(null, "300");
        until(() -> "Insufficient Balance".equals(snackbar()));
        assertTrue(rows().isEmpty());
    }

    /** SP DP TP adds each pana of the ticked kinds whose digit sum ends in the digit. */
    @Test
    public void spDpTpExpandsTickedKinds() {
        startOpen("6");
        add("0", "10");
        // SP is ticked by default, so the first add uses single panas only.
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.cb_sp)).isChecked());
        List<String> sp = numbers();
        assertEquals(12, sp.size());
        for (String p : sp) {
            assertTrue(p, SetGamePoint.getSinglePana().contains(p));
            // Subtracting 3 × '0' turns the three character codes into digit values, so "235"
            // gives 2 + 3 + 5 = 10, whose remainder by 10 is 0, the entered digit.
            assertEquals(p, 0, (p.charAt(0) + p.charAt(1) + p.charAt(2) - 3 * '0') % 10);
        }
        assertEquals("SUBMIT (Bids : 12, Amt : 120)", text(R.id.btn_submit));

        // A jd game bids on Close only; ticking DP and TP leaves SP out.
        start("6", "jd", "Morning Market");
        // A jd game hides the Open/Close choice, and its rows are tagged Close.
        assertEquals(View.GONE, a.findViewById(R.id.rb_coldfusion).getVisibility());
        click(R.id.cb_dp);
        click(R.id.cb_tp);
        add("3", "10");
        List<String> r = rows();
        // The 10 rows are the 9 double panas and the 1 triple pana whose digit sum ends in 3;
        // "111" sums to 3 and "300" sums to 3.
        assertEquals(10, r.size());
        assertTrue(r.contains("111 10 Close") && r.contains("300 10 Close"));
        submitAndSave(10);
        int dp = 0, tp = 0;
        for (JsonElement e : bids()) {
            String t = e.getAsJsonObject().get("gtype").getAsString();
            dp += t.equals("Close Double Pana") ? 1 : 0;
            tp += t.equals("Close Triple Pana") ? 1 : 0;
        }
        assertEquals(9, dp);
        assertEquals(1, tp);
    }

    /** Motors need 4+ digits and add every pana made only of the entered digits. */
    @Test
    public void motorsAddPanasOfTheEnteredDigits() {
        startOpen("7");
        // "123" is only three digits, so entering points raises the error and clears the number.
        number().setText("123");
        points().setText("10");
        assertEquals("Minimum 4 numbers", number().getError());
        assertEquals("", number().getText().toString());
        number().setText("1234");
        points().setText("10");
        // The number is shortened after the points were entered, so only the add tap catches it,
        // with a toast instead of a field error.
        number().setText("123");
        click(R.id.btn_add);
        assertEquals("Motor length must be greater than 3", ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
        add("1234", "10");
        // In mode 7 each choice of three different digits from 1, 2, 3 and 4 is one pana, which
        // gives the four rows.
        assertEquals(Arrays.asList("123 10 Open", "124 10 Open", "134 10 Open", "234 10 Open"), rows());

        start("8", "jd", "Morning Market");
        add("1234", "10");
        // In mode 8 each pana uses two of the digits with one of them repeated: 4 digits to repeat
        // × 3 others = 12.
        assertEquals(new HashSet<>(Arrays.asList("112", "113", "114", "122", "133", "144", "223", "224",
                "233", "244", "334", "344")), new HashSet<>(numbers()));
        // The set comparison above would hide duplicates, so the count is checked as well.
        assertEquals(12, numbers().size());
        assertTrue(rows().get(0).endsWith("Close"));
    }

    /** Odd and even need a card and add its five digits. */
    @Test
    public void oddEvenCardsAddTheirDigits() {
        startOpen("9");
        // Odd/even mode hides the number field, so the digits come only from the picked card.
        assertFalse(number().isShown());
        add(null, "10");
        assertEquals("Please select Odd or Even", ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());

        click(R.id.cardao);
        assertEquals(" 1 3 5 7 9 ", text(R.id.tv_oenum));
        add(null, "10");
        assertEquals(Arrays.asList("1", "3", "5", "7", "9"), numbers());
        assertEquals("SUBMIT (Bids : 5, Amt : 50)", text(R.id.btn_submit));

        click(R.id.cardbe);
        assertEquals(" 0 2 4 6 8 ", text(R.id.tv_oenum));
        add(null, "10");
        // The even card's digits are appended after the odd ones that were added before.
        assertEquals(Arrays.asList("1", "3", "5", "7", "9", "0", "2", "4", "6", "8"), numbers());
    }

    /** Family jodi adds the picked set's 8 jodis; red and cut jodi cards add their 10. */
    @Test
    public void familyAndRedJodiAddTheirSets() {
        startOpen("10");
        // Family jodi hides Add until a set is picked on the spinner.
        assertEquals(View.GONE, a.findViewById(R.id.btn_add).getVisibility());
        Spinner s = a.findViewById(R.id.jd_spinner);
        s.setSelection(4);
        // The spinner's selection is handled through the main looper, so the looper is advanced
        // before the text and the button are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_add).getVisibility());
        assertEquals(" 01, 06, 10, 15, 51, 56, 60, 65 ", text(R.id.tv_oenum));
        add(null, "10");
        assertEquals(Arrays.asList("01", "06", "10", "15", "51", "56", "60", "65"), numbers());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // After an add, the spinner returns to position 0 and Add is hidden again.
        assertEquals(0, s.getSelectedItemPosition());
        assertEquals(View.GONE, a.findViewById(R.id.btn_add).getVisibility());

        startOpen("11");
        // With no card picked, the label shows the prompt.
        assertEquals(" Select Type ", text(R.id.tv_oenum));
        click(R.id.cardao);
        add(null, "10");
        assertEquals(Arrays.asList("11", "22", "33", "44", "55", "66", "77", "88", "99", "00"), numbers());
        click(R.id.cardbe);
        assertEquals(" 16, 61, 27, 72, 38, 83, 49, 94, 50, 05 ", text(R.id.tv_oenum));
        add(null, "10");
        // The second card's ten jodis follow the first card's ten, at positions 10 to 19.
        assertEquals(Arrays.asList("16", "61", "27", "72", "38", "83", "49", "94", "50", "05"),
                numbers().subList(10, 20));
    }

    /** Deleting a row updates the SUBMIT totals; with none left nothing is submitted. */
    @Test
    public void deletingRowsUpdatesSubmitTotals() {
        startOpen("1");
        add("5", "10");
        add("6", "20");
        RecyclerView rv = a.findViewById(R.id.game_list);
        // Laid out only so that the view holder at position 0 exists.
        rows();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_data).performClick();
        assertEquals(Arrays.asList("6 20 Open"), rows());
        // Compared in lower case, so only the count and the amount are checked.
        assertEquals("submit (bids : 1, amt : 20)", text(R.id.btn_submit).toLowerCase());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_data).performClick();
        assertTrue(rows().isEmpty());
        assertEquals("SUBMIT", text(R.id.btn_submit));
        click(R.id.btn_submit);
        // With no bids, SUBMIT opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A second tap on delete while the row is being removed removes nothing more. */
    @Test
    public void doubleDeleteRemovesOneRow() {
        startOpen("1");
        add("5", "10");
        add("6", "20");
        rows();
        View del = ((RecyclerView) a.findViewById(R.id.game_list)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.delete_data);
        del.performClick();
        // The same view is tapped twice with no idle in between, and still only one row goes.
        del.performClick();
        assertEquals(Arrays.asList("6 20 Open"), rows());
    }

    /** A save that fails or is refused keeps the bids and the balance. */
    @Test
    public void failedSaveKeepsBidsAndBalance() {
        startOpen("1");
        add("5", "10");
        // Makes the call named gamesDelete answer 500 for the first save.
        backend.failing(500, "gamesDelete");
        click(R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        until(() -> "HTTP 500 Internal Server Error".equals(snackbar()));
        // After reset, the second save is refused with "Session expired"; the rows and the balance
        // must survive both outcomes.
        backend.reset();
        click(R.id.btn_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        until(() -> "Session expired".equals(snackbar()));
        // The loading indicator must be dismissed on both the failure and the refusal.
        assertFalse(a.progress.isShowing());
        assertEquals(Arrays.asList("5 10 Open"), rows());
        assertEquals("1000", text(R.id.wallet_balance_setGamept));
    }

    /** A Starline submit sends ks bids, newest first, with number, type and points. */
    @Test
    public void starlineSubmitSendsKsBidsNewestFirst() {
        start("1", "normal", "Starline");
        assertEquals(View.GONE, a.findViewById(R.id.rb_coldfusion).getVisibility());
        add("5", "10");
        add("7", "20");
        click(R.id.btn_submit);
        // Cancel closes the dialog, sends nothing and leaves SUBMIT enabled for a later try.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.findViewById(R.id.btn_submit).isEnabled());
        assertTrue(bids().isEmpty());

        submitAndSave(2);
        // "7" was added after "5" but is stored first; Starline bids carry gmid "ks1".
        assertEquals("[ks1 7 20 Starline Open Single Digit, ks1 5 10 Starline Open Single Digit]", summary());
        // 1000 − 10 − 20 = 970.
        assertEquals("970", user(MOB).get("wallet").getAsString());
    }

    String summary() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : bids()) {
            com.google.gson.JsonObject b = e.getAsJsonObject();
            out.add(b.get("gmid").getAsString() + " " + b.get("gmselect").getAsString() + " "
                    + b.get("amount").getAsString() + " " + b.get("gtype").getAsString());
        }
        return out.toString();
    }

    /** Back with bids asks before leaving; with none it returns to the game's selector. */
    @Test
    public void backAsksOnlyWithPendingBids() {
        startOpen("1");
        add("5", "10");
        a.getOnBackPressedDispatcher().onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete added games?", in(d, R.id.card_title));
        // card_ctime keeps the screen and its row; card_otime below leaves it.
        d.findViewById(R.id.card_ctime).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        assertEquals(1, rows().size());
        a.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.card_otime).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Leaving a main game returns to SelectKgGameActivity with the same gmpos.
        assertEquals(SelectKgGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("gmpos"));
        assertTrue(a.isFinishing());

        start("1", "normal", "Starline");
        // Starline with no bids leaves at once, with no dialog, for SelectKsGameActivity.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(SelectKsGameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        start("1", "normal", "Starline");
        // The on-screen back button goes to the same place as the system back.
        click(R.id.form_Back);
        assertEquals(SelectKsGameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
