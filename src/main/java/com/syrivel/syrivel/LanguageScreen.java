/*
 * Language picker shown before login: the Arabic and English buttons save the chosen locale with
 * ManageUserLanguage, and every click, whichever case matched, then opens LoginRegisterActivity
 * and finishes this screen.
 */
package com.syrivel.syrivel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.syrivel.syrivel.utils.ManageUserLanguage;
import com.syrivel.syrivel.utils.Util;

public class LanguageScreen extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_screen);

		// Uses a new Util instance, since setStatusBarBackground is called on an instance, not
		// statically.
		new Util().setStatusBarBackground(this);

		arabic_btn = (Button) findViewById(R.id.language_arabic_btn);
		english_btn = (Button) findViewById(R.id.language_english_btn);

		setActions();

	}

	private Button arabic_btn, english_btn;
	
	private void setActions() {
		arabic_btn.setOnClickListener(this);
		english_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		Log.d("on click", "on click");
		
		switch (v.getId()) {
		
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.language_english_btn:
			// Locale tags are passed as language_country strings: en_US for English, ar_EG for
			// Arabic.
			new ManageUserLanguage(this).setUserLanguage("en_US");
			break;
			
		case R.id.language_arabic_btn:
			new ManageUserLanguage(this).setUserLanguage("ar_EG");
			break;

		}
		
		
		
		// Runs after the switch for every click, including the back_btn case, so each click leads
		// to the login screen.
		Intent i = new Intent(this, LoginRegisterActivity.class);
		startActivity(i);
		finish();
	}

	
}
