/*
 * Shows one topic's flashcards one at a time. onCreate reads the topic name, the string-array
 * resource id and the examples flag from the intent, builds CardElem objects and binds the views.
 * mCurrentStep, a 1-based card number, is the shared state: the prev and next buttons move it and
 * updateView draws the card it points to. It is stored for each topic in shared preferences on
 * pause and destroy and is read back in onCreate and onResume. The play button speaks the current
 * card's English text through the inherited speak.
 */
package com.mitaria.english.flashcards;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mitaria.billing.BillingActivity;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.utils.Util;

public class CardsActivity extends AbstractTtsActivity implements View.OnClickListener {
	/**
	 * Static, so every instance shares the last preferences object assigned in onCreate.
	 */
	private static SharedPreferences mSharedPrefs;
	private CardElem[] mCardArray;
	private Button mButtonPrev;
	private Button mButtonNext;
	private ImageButton mButtonCardExSpanish;
	private TextView mTvCurrentStep;
	private TextView mTvCardNameSpanish;
	private TextView mTvCardNameEng;
	private TextView mTvCardExSpanish;
	private TextView mTvCardExEng;
	private ViewFlipper mFlipper;
	/**
	 * 1-based: card n is at mCardArray[n - 1], and updateView shows it as "n/length".
	 */
	private int mCurrentStep = 1;
	private String mTopicName;
	private boolean mHasExamples = false;
	
	private class CardElem {
		public String titleEsp = "";
		public String titleEng = "";
		public String exampleEsp = "";
		public String exampleEng = "";

		public CardElem(String titleEsp, String titleEng) {
			this.titleEsp = titleEsp;
			this.titleEng = titleEng;
		}

		public CardElem(String titleEsp, String titleEng,
				String exampleEsp, String exampleEng) {
			this.titleEsp = titleEsp;
			this.titleEng = titleEng;
			this.exampleEsp = exampleEsp;
			this.exampleEng = exampleEng;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Premium users get the layout without ads; both layouts must contain the view ids looked
		// up below.
		if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
			setContentView(R.layout.cards_no_ads);
		} else {
			setContentView(R.layout.cards);
		}
		
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		mTopicName = getIntent().getStringExtra(Constants.EXTRA_TOPIC_NAME);
		// If the extra is absent, -1 reaches getStringArray, which throws
		// Resources.NotFoundException.
		int resourceId = getIntent().getIntExtra(Constants.EXTRA_RESOURCE_ID, -1);
		mHasExamples = getIntent().getBooleanExtra(Constants.EXTRA_HAS_EXAMPLES, false);
		
		// Set current step to saved value
		setTopicCurrentStep();
		// setTopicCurrentStep builds its key from mTopicName, so it has to run after the extras
		// are read. The restored step is used as it is.
		setTitle(mTopicName);
		
		String[] elems = getResources().getStringArray(resourceId);
		// Cards must exist before updateView indexes them, and mHasExamples must already be set
		// because it decides how many fields each entry is read for.
		setCardElemsFromStringArray(elems);

		mButtonPrev = (Button) findViewById(R.id.button_nav_prev);
		mButtonPrev.setOnClickListener(this);
		mButtonNext = (Button) findViewById(R.id.button_nav_next);
		mButtonNext.setOnClickListener(this);
		mFlipper = (ViewFlipper) findViewById(R.id.vf_cards);
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
		mTvCurrentStep = (TextView) findViewById(R.id.text_nav_current_step);
		mTvCardNameSpanish = (TextView) findViewById(R.id.card_name_spa);
		mTvCardNameEng = (TextView) findViewById(R.id.card_name_eng);
		mTvCardExSpanish = (TextView) findViewById(R.id.card_ex_spanish);
		mTvCardExEng = (TextView) findViewById(R.id.card_ex_eng);
		mButtonCardExSpanish = (ImageButton) findViewById(R.id.button_play_ex_spanish);
		mButtonCardExSpanish.setOnClickListener(this);

		// Without examples, the example views are hidden, and the play button speaks the English
		// title (titleEsp) instead.
		if (!mHasExamples) {
			mTvCardExSpanish.setVisibility(View.GONE);
			mTvCardExEng.setVisibility(View.GONE);
		}
		updateView();
	}
	
	@Override
	public void onDestroy() {
		// Save topic position
		saveTopicCurrentStep();
		super.onDestroy();
	}
	
	/**
	 * Saving on pause keeps the position even when the process is later ended without onDestroy.
	 */
	@Override
	public void onPause() {
		// Save topic position
		saveTopicCurrentStep();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Reloads the step stored by onPause when position saving is enabled.
		setTopicCurrentStep();
		super.onResume();
	}
	
	private void setTopicCurrentStep() {
		// Position saving defaults to on; when it is off, mCurrentStep keeps its current value,
		// which starts at 1. The key adds the topic name to the prefix, for example "Animals"
		// gives "topic_pos_Animals".
		boolean isSaveCurrentStep = mSharedPrefs.getBoolean("pref_save_cards_pos", true);
		if (isSaveCurrentStep) {
			String pref = Constants.PREF_TOPIC_PREFIX + mTopicName;
			mCurrentStep = mSharedPrefs.getInt(pref, 1);
		}
	}
	
	private void saveTopicCurrentStep() {
		boolean isSaveCurrentStep = mSharedPrefs.getBoolean("pref_save_cards_pos", true);
		if (isSaveCurrentStep) {
			String pref = Constants.PREF_TOPIC_PREFIX + mTopicName;
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putInt(pref, mCurrentStep);
			// commit writes synchronously before returning, so the position is stored before the
			// activity goes away.
			editor.commit();
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_play_ex_spanish:
			// Because setCardElemsFromStringArray swaps the fields, exampleEsp and titleEsp hold
			// the English text, and that is what is spoken.
			if (mHasExamples) {
				speak(mCardArray[mCurrentStep - 1].exampleEsp);
			} else {
				speak(mCardArray[mCurrentStep - 1].titleEsp);
			}
			break;

		case R.id.button_nav_next:
			// updateView hides this button on the last card, so clicks on it cannot push the step
			// past the card count.
			mCurrentStep++;
			updateView();
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
			mFlipper.showNext();
			break;

		case R.id.button_nav_prev:
			// The prev button is hidden on card 1, so the step does not drop below 1 through it.
			mCurrentStep--;
			updateView();
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
			mFlipper.showPrevious();
			break;

		default:
			break;
		}
	}

	private void updateView() {
		// Both buttons are reset to visible first, so a button hidden at one end comes back after
		// moving away. With a single card both end up hidden.
		mButtonPrev.setVisibility(View.VISIBLE);
		mButtonNext.setVisibility(View.VISIBLE);
		if (mCurrentStep == 1) {
			mButtonPrev.setVisibility(View.INVISIBLE);
		}
		if (mCurrentStep == mCardArray.length) {
			mButtonNext.setVisibility(View.INVISIBLE);
		}

		getWindow().setBackgroundDrawableResource(Util.getNextDrawableId());

		mTvCardNameSpanish.setText(mCardArray[mCurrentStep - 1].titleEsp);
		mTvCardNameEng.setText(mCardArray[mCurrentStep - 1].titleEng);
		if (mHasExamples) {
			mTvCardExSpanish.setText(mCardArray[mCurrentStep - 1].exampleEsp);
			mTvCardExEng.setText(mCardArray[mCurrentStep - 1].exampleEng);
		}

		// For example, step 3 of 20 cards shows "3/20".
		String sStep = mCurrentStep + "/" + mCardArray.length;
		mTvCurrentStep.setText(sStep);
	}
	
	/**
	 * Fields split on "|" are Spanish title, English title, Spanish example, English example, and
	 * are passed swapped. For example, "perro|dog|El perro corre|The dog runs" gives titleEsp "dog"
	 * and exampleEsp "The dog runs", the English that play speaks. Too few fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setCardElemsFromStringArray(String[] sElems) {
		mCardArray = new CardElem[sElems.length];
		for (int i=0; i<sElems.length; ++i) {
			String[] e = sElems[i].split(Constants.LIST_SEPARATOR);
			CardElem ce;
			if (mHasExamples) {
				ce = new CardElem(e[1], e[0], e[3], e[2]);
			} else {
				ce = new CardElem(e[1], e[0]);
			}
			mCardArray[i] = ce;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
			inflater.inflate(R.menu.menu_pro, menu);
		} else {
			inflater.inflate(R.menu.menu, menu);
		}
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
}
