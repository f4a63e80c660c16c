/*
 * Robolectric tests that walk the purchase screen as a user would: Main's More button, the buy and
 * no-thanks buttons, and what premium unlocks afterwards. BillingService answers every purchase
 * unpaid unless a test turns paid on. openBilling and buyPremium are static so that other test
 * classes can reach the premium state the same way.
 */
package com.mitaria.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;

import com.mitaria.english.flashcards.Main;
import com.mitaria.english.flashcards.Preferences;
import com.mitaria.english.flashcards.R;
import com.mitaria.english.flashcards.TopicsList;
import com.mitaria.utils.TwoItemElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The paid flag is static and outlives each test. Without this reset, a test that bought
     * premium would make the purchases in later tests succeed, including tests in DictionaryTest.
     */
    @After
    public void unpaid() {
        BillingService.setPurchasesPaid(false);
    }

    /** Main's More button opens the purchase screen, as a new user would reach it. */
    static BillingActivity openBilling() {
        // setup runs create, start and resume, so Main's layout and buttons exist before the
        // click.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.button_more).performClick();
        // The click only records the intent. Building BillingActivity from that intent is what
        // actually opens the screen under test.
        return Robolectric.buildActivity(BillingActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    /** Reaches premium through the purchase, with the stand-in set to paid by the test. */
    public static void buyPremium() {
        BillingActivity billing = openBilling();
        // Must come before the click, because requestPurchase reads the flag at the moment it is
        // called.
        BillingService.setPurchasesPaid(true);
        billing.findViewById(R.id.button_pro).performClick();
        // Runs the Runnables queued on the main looper, where the observer callbacks run; without
        // this step the purchase report would not yet have reached the screen.
        shadowOf(billing.getMainLooper()).idle();
        assertTrue(billing.isFinishing());
    }

    @Test
    public void billingSupportEnablesButtonsAndRestoresOnce() {
        BillingActivity billing = openBilling();
        assertTrue(billing.findViewById(R.id.button_pro).isEnabled());
        assertTrue(billing.findViewById(R.id.button_no_thanks).isEnabled());
        // APP_INITIALIZED lives in the activity's own preferences, not the default ones, so the
        // test reads it through getPreferences(0).
        assertTrue(billing.getPreferences(0).getBoolean("APP_INITIALIZED", false));
    }

    @Test
    public void unpaidBuyLeavesPremiumOff() {
        BillingActivity billing = openBilling();
        // Paid is off, so the service answers RESULT_USER_CANCELED and sends no purchase state.
        billing.findViewById(R.id.button_pro).performClick();
        shadowOf(billing.getMainLooper()).idle();
        assertFalse(PurchaseManager.isPremiumVersion(billing));
        // After a cancelled purchase the screen stays open.
        assertFalse(billing.isFinishing());
    }

    @Test
    public void paidBuyTurnsPremiumOnAndThanks() {
        buyPremium();
        assertEquals("¡Gracias por tu compra!", ShadowToast.getTextOfLatestToast());
        // A Main that is only built, without setup, is enough here, because it only serves as the
        // Context for the shared preferences.
        assertTrue(PurchaseManager.isPremiumVersion(Robolectric.buildActivity(Main.class).get()));
    }

    @Test
    public void noThanksFinishes() {
        BillingActivity billing = openBilling();
        billing.findViewById(R.id.button_no_thanks).performClick();
        assertTrue(billing.isFinishing());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void premiumReachesEveryScreenCreatedAfterThePurchase() {
        buyPremium();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_dictionary).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button_more).getVisibility());
        // RoboMenu lets the test call onCreateOptionsMenu directly and look up items by id.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.about));
        assertNull(menu.findItem(R.id.get_more));

        TopicsList topics = Robolectric.buildActivity(TopicsList.class).setup().get();
        // Premium shows 36 topics, against the 15 a free user sees in FlashcardsTest; the last
        // topic has examples.
        assertEquals(36, topics.getListView().getAdapter().getCount());
        assertTrue(((TwoItemElement) topics.getListView().getAdapter().getItem(35)).isHasExamples());

        Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
        // The background setting appears only with premium; MenuScreensTest checks that it is
        // absent for a free user.
        assertNotNull(prefs.findPreference("pref_disable_background"));
    }
}
