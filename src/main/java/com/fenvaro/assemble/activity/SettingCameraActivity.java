/*
 * Puts the settings fragment in as the activity's whole content.
 */
package com.fenvaro.assemble.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenvaro.assemble.fragment.SettingFragment;

/**
 * The settings screen: hosts SettingFragment, a framework PreferenceFragment.
 */
public class SettingCameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start only: after recreation the fragment manager restores the fragment it
        // had, and replacing it again would rebuild it needlessly.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragment()).commit();
        }
    }
}
