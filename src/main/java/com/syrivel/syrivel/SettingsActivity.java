/*
 * Lets the user pick English or Arabic and toggle a sound checkbox. A language tap stores the
 * choice through ManageUserLanguage, sets App.languageChanged and closes the screen. The sound tap
 * only flips a local flag and swaps the checkbox icon. On open, the stored language picks which
 * button is drawn as selected.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.syrivel.utils.ManageUserLanguage;
import com.syrivel.syrivel.utils.Util;

public class SettingsActivity extends BaseActivity {
    private TextView english_btn, arabic_btn;
    private String language;
    private View rootView;

    ImageView pushCheckIv;
    ImageView soundCheckIv;
    boolean notificationOn = true;
    boolean enablePushHomeScreen = false;
    /**
     * Flipped by toggleSound; initViews calls it once on open.
     */
    boolean enableSound = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        new Util().languageConfiguration(this);
        initViews();
        setSelectedLanguageButton();

        setTitle(R.string.action_settings);

    }

    private void initViews() {

        english_btn = (TextView) findViewById(R.id.settings_english_tv);
        arabic_btn = (TextView) findViewById(R.id.settings_arabic_tv);
        english_btn.setOnClickListener(this);
        arabic_btn.setOnClickListener(this);

        soundCheckIv = (ImageView) findViewById(R.id.imageViewSoundCheck);
        soundCheckIv.setOnClickListener(this);

        // enableSound starts false, so this first call leaves it true with the checked icon.
        toggleSound();
    }

    /**
     * "en_US" highlights the English button; any other non-null value, including "ar_EG",
     * highlights Arabic. A null value only writes a debug log and leaves both buttons as laid out.
     */
    private void setSelectedLanguageButton() {
        language = new ManageUserLanguage(this).getUserLanguage();
        if (language != null) {
            if (language.equals("en_US")) {
                english_btn.setTextColor(getResources().getColor(R.color.loginRegister_register_color_bg));
                arabic_btn.setTextColor(Color.WHITE);
                english_btn.setBackgroundResource(R.drawable.text_darker_round_left_background);
                arabic_btn.setBackgroundResource(R.drawable.text_dark_round_right_background);
            } else {
                english_btn.setTextColor(Color.WHITE);
                arabic_btn.setTextColor(getResources().getColor(R.color.loginRegister_register_color_bg));
                english_btn.setBackgroundResource(R.drawable.text_dark_round_left_background);
                arabic_btn.setBackgroundResource(R.drawable.text_darker_round_right_background);
            }
        } else {
            App.debug("language = null : " + language);
        }
    }

    /**
     * Both language branches finish right after saving, without redrawing this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_english_tv:
                App.languageChanged = true;
                new ManageUserLanguage(this).setUserLanguage("en_US");
                this.finish();
                break;
            case R.id.settings_arabic_tv:
                App.languageChanged = true;
                new ManageUserLanguage(this).setUserLanguage("ar_EG");
                this.finish();
                break;

            case R.id.imageViewSoundCheck:
                toggleSound();
                break;
            default:
                // Clicks on any other view are passed to BaseActivity's handler.
                super.onClick(v);
        }
    }

    /**
     * Each call inverts enableSound and shows the active icon when it becomes true, or the plain
     * icon when it becomes false.
     */
    private void toggleSound() {
        if (enableSound) {
            enableSound = false;
            soundCheckIv.setImageResource(R.drawable.ico_ontrip_splitfare_checkbox);
        } else {
            enableSound = true;
            soundCheckIv.setImageResource(R.drawable.ico_ontrip_splitfare_checkbox_active);
        }
    }

    private void restartActivity() {
        Intent i = new Intent(this, SettingsActivity.class);
        this.startActivity(i);
        this.finish();
    }
}
