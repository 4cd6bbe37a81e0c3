/*
 * Shows an about screen with the installed version, links to the terms and privacy pages, a store
 * rating link and several web links. onCreate inflates the layout, initViews binds the views and
 * registers this activity as the click listener for every tappable one, and updateUi fills in the
 * version label. onClick then routes each tap by view id.
 */
package com.syrivel.syrivel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class AboutActivity extends BaseActivity {
    TextView termsTv;
    TextView privacyTv;
    TextView rateUsTv;
    /**
     * Only this view is written after setup, by updateUi; the other three are kept only so
     * listeners can be attached.
     */
    private TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(getString(R.string.aboutSyrivel));
        // initViews must come first, because updateUi writes to versionTv, which stays null until
        // initViews binds it.
        initViews();
        updateUi();
    }

    private void updateUi() {
        try {
            // Looks up this app's own package with no extra flags, so only basic package info such
            // as versionName is filled in.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The label is the localized prefix, a space, then the version, so a version name of
            // "2.1" appears as the prefix followed by " 2.1".
            versionTv.setText(getString(R.string.about_screen_version_number) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        termsTv = (TextView) findViewById(R.id.about_screen_term_of_service);
        privacyTv = (TextView) findViewById(R.id.about_screen_privacy);
        rateUsTv = (TextView) findViewById(R.id.about_rate_us);
        versionTv = (TextView) findViewById(R.id.about_screen_version);

        // The four icon views need no fields; each only has to route its tap to onClick.
        findViewById(R.id.facebookIv).setOnClickListener(this);
        findViewById(R.id.twitterIV).setOnClickListener(this);
        findViewById(R.id.googleIV).setOnClickListener(this);
        findViewById(R.id.webSiteIV).setOnClickListener(this);
        rateUsTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        termsTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.about_screen_term_of_service:
                showTermsAndConditionsView();
                break;
            case R.id.about_screen_privacy:
                showPrivacyView();
                break;
            case R.id.facebookIv:
                openLink("https://www.facebook.com/example.page/");
                break;
            case R.id.twitterIV:
                openLink("https://twitter.com/example_page");
                break;
            case R.id.googleIV:
                openLink("https://plus.google.com/+example-page");
                break;
            case R.id.webSiteIV:
                openLink("http://www.company.example/");
                break;
            case R.id.about_rate_us:
                showRateUs();
                break;
            // Any id not listed here falls through to the base class's click handling.
            default:
                super.onClick(v);
                break;
        }
    }

    private void showRateUs() {
        // The market scheme with this build's package name opens the store listing for whatever
        // package is actually installed. Without a store app to open it, the rider is told so.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.anErrorHassOccured, Toast.LENGTH_LONG).show();
        }
    }

    private void showPrivacyView() {
        // Privacy and terms open the same activity and differ only in the value of the "type"
        // extra.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("type", "privacy");
        startActivity(intent);
    }

    private void showTermsAndConditionsView() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("type", "terms");
        startActivity(intent);
    }

    private void openLink(String url) {
        // The URL goes to whatever app handles ACTION_VIEW for it, usually a browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
}
