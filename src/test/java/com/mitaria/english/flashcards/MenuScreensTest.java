/*
 * Tests where each item of Main's options menu leads, the About screen, the settings a free user
 * sees, and how the voice setting reaches the speech engine. Menu clicks go through
 * ShadowActivity, and each started intent is checked by its target class or by its action and
 * data.
 */
package com.mitaria.english.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.mitaria.billing.BillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * The app's store page, which both the menu and the About screen open.
     */
    static final Uri STORE = Uri.parse("market://details?id=com.mitaria.english.flashcards");

    @Test
    public void eachMenuItemOfMainLeadsToItsScreenOrIntent() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // Takes out any intent Main started during setup, so each read below returns the intent
        // that the clicked item started.
        shadow.getNextStartedActivity();

        shadow.clickMenuItem(R.id.about);
        assertEquals(About.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.settings);
        assertEquals(Preferences.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.get_more);
        // For a free user, get_more leads to the purchase screen.
        assertEquals(BillingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.more_apps);
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(STORE, market.getData());

        shadow.clickMenuItem(R.id.feedback);
        Intent email = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The single recipient sits at index 0 of the array extra.
        assertEquals("feedback@mitaria.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(main.getString(R.string.feedback_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.feedback_email_contents), email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsVersionAndOpensStoreLink() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("v.1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        about.findViewById(R.id.android_market).performClick();
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(STORE, market.getData());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void freeSettingsScreenHasPositionAndVoice() {
        Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
        assertNotNull(prefs.findPreference("pref_save_cards_pos"));
        ListPreference voice = (ListPreference) prefs.findPreference("tts_locale");
        // The default voice is en-US, one of three choices.
        assertEquals("en-US", voice.getValue());
        assertEquals(3, voice.getEntryValues().length);
        // Absent for a free user; PurchaseTest shows that premium adds it.
        assertNull(prefs.findPreference("pref_disable_background"));
    }

    static Locale voiceOfNewCards(String setting) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("tts_locale", setting).commit();
        // Calls onInit with SUCCESS directly, as the engine would once it has started, so the
        // screen applies the voice setting now.
        FlashcardsTest.cards("Time", R.array.time, false).onInit(TextToSpeech.SUCCESS);
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage();
    }

    @Test
    public void voiceSettingReachesTheSpeechEngine() {
        // The en-UK setting reaches the engine as language eng with country GB.
        assertEquals(new Locale("eng", "GB"), voiceOfNewCards("en-UK"));
        // An unknown value falls back to the same locale as the default setting.
        assertEquals(new Locale("eng", "US"), voiceOfNewCards("xx-XX"));
    }
}
