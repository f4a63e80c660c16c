/*
 * Stores and reads the premium flag in the app's default shared preferences, so every Context and
 * every screen of the app reads the same value.
 */
package com.mitaria.billing;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the premium flag in the app's preferences. A fresh install is not premium.
 */
public class PurchaseManager {
	private static final String PREF_PREMIUM_VERSION = "premium_version";

	public static boolean isPremiumVersion(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_PREMIUM_VERSION, false);
	}

	public static void setPremiumVersion(Context context, boolean premium) {
		// commit writes the value before returning, so a screen that is created right after the
		// purchase already reads the new flag.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(PREF_PREMIUM_VERSION, premium).commit();
	}
}
