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
 * Tells how to add points: pay to the admin's UPI id and send the screenshot on WhatsApp. Both
 * values are the ones GamesFragment stored from getAdmin.
 */
public class AddMoneyFragment extends Fragment {

    public View view;
    public TextView textViewUpi, textViewWapp;
    public SharedPreferences settings;

    public AddMoneyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_money, container, false);
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());

        textViewUpi = view.findViewById(R.id.tv_add_upi);
        textViewWapp = view.findViewById(R.id.tv_add_wapp);
        textViewUpi.setText("Pay to UPI ID: " + settings.getString("upi", ""));
        textViewWapp.setText("Send the payment screenshot on WhatsApp: " + settings.getString("wapp", ""));
        return view;
    }
}
