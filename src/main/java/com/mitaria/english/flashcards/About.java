/*
 * Shows the about screen without a title bar, fills in the app version name read from the package
 * manager, and makes the market view open the market link string from resources with an
 * ACTION_VIEW intent. If the package info cannot be read, the error is logged and the version view
 * keeps its layout text.
 */
package com.mitaria.english.flashcards;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class About extends Activity {
	private static final String TAG = "About";

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		PackageManager pm = getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
			TextView tv = (TextView) findViewById(R.id.app_version);
			tv.setText("v." + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Error getting package info.", e);
		}

		View tvMoreApp = findViewById(R.id.android_market);
		tvMoreApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent goToMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse(About.this.getText(R.string.android_market_link).toString()));
				startActivity(goToMarket);
			}
		});
	}
}
