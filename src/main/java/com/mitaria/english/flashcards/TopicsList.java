/*
 * Lists flashcard topics and opens CardsActivity for the tapped one. onCreate picks a layout and
 * background, fills elems through initList, then wraps that same list in a TwoItemArrayAdapter, so
 * a tapped row's position indexes straight into elems. PurchaseManager.isPremiumVersion is read
 * separately to choose the layout, the topics and the options menu. The topic list is built only
 * during onCreate. The options menu starts About, Preferences or BillingActivity, opens a store
 * link in a browser, or sends a feedback email.
 */
package com.mitaria.english.flashcards;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.mitaria.billing.BillingActivity;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.utils.TwoItemArrayAdapter;
import com.mitaria.utils.TwoItemElement;
import com.mitaria.utils.Util;

import java.util.LinkedList;
import java.util.List;

/**
 *  This activity manages the topic selection
 *
 */
public class TopicsList extends ListActivity {
	/**
	 * Backing list for the adapter. Its order is the on-screen order, and onListItemClick relies
	 * on that when it indexes by position. Only initList fills it.
	 */
	protected List<TwoItemElement> elems = new LinkedList<TwoItemElement>();
	/**
	 * Assigned in onCreate over elems and null before then.
	 */
	protected TwoItemArrayAdapter arrayAdapter;

	/**
	 * Appends topics in display order: 15 free topics, then 21 more for the premium version, 36 in
	 * all. Each entry holds an English title, a title from the matching _es string, an icon and
	 * the string-array resource for that topic. onCreate calls it once; a second call would append
	 * duplicates to elems.
	 */
	private void initList() {
		// Adding 15 elements to list
		elems.add(new TwoItemElement(
				getString(R.string.basic_expressions),
				getString(R.string.basic_expressions_es),
				R.drawable.basic_expressions, R.array.basic_expressions));
		elems.add(new TwoItemElement(getString(R.string.greetings),
				getString(R.string.greetings_es), R.drawable.greetings,
				R.array.greetings));
		elems.add(new TwoItemElement(getString(R.string.courtesy),
				getString(R.string.courtesy_es), R.drawable.courtesy, R.array.courtesy));
		elems.add(new TwoItemElement(getString(R.string.phone),
				getString(R.string.phone_es), R.drawable.phone,
				R.array.phone));
		elems.add(new TwoItemElement(getString(R.string.time),
				getString(R.string.time_es), R.drawable.time, R.array.time));
		elems.add(new TwoItemElement(getString(R.string.date),
				getString(R.string.date_es), R.drawable.date, R.array.date));
		elems.add(new TwoItemElement(getString(R.string.chat),
				getString(R.string.chat_es), R.drawable.chat, R.array.chat));
		elems.add(new TwoItemElement(getString(R.string.shopping),
				getString(R.string.shopping_es), R.drawable.shopping,
				R.array.shopping));
		elems.add(new TwoItemElement(getString(R.string.airport),
				getString(R.string.airport_es), R.drawable.airport, R.array.airport));
		elems.add(new TwoItemElement(getString(R.string.help),
				getString(R.string.help_es), R.drawable.help, R.array.help));
		elems.add(new TwoItemElement(getString(R.string.directions),
				getString(R.string.directions_es), R.drawable.directions,
				R.array.directions));
		elems.add(new TwoItemElement(getString(R.string.weather),
				getString(R.string.weather_es), R.drawable.weather,
				R.array.weather));
		elems.add(new TwoItemElement(getString(R.string.health),
				getString(R.string.health_es), R.drawable.health, R.array.health));
		elems.add(new TwoItemElement(getString(R.string.numbers),
				getString(R.string.numbers_es), R.drawable.numbers, R.array.numbers));
		elems.add(new TwoItemElement(getString(R.string.internet),
				getString(R.string.internet_es), R.drawable.internet,
				R.array.internet));
		
		// Premium topics are appended after the free ones, so the free topics keep the same
		// positions in both versions.
		if (PurchaseManager.isPremiumVersion(getApplicationContext())){
			// Adding Premium topics
			elems.add(new TwoItemElement(getString(R.string.the_hotel),
					getString(R.string.the_hotel_es), R.drawable.the_hotel,
					R.array.the_hotel));
			elems.add(new TwoItemElement(getString(R.string.eating_out),
					getString(R.string.eating_out_es), R.drawable.eating_out,
					R.array.eating_out));
			elems.add(new TwoItemElement(getString(R.string.food),
					getString(R.string.food_es), R.drawable.food,
					R.array.food));
			elems.add(new TwoItemElement(getString(R.string.drinks),
					getString(R.string.drinks_es), R.drawable.drinks,
					R.array.drinks));
			elems.add(new TwoItemElement(getString(R.string.shapes),
					getString(R.string.shapes_es), R.drawable.shapes,
					R.array.shapes));
			elems.add(new TwoItemElement(getString(R.string.family),
					getString(R.string.family_es), R.drawable.family,
					R.array.family));
			elems.add(new TwoItemElement(getString(R.string.animals),
					getString(R.string.animals_es), R.drawable.animals,
					R.array.animals));
			elems.add(new TwoItemElement(getString(R.string.clothes),
					getString(R.string.clothes_es), R.drawable.clothes,
					R.array.clothes));
			elems.add(new TwoItemElement(getString(R.string.the_house),
					getString(R.string.the_house_es), R.drawable.the_house,
					R.array.the_house));
			elems.add(new TwoItemElement(getString(R.string.the_kitchen),
					getString(R.string.the_kitchen_es), R.drawable.kitchen,
					R.array.the_kitchen));
			elems.add(new TwoItemElement(getString(R.string.human_body),
					getString(R.string.human_body_es), R.drawable.human_body,
					R.array.human_body));
			elems.add(new TwoItemElement(getString(R.string.personality),
					getString(R.string.personality_es), R.drawable.personality, R.array.personality));
			elems.add(new TwoItemElement(getString(R.string.car),
					getString(R.string.car_es), R.drawable.car, R.array.car));
			elems.add(new TwoItemElement(getString(R.string.post_office),
					getString(R.string.post_office_es), R.drawable.post_office, R.array.post_office));
			elems.add(new TwoItemElement(getString(R.string.love_sex),
					getString(R.string.love_sex_es), R.drawable.love_sex, R.array.love_sex));
			elems.add(new TwoItemElement(getString(R.string.medical_terms),
					getString(R.string.medical_terms_es), R.drawable.medical_terms, R.array.medical_terms));
			elems.add(new TwoItemElement(getString(R.string.the_pharmacy),
					getString(R.string.the_pharmacy_es), R.drawable.the_pharmacy, R.array.the_pharmacy));
			elems.add(new TwoItemElement(getString(R.string.the_dentist),
					getString(R.string.the_dentist_es), R.drawable.the_dentist, R.array.the_dentist));
			elems.add(new TwoItemElement(getString(R.string.football),
					getString(R.string.football_es), R.drawable.football, R.array.football));
			// These last two entries pass true as an extra constructor flag, which reaches
			// CardsActivity as EXTRA_HAS_EXAMPLES through isHasExamples. Every other entry uses
			// the four-argument constructor.
			elems.add(new TwoItemElement(getString(R.string.question_words),
					getString(R.string.question_words_es), R.drawable.question_words, R.array.question_words, true));
			elems.add(new TwoItemElement(getString(R.string.prepositions),
					getString(R.string.prepositions_es), R.drawable.prepositions, R.array.prepositions, true));
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The premium version gets the layout without ads. Because this is a ListActivity, either
		// layout must contain the list view with the id android:id/list.
		if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
			setContentView(R.layout.list_no_ads);
		} else {
			setContentView(R.layout.list);
		}
		// The window background uses whatever resource id Util.getNextDrawableId returns. It is
		// set before the list is filled.
		int resId = Util.getNextDrawableId();
		getWindow().setBackgroundDrawableResource(resId);

		// Must run before the adapter is created, so the adapter starts with the full topic list.
		initList();

		arrayAdapter = new TwoItemArrayAdapter(this, R.layout.list_item,
				android.R.id.text1, elems, R.layout.list_item_topics);
		setListAdapter(arrayAdapter);
	}

	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// A null row view starts no CardsActivity. The superclass handler still runs in both
		// cases.
		if (v != null) {
			Intent i = new Intent(this, CardsActivity.class);

			// position maps directly into elems because the adapter wraps that list. For example,
			// position 0 is basic_expressions, and position 15 is the_hotel only in the premium
			// version.
			TwoItemElement e = elems.get(position);

			// CardsActivity reads these extras under the same Constants keys.
			i.putExtra(Constants.EXTRA_TOPIC_NAME, e.getTextTop());
			// Only the string-array resource id is passed, not the card contents.
			i.putExtra(Constants.EXTRA_RESOURCE_ID, e.getArrayResId());
			i.putExtra(Constants.EXTRA_HAS_EXAMPLES, e.isHasExamples());
			startActivity(i);
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Premium users get menu_pro. Any item id not handled in onOptionsItemSelected falls
		// through to the superclass.
		if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
			inflater.inflate(R.menu.menu_pro, menu);
		} else {
			inflater.inflate(R.menu.menu, menu);
		}
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled id returns true to mark the selection as consumed. Only unmatched ids take
		// the superclass result.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.about:
			Intent intent = new Intent(this, About.class);
			startActivity(intent);
			break;
		case R.id.feedback:
			Util.sendFeedbackEmail(this);
			break;
		case R.id.settings:
			Intent i = new Intent(this, Preferences.class);
			startActivity(i);
			break;
		case R.id.more_apps:
			// The store link comes from a string resource and opens through ACTION_VIEW in
			// whichever app handles that URI.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getText(R.string.android_market_link).toString()));
			startActivity(browserIntent);
			break;
		case R.id.get_more:
			// This only launches BillingActivity. No purchase handling happens here.
			Intent getMore = new Intent(this, BillingActivity.class);
			startActivity(getMore);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
}
