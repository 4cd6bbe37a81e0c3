/*
 * Entry screen that offers registration or sign-in. It applies the language setting on create and
 * on every resume, draws a stretched background image through Universal Image Loader, and opens
 * RegistrationActivity or LoginActivity depending on which control is tapped.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.syrivel.syrivel.utils.Util;

public class LoginRegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private Button register_btn;
    private TextView sign_in;
    private ImageView bgIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is set before setContentView, so the layout inflates with strings for the
        // configured language.
        new Util().languageConfiguration(this);
        setContentView(R.layout.activity_login_register);
        new Util().setStatusBarBackground(this);
        initViews();
        loadBackGround();
    }

    private void loadBackGround() {
        String uri = "drawable://" + R.drawable.splash_background;
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        ImageLoader.getInstance().displayImage(uri, bgIv, options.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Util().languageConfiguration(this);
    }

    private void initViews() {
        register_btn = (Button) findViewById(R.id.login_register_register_btn);
        sign_in = (TextView) findViewById(R.id.login_register_sign_in);
        register_btn.setTypeface(App.tf_helveticaBold);
        register_btn.setOnClickListener(this);
        sign_in.setOnClickListener(this);
        bgIv = (ImageView) findViewById(R.id.bgIV);


    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {

            case R.id.login_register_register_btn:
                i = new Intent(this, RegistrationActivity.class);
                break;
            case R.id.login_register_sign_in:
                i = new Intent(this, LoginActivity.class);
                break;

        }
        startActivity(i);

    }
}
