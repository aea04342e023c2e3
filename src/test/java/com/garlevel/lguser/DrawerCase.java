package com.garlevel.lguser;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.fragments.BankFragment;

import org.robolectric.Robolectric;

/** Opens DrawerActivity for the stored login and picks its drawer items. */
abstract class DrawerCase extends Screens {
    static final String MOB = "9876543210";
    DrawerActivity drawer;

    Fragment shown() {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Opens DrawerActivity for the stored login. */
    DrawerActivity openDrawer() {
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        return drawer;
    }

    /** Picks a drawer item, as a tap on it does. */
    void select(int item) {
        drawer.onNavigationItemSelected(drawer.nav_Menu.findItem(item));
    }

    /** Picks a drawer item and shows its screen at once, before any answer lands. */
    void now(int item) {
        select(item);
        drawer.getSupportFragmentManager().executePendingTransactions();
    }

    /** Picks a drawer item and returns the new screen once it is shown. */
    <F extends Fragment> F pick(int item, Class<F> type) {
        if (drawer == null) {
            openDrawer();
        }
        Fragment old = shown();
        select(item);
        until(() -> shown() != old && type.isInstance(shown()));
        return type.cast(shown());
    }

    /** Opens bank details, taps Edit and looks up the IFSC code. */
    BankFragment editAndVerify(String ifsc) {
        BankFragment f = pick(R.id.nav_bank, BankFragment.class);
        f.buttonSave.performClick();
        f.editTextifsc.setText(ifsc);
        f.buttonVerify.performClick();
        until(() -> f.textViewbankname.length() > 0);
        return f;
    }

    /** Fills bank details with a Google Pay number on their screen and taps Save. */
    BankFragment saveBank() {
        BankFragment f = editAndVerify("SBIN0000001");
        f.editTextAhn.setText("Ravi");
        f.editTextaccno.setText("12345678");
        method(f, 1);
        f.editTextGpay.setText("98765");
        f.buttonSave.performClick();
        return f;
    }

    /** Picks a payment method on bank details. */
    void method(BankFragment f, int position) {
        f.spinner.setSelection(position);
        settle();
    }

    /** The texts of the given views of the row shown at the top, joined by "|". */
    static String topRow(RecyclerView rv, int... ids) {
        layout(rv);
        View top = rv.getChildAt(0);
        for (int i = 1; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).getTop() < top.getTop()) {
                top = rv.getChildAt(i);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() == 0 ? "" : "|").append(((TextView) top.findViewById(id)).getText());
        }
        return sb.toString();
    }
}
