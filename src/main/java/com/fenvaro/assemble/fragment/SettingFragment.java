/*
 * Camera settings screen built from R.xml.camera_settings. onViewCreated looks up each preference
 * by key and hides the recommend entry when Google Play is not installed. It then registers this
 * fragment as the click listener for every entry. Each click goes through operatePreference. That
 * method writes a checkbox's new state to TuApplication under a string key, or opens the gift,
 * privacy or rating flow, or shows the rewarded-ad dialog. A successful rewarded video removes the
 * ad entry from the screen.
 */
package com.fenvaro.assemble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvaro.assemble.TuApplication;

import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.OnRewardVideoCallBack;
import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.ads.AdHelper;

import selfie.app.camera.R;

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    private CheckBoxPreference pref_hard;
    private CheckBoxPreference pref_camera;
    private Preference pref_recommend;
    private Preference pref_evaluation;
    private Preference pref_privacy;
    private Preference pref_camera_ad;
    private CheckBoxPreference pref_grid;
    private CheckBoxPreference pref_focusvoice;//拍照对焦声音
    private CheckBoxPreference pref_hard_long;//长按启动连拍
    private CheckBoxPreference pref_preview;//自动预览
    private CheckBoxPreference pref_volume;
    private CheckBoxPreference Camera_Mode;
    private CheckBoxPreference pref_picture;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated here, before onViewCreated runs findPreference. An
        // unknown key would return null and make the listener registration below throw.
        addPreferencesFromResource(R.xml.camera_settings);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //相机设置按钮
        pref_hard = (CheckBoxPreference) findPreference("pref_hard_key_shutter");
        pref_camera = (CheckBoxPreference) findPreference("pref_camera_timer_sound_key");
        pref_focusvoice = (CheckBoxPreference) findPreference("pref_camera_focusvoice_key");
        pref_hard_long = (CheckBoxPreference) findPreference("pref_hard_long_picture");
        pref_preview = (CheckBoxPreference) findPreference("pref_camera_preview_key");
        pref_picture = (CheckBoxPreference) findPreference("pref_camera_picture_preview");
        pref_camera_ad = findPreference("pref_camera_ad_key");
        //手势开启网格
        pref_grid = (CheckBoxPreference) findPreference("pref_hard_key_grid");
        //评分
        pref_evaluation = findPreference("pref_evaluation_key");
        pref_recommend = findPreference("pref_recommend_key");
        //隐私政策
        pref_privacy = findPreference("pref_privacy_key");
        //声音
        pref_volume = (CheckBoxPreference) findPreference("pref_camera_Volume_key");
        Camera_Mode = (CheckBoxPreference) findPreference("pref_Camera_Mode_key");
        // Only the screen entry is removed, and the pref_recommend field still holds the object,
        // so the listener registration below still has a target.
        if (!PromotionSDK.isInstallGooglePlay(getActivity())) {
            getPreferenceScreen().removePreference(findPreference("pref_recommend_key"));
        }
        pref_hard.setOnPreferenceClickListener(this);
        pref_camera.setOnPreferenceClickListener(this);
        pref_focusvoice.setOnPreferenceClickListener(this);
        pref_hard_long.setOnPreferenceClickListener(this);
        pref_preview.setOnPreferenceClickListener(this);
        pref_evaluation.setOnPreferenceClickListener(this);
        pref_volume.setOnPreferenceClickListener(this);
        pref_grid.setOnPreferenceClickListener(this);
        Camera_Mode.setOnPreferenceClickListener(this);
        pref_picture.setOnPreferenceClickListener(this);
        pref_recommend.setOnPreferenceClickListener(this);
        pref_privacy.setOnPreferenceClickListener(this);
        pref_camera_ad.setOnPreferenceClickListener(this);
    }

    /**
     * Preferences are matched by identity against the cached fields. Preference.performClick
     * toggles a CheckBoxPreference before calling the click listener, so isChecked() here is
     * already the new state. pref_hard, pref_camera, pref_focusvoice and pref_hard_long are stored
     * with setIsCheck, while pref_preview, pref_volume, pref_grid, Camera_Mode and pref_picture
     * use setIsGrid. Note that pref_hard is stored under "PhotoSound", not under its preference
     * key.
     */
    private void operatePreference(Preference preference) {
        if (preference == pref_hard) {
            TuApplication.me().setIsCheck(pref_hard.isChecked(), "PhotoSound");
        } else if (preference == pref_camera) {
            TuApplication.me().setIsCheck(pref_camera.isChecked(), "pref_camera");
        } else if (preference == pref_focusvoice) {
            TuApplication.me().setIsCheck(pref_focusvoice.isChecked(), "pref_focusvoice");
        } else if (preference == pref_camera_ad) {
            // The ad entry is a plain Preference with no checked state; clicking it only shows the
            // rewarded-ad dialog.
            onADClick();
        } else if (preference == pref_hard_long) {
            TuApplication.me().setIsCheck(pref_hard_long.isChecked(), "pref_hard_long");
        } else if (preference == pref_preview) {
            TuApplication.me().setIsGrid(pref_preview.isChecked(), "pref_preview");
        } else if (preference == pref_recommend) {
            Intent intent = new Intent(getActivity(), GiftActivity.class);
            startActivity(intent);
        } else if (preference == pref_evaluation) {
            PromotionSDK.goToRate(getActivity());
        } else if (preference == pref_privacy) {
            Intent intent = new Intent(getActivity(), PrivacyActivity.class);
            startActivity(intent);
        } else if (preference == pref_volume) {
            TuApplication.me().setIsGrid(pref_volume.isChecked(), "pref_volume");
        } else if (preference == pref_grid) {
            TuApplication.me().setIsGrid(pref_grid.isChecked(), "pref_grid");
        } else if (preference == Camera_Mode) {
            TuApplication.me().setIsGrid(Camera_Mode.isChecked(), "Camera_Mode");
        } else if (preference == pref_picture) {
            TuApplication.me().setIsGrid(pref_picture.isChecked(), "pref_picture");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        operatePreference(preference);
        // Returning false tells the framework the click was not fully handled, so default
        // preference behavior still runs. The checkbox toggle and its persistence happen before
        // this listener is called either way.
        return false;
    }

    public void onADClick() {
        // Passes the rewarded-video ad unit id from string resources and a callback that removes
        // the ad entry when the video completes.
        AdHelper.getInstance().showPromotionRemoveAdsDialog(getActivity(), getString(R.string.admob_rewarded_video_id), new RemoveAdCallBack());
    }

    class RemoveAdCallBack extends OnRewardVideoCallBack {
        @Override
        public void onSuccessRemoveVideo() {
            // The removal affects only this screen instance; nothing in this class records that
            // the reward was earned.
            getPreferenceScreen().removePreference(findPreference("pref_camera_ad_key"));
        }
    }
}
