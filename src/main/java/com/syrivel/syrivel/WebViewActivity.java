/*
 * Shows either the terms of service or the privacy statement in a WebView, both HTML files in the
 * app assets, chosen by the "type" string extra of the starting intent. The asset is read on an
 * AsyncTask background thread and handed to the WebView in onPostExecute on the main thread. The
 * progress bar is shown from the start until then. The exit icon closes the activity.
 */
package com.syrivel.syrivel;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WebViewActivity extends Activity implements View.OnClickListener {


    ImageView exitIV;
    TextView titleTv;
    private String type;
    WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Views must be bound before updateUI, which uses progressBar, titleTv and webView.
        initViews();
        // Expected to be "terms" or "privacy". Any other value leaves the title unset and the
        // progress bar showing over an empty page, and a missing extra makes type null, so
        // updateUI throws.
        type = getIntent().getStringExtra("type");
        updateUI();
    }

    private void updateUI(){
        progressBar.setVisibility(View.VISIBLE);
        if(type.equals("terms")){
            titleTv.setText(R.string.about_screen_term_of_service);
            // The asset is read in doInBackground, off the main thread, while onPostExecute runs
            // on the main thread, where the views may be changed.
            new AsyncTask<Void, Void, String>(){

                @Override
                protected String doInBackground(Void... params) {
                    return getTermsAndConditionsHtml();
                }

                @Override
                protected void onPostExecute(String str) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Loaded as plain HTML text, so a '#' or '%' in the page is kept as written.
                    webView.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
                }

            }.execute();
        }else if(type.equals("privacy")){
            new AsyncTask<Void, Void, String>(){

                @Override
                protected String doInBackground(Void... params) {
                    return getPrivacyStatement();
                }

                @Override
                protected void onPostExecute(String str) {
                    progressBar.setVisibility(View.INVISIBLE);
                    webView.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
                }

            }.execute();
            // Setting the title after execute() still happens before the page loads, since
            // onPostExecute can only run on the main thread once this method returns.
            titleTv.setText(R.string.privacyStatment);
        }
    }

    private void initViews(){
        exitIV = (ImageView)findViewById(R.id.exitIV);
        titleTv = (TextView)findViewById(R.id.titleTv);
        webView = (WebView)findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        // The activity is its own click listener; onClick acts only on the exit icon's id.
        exitIV.setOnClickListener(WebViewActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exitIV:
            finish();
            break;
        }
    }

    /**
     * Reads the terms asset as UTF-8 and keeps its line breaks. On IOException it
     * returns what was read so far, which is "" if the open itself failed.
     */
    private String getTermsAndConditionsHtml()  {
        String ret = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("terms_and_conditions.html"), "UTF-8"));

            // read the whole asset, line by line
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\n" back; "a\r\nb" becomes
                // "a\nb\n", always ending in a newline.
                ret += mLine + "\n";
            }
        } catch (IOException e) {
            // return whatever was read so far
        } finally {
            // reader stays null when opening the asset failed, so there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return ret;
    }

    /**
     * Reads the asset "privacy statement.html" the same way as the terms method; on IOException it
     * returns what was read so far, or "" if the open failed.
     */
    private String getPrivacyStatement()  {
        String ret = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("privacy statement.html"), "UTF-8"));

            // read the whole asset, line by line
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                ret += mLine + "\n";
            }
        } catch (IOException e) {
            // return whatever was read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return ret;
    }
}
