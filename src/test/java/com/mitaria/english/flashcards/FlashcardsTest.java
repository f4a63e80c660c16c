/*
 * Robolectric tests of the free flashcard flow: the topics list reached from Main, card navigation
 * and speech, the saved card position, a list screen built on AbstractTtsListActivity, and the
 * text-to-speech voice data check. Shared helpers open screens from explicit intents and read what
 * the most recent TextToSpeech engine spoke. MenuScreensTest reuses the cards helper.
 */
package com.mitaria.english.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaria.utils.TwoItemArrayAdapter;
import com.mitaria.utils.TwoItemElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class FlashcardsTest {

    /** A list screen as a subclass would write it: rows from an a|b array. */
    public static class WordsList extends AbstractTtsListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Splits each entry of the greetings array into a top and a bottom text in elems; this
            // has to happen before the adapter is built from elems.
            setTwoItemElementListFromArray(R.array.greetings);
            arrayAdapter = new TwoItemArrayAdapter(this, R.layout.list_item_topics, android.R.id.text1, elems,
                    R.layout.list_item_topics);
            setListAdapter(arrayAdapter);
        }
    }

    static void tap(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        // Passes the adapter's own item id, whereas DictionaryTest's tap helper passes the
        // position as the id.
        list.performItemClick(row, position, adapter.getItemId(position));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String lastSpoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /** Answers the activity's voice data check with a pass, and returns the engine it replaced. */
    static TextToSpeech passVoiceCheck(android.app.Activity a) {
        // The current engine is read before the result is delivered, because handling a pass
        // creates a new engine that then becomes the last instance.
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The activity started a voice data check for a result during setup; that intent is fed
        // back as the request being answered.
        Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
        // CHECK_VOICE_DATA_PASS reports that the voice data are installed.
        shadowOf(a).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        return first;
    }

    static CardsActivity cards(String topic, int arrayId, boolean examples) {
        // Puts the same extras that TopicsList sends, so a test can open any topic's cards without
        // going through the list.
        Intent i = new Intent().putExtra(Constants.EXTRA_TOPIC_NAME, topic)
                .putExtra(Constants.EXTRA_RESOURCE_ID, arrayId).putExtra(Constants.EXTRA_HAS_EXAMPLES, examples);
        return Robolectric.buildActivity(CardsActivity.class, i).setup().get();
    }

    @Test
    public void freeUserOpensFreeTopicsFromMainAndATopicOpensItsCards() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.button_flashcards).performClick();
        Intent toList = shadowOf(main).getNextStartedActivity();
        TopicsList topics = Robolectric.buildActivity(TopicsList.class, toList).setup().get();

        ListView list = topics.getListView();
        // A free user sees 15 topics.
        assertEquals(15, list.getAdapter().getCount());
        TwoItemElement first = (TwoItemElement) list.getAdapter().getItem(0);
        assertEquals("Basic expressions", first.getTextTop());
        // The top text is English and the bottom text is its Spanish translation.
        assertEquals("Expresiones básicas", first.getTextBottom());
        assertEquals("Internet", ((TwoItemElement) list.getAdapter().getItem(14)).getTextTop());

        tap(list, 1);
        Intent toCards = shadowOf(topics).getNextStartedActivity();
        assertEquals(CardsActivity.class.getName(), toCards.getComponent().getClassName());
        assertEquals("Greetings", toCards.getStringExtra(Constants.EXTRA_TOPIC_NAME));
        assertEquals(R.array.greetings, toCards.getIntExtra(Constants.EXTRA_RESOURCE_ID, 0));
        // The default of true makes this assert prove that the extra was sent as false, not left
        // out.
        assertFalse(toCards.getBooleanExtra(Constants.EXTRA_HAS_EXAMPLES, true));

        CardsActivity cards = Robolectric.buildActivity(CardsActivity.class, toCards).setup().get();
        assertEquals("1/4", text(cards, R.id.text_nav_current_step));
        // As the asserts show, card_name_spa holds the English word and card_name_eng holds the
        // Spanish one.
        assertEquals("Hello", text(cards, R.id.card_name_spa));
        assertEquals("Hola", text(cards, R.id.card_name_eng));
        cards.findViewById(R.id.button_play_ex_spanish).performClick();
        // For a topic without examples, play speaks the English word.
        assertEquals("Hello", lastSpoken());
    }

    @Test
    public void cardsNavigateBetweenFirstAndLastCard() {
        CardsActivity cards = cards("Numbers", R.array.numbers, false);
        assertEquals("1/4", text(cards, R.id.text_nav_current_step));
        assertEquals("One", text(cards, R.id.card_name_spa));
        assertEquals("Uno", text(cards, R.id.card_name_eng));
        // On the first card prev is INVISIBLE rather than GONE, so it still keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, cards.findViewById(R.id.button_nav_prev).getVisibility());
        // For a topic without examples, the example view is removed from the layout entirely.
        assertEquals(View.GONE, cards.findViewById(R.id.card_ex_spanish).getVisibility());

        cards.findViewById(R.id.button_nav_next).performClick();
        assertEquals("2/4", text(cards, R.id.text_nav_current_step));
        assertEquals("Two", text(cards, R.id.card_name_spa));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.button_nav_prev).getVisibility());

        cards.findViewById(R.id.button_nav_next).performClick();
        cards.findViewById(R.id.button_nav_next).performClick();
        assertEquals("4/4", text(cards, R.id.text_nav_current_step));
        // On the last card, 4 of 4, next is hidden the same way prev is on the first.
        assertEquals(View.INVISIBLE, cards.findViewById(R.id.button_nav_next).getVisibility());

        cards.findViewById(R.id.button_nav_prev).performClick();
        assertEquals("3/4", text(cards, R.id.text_nav_current_step));
    }

    @Test
    public void playSpeaksTheEnglishExampleForTopicsWithExamples() {
        CardsActivity cards = cards("Question words", R.array.question_words, true);
        assertEquals("What", text(cards, R.id.card_name_spa));
        // With examples, card_ex_eng shows the Spanish example while play speaks the English one.
        assertEquals("¿Qué es esto?", text(cards, R.id.card_ex_eng));
        cards.findViewById(R.id.button_play_ex_spanish).performClick();
        assertEquals("What is this?", lastSpoken());
    }

    @Test
    public void stepIsRestoredOnReopeningUnlessTheSettingIsOff() {
        // No EXTRA_HAS_EXAMPLES is sent here, and the position is still saved without it.
        ActivityController<CardsActivity> c = Robolectric.buildActivity(CardsActivity.class,
                new Intent().putExtra(Constants.EXTRA_TOPIC_NAME, "Food").putExtra(Constants.EXTRA_RESOURCE_ID, R.array.food))
                .setup();
        c.get().findViewById(R.id.button_nav_next).performClick();
        // After the screen is paused, stopped and destroyed, a new screen for the same topic opens
        // on the saved step, 2 of 3.
        c.pause().stop().destroy();
        assertEquals("2/3", text(cards("Food", R.array.food, false), R.id.text_nav_current_step));

        PreferenceManager.getDefaultSharedPreferences(c.get()).edit().putBoolean("pref_save_cards_pos", false).commit();
        // With the setting off, the saved step is ignored and the topic starts again at 1 of 3.
        assertEquals("1/3", text(cards("Food", R.array.food, false), R.id.text_nav_current_step));
    }

    @Test
    public void listBaseFillsRowsFromArrayAndSpeaksTheTappedTopText() {
        WordsList words = Robolectric.buildActivity(WordsList.class).setup().get();
        ListView list = words.getListView();
        assertEquals(4, list.getAdapter().getCount());
        TwoItemElement second = (TwoItemElement) list.getAdapter().getItem(1);
        assertEquals("Good morning", second.getTextTop());
        assertEquals("Buenos días", second.getTextBottom());
        tap(list, 1);
        assertEquals("Good morning", lastSpoken());
    }

    @Test
    public void passedVoiceCheckReleasesTheFirstEngineAndTheNewOneSpeaks() {
        CardsActivity cards = cards("Numbers", R.array.numbers, false);
        // Once the check passes, the engine created with the screen is shut down and replaced.
        assertTrue(shadowOf(passVoiceCheck(cards)).isShutdown());
        cards.findViewById(R.id.button_play_ex_spanish).performClick();
        // The replacement engine is the one that speaks; One is the English word on the first
        // card.
        assertEquals("One", lastSpoken());

        WordsList words = Robolectric.buildActivity(WordsList.class).setup().get();
        // The list base class releases and replaces its engine in the same way.
        assertTrue(shadowOf(passVoiceCheck(words)).isShutdown());
        tap(words.getListView(), 0);
        assertEquals("Hello", lastSpoken());
    }
}
