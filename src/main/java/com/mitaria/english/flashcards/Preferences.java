/*
 * Shows the settings screen from a preference XML resource, loading settings_pro when
 * PurchaseManager reports the premium version and settings otherwise.
 */
package com.mitaria.english.flashcards;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mitaria.billing.PurchaseManager;

/**
 *  Preferences activity to manage user's settings.
 */
public class Preferences extends PreferenceActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
			addPreferencesFromResource(R.xml.settings_pro);
		} else {
			addPreferencesFromResource(R.xml.settings);	
		}
	}

}
