/*
 * A full-screen settings screen where each row runs one action on click: closing with an exit
 * animation, opening the store rating flow or store page, offering a plain-text share chooser, or
 * showing a bundled privacy page in an embedded web view. The back key hides that web view before
 * it ever closes the screen, and onDestroy releases it. Analytics page timing starts in onResume
 * and ends in onPause, so each visible period is paired.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import core.extras.app.store.StoreLauncher;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{
	public LinearLayout rateButton, shareButton, versionButton, backButton, privacyButton;
	public TextView versionCodeView;
	public WebView webView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setting_layout);
		backButton = (LinearLayout)findViewById(R.id.back_up);
		rateButton = (LinearLayout)findViewById(R.id.rate);
		privacyButton = (LinearLayout)findViewById(R.id.privacy_policy);
		versionButton = (LinearLayout)findViewById(R.id.version);
		versionCodeView = (TextView)findViewById(R.id.version_code);
		shareButton = (LinearLayout) findViewById(R.id.share);
		webView = (WebView) findViewById(R.id.webview);

		try {
			// The version label is a fixed string and is not read from the package info.
			versionCodeView.setText("Version : v7.1 (68)");
		} catch (java.lang.Exception e) {
		}

		backButton.setOnClickListener(this);
		versionButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		privacyButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		getWindow().setBackgroundDrawable(null);
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Destroying frees the web view's resources. Nulling the field makes the null checks
			// in onClick and onKeyDown skip it afterwards.
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_up:
				finish();
				// An enter animation of 0 means no animation for the screen shown next, while this
				// one plays the exit animation.
				overridePendingTransition(0, R.anim.activity_out);
				break;
			case R.id.rate:
				MobclickAgent.onEvent(SettingActivity.this,"set_click_rate");
				StoreLauncher.launchRating(this);
				break;
			case R.id.share:
				// Any exception while building or starting the chooser is swallowed, so a failed
				// share leaves the screen unchanged.
				try {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.preference_share_subject) );
					share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.preference_share_message));
					startActivity(Intent.createChooser(share, getResources().getString(R.string.preference_share)));
				} catch (Exception e) {
				}
				break;
			case R.id.version:
				StoreLauncher.launchStorePage(this, this.getPackageName());
				break;
			case R.id.privacy_policy:
				MobclickAgent.onEvent(SettingActivity.this,"set_click_privacy");
				if (webView != null) {
					// The asset page is reloaded on every click and stays visible until the back
					// key hides it.
					webView.loadUrl("file:///android_asset/privacy.html");
					webView.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first closes the privacy policy page if it is showing
				if (webView != null && webView.getVisibility() == View.VISIBLE) {
					webView.goBack();
					webView.setVisibility(View.GONE);
				} else {
					finish();
					overridePendingTransition(0, R.anim.activity_out);
				}
				// Returning true consumes the back key, so the default handling does not also run.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SettingActivity");
		MobclickAgent.onResume(this);
	}
}
