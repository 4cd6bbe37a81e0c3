package com.op.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.op.android.net.OPWebflowResultWrapper;
import com.op.android.net.OPWebflowResultWrapper.OPWebflowResult;
import com.op.android.utils.OPConstants;
import com.op.android.utils.OPUtils;

import java.util.HashMap;

/**
 * Shows a gateway page (the 3-D Secure page, or in MODE_WEB_AUTH the alias gateway's page) until it
 * goes to one of the paylib://redirect addresses. Then it returns RESULT_OK with RESULT_3D_SEC (an
 * OPWebflowResultWrapper: accepted, declined or exception) and, in MODE_WEB_AUTH, RESULT_WEB_AUTH
 * (a HashMap of the address's query, keys in upper case). Back returns RESULT_CANCELED.
 */
public class OPWebflowActivity extends Activity {

	private boolean webAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webAuth = OPConstants.MODE_WEB_AUTH.equals(getIntent().getStringExtra(OPConstants.MODE_WEB_VIEW));
		String page = getIntent().getStringExtra(webAuth ? OPConstants.HTML_DECODED : OPConstants.HTML);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("paylib://redirect/")) {
					return false;
				}
				returnResult(url);
				return true;
			}
		});
		// The page's relative links lead to the gateway it came from.
		webView.loadDataWithBaseURL(OPActivity.isProduction ? OPConstants.URL_PROD : OPConstants.URL_TEST, page,
				"text/html", "UTF-8", null);
		setContentView(webView);
	}

	private void returnResult(String url) {
		OPWebflowResult result = url.startsWith(OPConstants.ACCEPTURL) ? OPWebflowResult.ACCEPTED
				: url.startsWith(OPConstants.DECLINEURL) ? OPWebflowResult.DECLINED : OPWebflowResult.EXCEPTION;
		Intent data = new Intent();
		data.putExtra(OPConstants.RESULT_3D_SEC, new OPWebflowResultWrapper(result));
		if (webAuth) {
			data.putExtra(OPConstants.RESULT_WEB_AUTH, new HashMap<String, String>(OPUtils.queryStringToMap(url)));
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
