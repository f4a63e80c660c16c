/*
 * Base for screens that speak text. onCreate reads the saved TTS locale name, starts the system
 * voice-data check and creates a TextToSpeech engine, and onInit applies the locale to each engine
 * as it comes up. The check's answer arrives in onActivityResult, which either rebuilds the engine
 * or launches the voice-data installer. Subclasses call speak, and onDestroy stops and releases
 * the engine.
 */
package com.mitaria.english.flashcards;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.mitaria.billing.BillingActivity;
import com.mitaria.utils.Util;

import java.util.Locale;

public abstract class AbstractTtsActivity extends Activity implements
		TextToSpeech.OnInitListener {
	private static final String TAG = "AbstractTtsActivity";
	private TextToSpeech mTts;
	private String prefLocale;
	private SharedPreferences sharedPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once per onCreate; engines built later by onActivityResult reuse this stored value,
		// with "en-US" as the fallback.
		prefLocale = sharedPrefs.getString("tts_locale", Constants.DEFAULT_LOCALE_NAME);
		
		final Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The check result arrives later, in onActivityResult under TTS_DATA_CHECK_CODE, while
		// this first engine is already being set up.
		startActivityForResult(checkIntent, Constants.TTS_DATA_CHECK_CODE);
		mTts = new TextToSpeech(this /* context */, this /* listener */);
	}

	@Override
	public void onDestroy() {
		// Stop drops queued speech before shutdown releases the engine.
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == Constants.TTS_DATA_CHECK_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// With voice data present, the engine from onCreate is released and a new one is
				// built. onInit runs again for it and reapplies the saved locale.
				mTts.shutdown();
				mTts = new TextToSpeech(this, this);
			} else {
				Intent installIntent = new Intent();
				installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);
			}
		}
	}

	@Override
	public final void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = mTts.setLanguage(getLocaleFromPrefs()); 
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e(TAG, "Language is not available.");
			}
		} else {
			// Initialization failed.
			Log.e(TAG, "Could not initialize TextToSpeech.");
			Toast.makeText(this, "Could not initialize TextToSpeech.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Needs the engine built in onCreate; each call cuts off any speech still playing.
	 */
	protected final void speak(String text) {
		mTts.speak(text,
				TextToSpeech.QUEUE_FLUSH, // Drop all pending entries in the playback queue.
				null);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.about:
			Intent i = new Intent(this, About.class);
			startActivity(i);
			return true;
		case R.id.feedback:
			Util.sendFeedbackEmail(this);
			return true;
		case R.id.settings:
			Intent j = new Intent(this, Preferences.class);
			startActivity(j);
			return true;
		case R.id.more_apps:
			final Intent goToMarket = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getText(
							R.string.android_market_link).toString()));
			startActivity(goToMarket);
			return true;
		case R.id.get_more:
			final Intent intent = new Intent(this, BillingActivity.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Maps the stored name to a locale from the dictionary package's Constants: "en-US" gives
	 * US_LOCALE, "en-UK" gives UK_LOCALE, and any other name, such as "fr-FR", falls back to
	 * DEFAULT_LOCALE.
	 */
	private Locale getLocaleFromPrefs() {
		return prefLocale.equals(Constants.LOCALE_NAME_EN_US) ? com.mitaria.dict.enes.Constants.US_LOCALE
				: (prefLocale.equals(Constants.LOCALE_NAME_EN_UK) 
						? com.mitaria.dict.enes.Constants.UK_LOCALE
						: com.mitaria.dict.enes.Constants.DEFAULT_LOCALE);
	}
}
