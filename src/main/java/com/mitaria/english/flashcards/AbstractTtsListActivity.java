/*
 * List version of the speaking base screen. Rows are held as TwoItemElement objects in elems, and
 * tapping a row speaks that row's top text. Speech setup follows the same path as the
 * single-screen base: the locale is read in onCreate, the voice data is checked and the engine
 * rebuilt in onActivityResult, and the locale is applied in onInit. elems can be filled from a
 * string array resource with setTwoItemElementListFromArray.
 */
package com.mitaria.english.flashcards;

import android.app.ListActivity;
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
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mitaria.billing.BillingActivity;
import com.mitaria.utils.TwoItemArrayAdapter;
import com.mitaria.utils.TwoItemElement;
import com.mitaria.utils.Util;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractTtsListActivity extends ListActivity implements
		TextToSpeech.OnInitListener {
	private static final String TAG = "AbstractTtsListActivity";
	private TextToSpeech mTts;
	private String prefLocale;
	private SharedPreferences sharedPrefs;
	/**
	 * Rows in list order; onListItemClick indexes this list by the clicked position, so its order
	 * must match the adapter's rows. On a LinkedList each get(position) walks the list.
	 */
	protected List<TwoItemElement> elems = new LinkedList<TwoItemElement>();
	protected TwoItemArrayAdapter arrayAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once here; engines rebuilt later by onActivityResult reuse this value, with "en-US"
		// as the fallback.
		prefLocale = sharedPrefs.getString("tts_locale", Constants.DEFAULT_LOCALE_NAME);
		
		final Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The check result comes back later in onActivityResult under TTS_DATA_CHECK_CODE, while
		// this first engine starts up.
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
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// With no row view the tap is not spoken, but the superclass still receives it.
		if (null != v) {
			speak(elems.get(position).getTextTop());
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == Constants.TTS_DATA_CHECK_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// The engine from onCreate is released. The new one triggers onInit again, which
				// reapplies the saved locale.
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
	 * Valid only after onCreate has built the engine; each call cuts off speech already playing.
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
					Uri.parse(getText(R.string.android_market_link)
							.toString()));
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
	 * Each entry is split on "|" and its fields are passed swapped. For example, "gato|cat" gives
	 * TwoItemElement("cat", "gato"): the English word on top, which a tap speaks. An entry
	 * without a separator throws ArrayIndexOutOfBoundsException. New elements are appended, and
	 * existing ones are kept.
	 */
	protected void setTwoItemElementListFromArray(int resourceId) {
		String[] sElems = getResources().getStringArray(resourceId);
		for (int i=0; i<sElems.length; ++i) {
			// LIST_SEPARATOR is the regex for a literal bar, because split treats its argument as
			// a regular expression.
			String[] e = sElems[i].split(Constants.LIST_SEPARATOR);
			elems.add(new TwoItemElement(e[1], e[0]));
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
