/*
 * Inflates the profile layout and shows the mobile number stored under the "umob" key in the
 * default shared preferences. Nothing is fetched from the network, and the value is read once per
 * onCreateView, so a number stored later appears only after the view is rebuilt.
 */
package com.garlevel.lguser.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garlevel.lguser.R;

/**
 * Shows the stored mobile number. The balance that the server holds shows in the toolbar above.
 */
public class ProfileFragment extends Fragment {

    public View view;
    public TextView textViewMobile;
    public SharedPreferences settings;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());

        textViewMobile = view.findViewById(R.id.tv_profile_mobile);
        // With no stored number, the label reads just "Mobile: ".
        textViewMobile.setText("Mobile: " + settings.getString("umob", ""));
        return view;
    }
}
