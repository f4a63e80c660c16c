/*
 * Checks Main after a fresh install: the flashcards and More buttons are shown, the dictionary
 * button is hidden, and a welcome dialog appears on the first launch only. The second Main is
 * built within the same test and shares the first one's preferences, so it sees that the welcome
 * was already shown.
 */
package com.mitaria.english.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void freshInstallShowsFlashcardsAndMoreAndWelcomesOnce() {
        ActivityController<Main> first = Robolectric.buildActivity(Main.class).setup();
        Main main = first.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_flashcards).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_more).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button_dictionary).getVisibility());
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.dismiss();
        first.destroy();

        // Clears the recorded dialogs, so getLatestDialog can report only what the second Main
        // shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(Main.class).setup();
        // The second launch shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
