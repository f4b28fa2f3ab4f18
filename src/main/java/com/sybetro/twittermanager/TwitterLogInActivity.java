/*
 * Builds its screen in code: a number-only PIN field and an OK button in a row, above a WebView
 * that fills the rest and loads the auth_url extra. The orientation follows TwitterMgr's
 * IsLandScape, so s_pTwitterMgr must be set before this activity starts. OK passes the trimmed PIN
 * to SetAccessToken and closes the screen.
 */
package com.sybetro.twittermanager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Shows Twitter's authorization page (the intent's "auth_url"); the PIN that page gives is typed
 * in and handed to TwitterMgr on OK.
 */
public class TwitterLogInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(TwitterMgr.s_pTwitterMgr.IsLandScape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final EditText editPin = new EditText(this);
		editPin.setHint("PIN");
		editPin.setInputType(InputType.TYPE_CLASS_NUMBER);

		Button buttonOk = new Button(this);
		buttonOk.setText("OK");
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TwitterMgr.s_pTwitterMgr.SetAccessToken(editPin.getText().toString().trim());
				finish();
			}
		});

		LinearLayout layoutPin = new LinearLayout(this);
		// Zero width with weight 1 lets the field take the row's width not used by the button.
		layoutPin.addView(editPin, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layoutPin.addView(buttonOk);

		WebView webView = new WebView(this);
		// A plain WebViewClient keeps links loading inside this WebView instead of handing them to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("auth_url"));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(layoutPin);
		// Zero height with weight 1 makes the page fill the height left below the PIN row.
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}
}
