/*
 * Robolectric tests of the dictionary screen. The screen builds its lists in background work, so
 * each helper keeps running the main looper until the adapter object changes, then reads the rows
 * as TwoItemElement. The tests cover reaching the screen with premium from Main, Spanish search
 * that ignores accents, the English direction chosen through the spinner, the voice and background
 * settings, and two searches started back to back. Most tests open Dictionary directly, without
 * buying.
 */
package com.mitaria.dict.enes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.mitaria.billing.BillingService;
import com.mitaria.billing.PurchaseTest;
import com.mitaria.english.flashcards.Main;
import com.mitaria.english.flashcards.R;
import com.mitaria.utils.TwoItemElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    /**
     * Resets the static paid flag that buyPremium turns on in the first test.
     */
    @After
    public void unpaid() {
        BillingService.setPurchasesPaid(false);
    }

    /** Runs the main looper until the background work has replaced the shown list. */
    static void waitForNewList(Dictionary dict, ListAdapter before) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all. The list is built
        // off the main thread and only its result is posted, so one idle call can return before
        // that result arrives.
        for (int i = 0; i < 500 && dict.getListAdapter() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Compares the adapter objects, so a new adapter holding the same rows still counts as a
        // change; if nothing was replaced in time, the test fails here.
        assertNotEquals(before, dict.getListAdapter());
    }

    static Dictionary open() throws InterruptedException {
        Dictionary dict = Robolectric.buildActivity(Dictionary.class).setup().get();
        waitForNewList(dict, null);
        return dict;
    }

    static void type(Dictionary dict, String query) throws InterruptedException {
        ListAdapter before = dict.getListAdapter();
        ((EditText) dict.findViewById(R.id.edit_text_search)).setText(query);
        // Advances the looper clock by TIME_START_SEARCH, the delay between typing and the start
        // of the search; idling for less would leave the old list showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.TIME_START_SEARCH));
        waitForNewList(dict, before);
    }

    static TwoItemElement row(Dictionary dict, int position) {
        return (TwoItemElement) dict.getListAdapter().getItem(position);
    }

    static String tapAndListen(Dictionary dict, int position) {
        ListView list = dict.getListView();
        // getView builds a row so that performItemClick has a view to hand to the listener; the
        // position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void premiumUserLooksUpSpanishWordsFromMain() throws InterruptedException {
        PurchaseTest.buyPremium();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.button_dictionary).performClick();
        Dictionary dict = Robolectric.buildActivity(Dictionary.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        waitForNewList(dict, null);

        assertEquals(36, dict.getListAdapter().getCount());
        assertEquals("agua", row(dict, 0).getTextTop());
        for (int i = 1; i < 36; i++) {
            // When every adjacent pair is in order, the whole list of 36 is sorted by compareTo.
            assertTrue(row(dict, i - 1).compareTo(row(dict, i)) <= 0);
        }

        type(dict, "canción");
        assertEquals(1, dict.getListAdapter().getCount());
        assertEquals("canción", row(dict, 0).getTextTop());
        // With the default voice, tapping a Spanish row speaks its English side; the voice test
        // below shows that the Spanish voice speaks the Spanish side instead.
        assertEquals("song", tapAndListen(dict, 0));
    }

    @Test
    public void spanishSearchIgnoresAccentsAndEmptyQueryShowsAll() throws InterruptedException {
        Dictionary dict = open();
        // A query without the accent still finds árbol.
        type(dict, "arbol");
        assertEquals("árbol", row(dict, 0).getTextTop());
        type(dict, "niño");
        assertEquals(1, dict.getListAdapter().getCount());
        assertEquals("child", row(dict, 0).getTextBottom());
        // An empty query brings back all 36 rows.
        type(dict, "");
        assertEquals(36, dict.getListAdapter().getCount());
    }

    @Test
    public void englishDirectionListsAndFiltersEnglishWords() throws InterruptedException {
        Dictionary dict = open();
        ListAdapter before = dict.getListAdapter();
        ((Spinner) dict.findViewById(R.id.spinner)).setSelection(1);
        waitForNewList(dict, before);
        assertEquals(36, dict.getListAdapter().getCount());
        assertEquals("apple", row(dict, 0).getTextTop());

        type(dict, "fa");
        // fa matches by prefix and gives exactly fast and father, in that order.
        assertEquals(2, dict.getListAdapter().getCount());
        assertEquals("fast", row(dict, 0).getTextTop());
        assertEquals("father", row(dict, 1).getTextTop());
        assertEquals("father", tapAndListen(dict, 1));
    }

    @Test
    public void spanishVoiceSpeaksSpanishSideAndBackgroundFollowsSetting() throws InterruptedException {
        Dictionary withBackground = open();
        assertEquals(R.drawable.background_adv_dict,
                shadowOf(shadowOf(withBackground.getWindow()).getBackgroundDrawable()).getCreatedFromResId());

        // These settings go to the application-wide preferences and are read by screens created
        // afterwards; the screen opened above keeps its background.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("tts_locale", "es-ES").putBoolean("pref_disable_background", true).commit();
        Dictionary dict = open();
        // With the background disabled, the window has no drawable at all.
        assertNull(shadowOf(dict.getWindow()).getBackgroundDrawable());
        type(dict, "perro");
        assertEquals("perro", tapAndListen(dict, 0));
    }

    @Test
    public void overlappingSearchesLeaveNoDialogShowing() throws InterruptedException {
        Dictionary dict = open();
        // The second search starts before the first has finished.
        dict.search("pe");
        dict.search("perro");
        // Waits, up to about five seconds, until the later search's single row is shown and no
        // dialog is still showing, since either search may finish first.
        for (int i = 0; i < 500 && (dict.getListAdapter().getCount() != 1
                || ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        assertEquals(1, dict.getListAdapter().getCount());
    }
}
