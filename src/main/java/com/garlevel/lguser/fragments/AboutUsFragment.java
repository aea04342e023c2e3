/*
 * Inflates the about screen and fills two text views: the app name from resources, and the version
 * name and code that the PackageManager reports for this app's own package. If that lookup throws
 * NameNotFoundException, the stack trace is printed and the version view keeps its layout text.
 */
package com.garlevel.lguser.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garlevel.lguser.R;

/**
 * Shows the app's name and version.
 */
public class AboutUsFragment extends Fragment {

    public View view;
    public TextView textViewName, textViewVersion;

    public AboutUsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about_us, container, false);

        textViewName = view.findViewById(R.id.tv_about_name);
        textViewVersion = view.findViewById(R.id.tv_about_version);
        textViewName.setText(getString(R.string.app_name));
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            // For versionName 1.2 and versionCode 5, the label reads "Version: 1.2 (5)".
            textViewVersion.setText("Version: " + pInfo.versionName + " (" + pInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }
}
