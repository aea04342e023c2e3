/*
 * Exercises BankFragment under Robolectric through DrawerCase helpers. editAndVerify opens the
 * form and runs an IFSC lookup, method picks one of the four payment methods, and user reads what
 * the fake backend stored for a mobile. Each test checks the fragment's views, then the
 * preferences or the backend record that Save writes.
 */
package com.garlevel.lguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.garlevel.lguser.fragments.BankFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BankTest extends DrawerCase {

    /** Edit, IFSC lookup, payment method fields, and Save to the preferences and the server. */
    @Test
    public void bankDetailsVerifiedAndSaved() {
        SharedPreferences prefs = loggedIn(MOB);
        // An unknown code such as SBIN0000009 keeps Save hidden; Save appears only after a lookup
        // that names a bank.
        BankFragment f = editAndVerify("SBIN0000009");
        assertEquals("Invalid IFSC CODE", f.textViewbankname.getText().toString());
        assertEquals(View.GONE, f.buttonSave.getVisibility());
        f.editTextAhn.setText("Ravi Kumar");
        f.editTextaccno.setText("12345678");
        f.editTextifsc.setText("SBIN0000001");
        f.buttonVerify.performClick();
        until(() -> f.buttonSave.getVisibility() == View.VISIBLE);
        assertEquals("State Bank of India", f.textViewbankname.getText().toString());
        EditText[] fields = {f.editTextGpay, f.editTextPpay, f.editTextPaytm, f.editTextBhim};
        // For i from 1 to 4, exactly field i-1 of Gpay, Ppay, Paytm and Bhim is shown and the
        // other three are hidden.
        for (int i = 1; i <= 4; i++) {
            method(f, i);
            for (int j = 0; j < 4; j++) {
                assertEquals("method " + i, j == i - 1 ? View.VISIBLE : View.GONE, fields[j].getVisibility());
            }
        }
        f.editTextBhim.setText("ravi@upi");
        f.buttonSave.performClick();
        until(() -> prefs.contains("bank"));
        assertEquals("Edit", f.buttonSave.getText().toString());
        // The empty gpay at the end shows that a method other than the chosen one stores nothing.
        assertEquals("Ravi Kumar|12345678|SBIN0000001|State Bank of India|ravi@upi|", prefs.getString("ahn", "")
                + "|" + prefs.getString("accno", "") + "|" + prefs.getString("ifsc", "") + "|"
                + prefs.getString("bank", "") + "|" + prefs.getString("bhim", "") + "|" + prefs.getString("gpay", ""));
        assertEquals("{\"name\":\"Ravi Kumar\",\"account\":\"12345678\",\"ifsc\":\"SBIN0000001\",\"upi\":\"ravi@upi\","
                + "\"bank\":\"State Bank of India\"}", user(MOB).get("bank").toString());
    }

    /** Save checks the name, the account number, the method, then the method's field. */
    @Test
    public void saveChecksInOrder() {
        loggedIn(MOB);
        BankFragment f = editAndVerify("HDFC0000001");
        f.buttonSave.performClick();
        // Each click stops at the first failing check, so accno has no error while the name is
        // still blank.
        assertEquals("Enter account holder name", String.valueOf(f.editTextAhn.getError()));
        assertNull(f.editTextaccno.getError());
        f.editTextAhn.setText("Ravi");
        f.buttonSave.performClick();
        assertEquals("Enter account number", String.valueOf(f.editTextaccno.getError()));
        f.editTextaccno.setText("123");
        f.buttonSave.performClick();
        assertEquals("Please select any one UPI ID", ShadowToast.getTextOfLatestToast());
        method(f, 1);
        f.buttonSave.performClick();
        assertEquals("Enter GPay number", String.valueOf(f.editTextGpay.getError()));
        settle();
        // No click passed every check, so nothing reached the backend record.
        assertFalse(user(MOB).has("bank"));
    }

    /** Typed names keep letters and spaces; typed IFSC codes keep A-Z and 0-9. */
    @Test
    public void nameAndIfscFilters() {
        EditText e = new EditText(app);
        e.setFilters(new InputFilter[]{BankFragment.getEditTextFilterName()});
        e.setText("Ann-Marie 2");
        // The name filter drops "-" and "2" but keeps the space. The IFSC filter drops lowercase
        // letters, "-" and "x" in both setText and append: "ab12-CD" becomes "12CD", and appending
        // "0-x1" adds "01".
        assertEquals("AnnMarie ", e.getText().toString());
        e.setFilters(new InputFilter[]{BankFragment.getEditTextFilterIfsc()});
        e.setText("ab12-CD");
        e.append("0-x1");
        assertEquals("12CD01", e.getText().toString());
    }

    /** Leaving bank details while a save fails ends its loading without a crash. */
    @Test
    public void leavingDuringSaveIsSafe() {
        loggedIn(MOB);
        backend.failing(0, "getIFSC");
        BankFragment f = saveBank();
        // The save's failing lookup is still pending when the screen switches, and its progress
        // dialog must close anyway.
        now(R.id.nav_transaction);
        settle();
        assertFalse(f.progress.isShowing());
    }
}
