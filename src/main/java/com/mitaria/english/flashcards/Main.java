/*
 * Start screen. It sets the background and wires the flashcards button. It also wires one more
 * button that depends on the purchase state: the dictionary button for premium users, or the
 * purchase button for others, and it hides the other one. A launch counter in shared preferences
 * shows the welcome dialog only when it reads 0. Clicks and options menu items each start the
 * matching screen.
 */
package com.mitaria.english.flashcards;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.mitaria.billing.BillingActivity;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.dict.enes.Dictionary;
import com.mitaria.utils.Util;

public class Main extends Activity implements View.OnClickListener {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Set background graphic
		getWindow().setBackgroundDrawableResource(Util.getNextDrawableId());
		
		findViewById(R.id.button_flashcards).setOnClickListener(this);
		
		// Only the visible button of the pair gets this listener, so onClick receives just one of
		// button_dictionary and button_more.
		if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
			findViewById(R.id.button_more).setVisibility(View.GONE);
			findViewById(R.id.button_dictionary).setOnClickListener(this);
		} else {
			findViewById(R.id.button_dictionary).setVisibility(View.GONE);
			findViewById(R.id.button_more).setOnClickListener(this);
		}
		
		
		// Check previous executions to see if welcome dialog should be shown
		SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// For example, the first run reads 0, shows the dialog and stores 1; the next run reads 1,
		// shows nothing and stores 2. The count rises on every onCreate, including recreation
		// after a configuration change.
		int numExecs = mSharedPrefs.getInt("num_execs", 0);
		if (0 == numExecs) {
			Util.showInfoDialog(this, R.string.welcome);
		}
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("num_execs", ++numExecs);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_flashcards:
			Intent i = new Intent(this, TopicsList.class);
			startActivity(i);
			break;
		case R.id.button_dictionary:
			Intent j = new Intent(this, Dictionary.class);
			startActivity(j);
			break;
		case R.id.button_more:
			final Intent intent = new Intent(this, BillingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    // Premium users get menu_pro, others the standard menu.
	    if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
	    	inflater.inflate(R.menu.menu_pro, menu);
	    } else {
	    	inflater.inflate(R.menu.menu, menu);
	    }
	    return true;
	}
	
	/**
	 * Handled items return true after starting their screen or action; other ids go to the
	 * superclass.
	 */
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
						Uri.parse(getText(R.string.android_market_link).toString()));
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
}
