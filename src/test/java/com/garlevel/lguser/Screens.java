package com.garlevel.lguser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for screen tests: lists, snackbars, dialogs and started activities. */
public abstract class Screens extends Harness {
    public Login login;

    /** Starts Login with the notification permission granted, as after the first run. */
    public Login startLogin(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        login = Robolectric.buildActivity(Login.class, intent).setup().get();
        settle();
        return login;
    }

    /** Types the number and password on Login, taps Login and returns the screen it opens. */
    public Intent submit(String mob, String pass) {
        login.editTextMob.setText(mob);
        login.editTextPass.setText(pass);
        login.buttonLogin.performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Lays the list out, as a screen's layout pass would. */
    public static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
    }

    /** Lays the list out and returns its row views. */
    public static View row(RecyclerView rv, int i) {
        layout(rv);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Whether a snackbar with this text shows in the activity within three seconds. */
    public static boolean snack(Activity a, String text) {
        long end = System.currentTimeMillis() + 3000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (has(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, text)) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Whether a view with this id (any id when 0) shows this text. */
    private static boolean has(View v, int id, String text) {
        if ((id == 0 || v.getId() == id) && v instanceof TextView
                && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), id, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown dialog holding a view with this id, or null. */
    public static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** The shown dialog with a view showing this text, or null. */
    public static Dialog dialogShowing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && has(d.getWindow().getDecorView(), 0, text)) {
                return d;
            }
        }
        return null;
    }

    /** The next activity the screen started, as a class name (null when none). */
    public static String next(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
