/*
 * Static helpers that the screens share. The only shared state is the index that cycles through
 * the card backgrounds, and it is guarded by the class lock.
 */
package com.mitaria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.mitaria.english.flashcards.R;

import java.text.Normalizer;

/**
 * Helpers shared by the screens: window backgrounds, dialogs, feedback mail and accent removal.
 */
public class Util {
	private static final int[] CARD_DRAWABLES = { R.drawable.card0, R.drawable.card1,
			R.drawable.card2, R.drawable.card3 };
	private static int sNextDrawable = 0;

	/**
	 * Returns the window backgrounds card0..card3 in turn, one per call.
	 */
	public static synchronized int getNextDrawableId() {
		int id = CARD_DRAWABLES[sNextDrawable];
		// With four entries the index runs 0, 1, 2, 3 and then (3+1)%4 = 0. Because the index is
		// static, the cycle is shared by every caller.
		sNextDrawable = (sNextDrawable + 1) % CARD_DRAWABLES.length;
		return id;
	}

	public static void showInfoDialog(Activity activity, int messageId) {
		// A null listener makes OK simply dismiss the dialog.
		new AlertDialog.Builder(activity).setMessage(messageId)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void sendFeedbackEmail(Activity activity) {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		// EXTRA_EMAIL must be a String array, even when there is only one address.
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { activity.getString(R.string.feedback_email) });
		email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_email_subject));
		email.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.feedback_email_contents));
		// Throws ActivityNotFoundException if no installed app handles the send intent.
		activity.startActivity(email);
	}

	/**
	 * For example "canción" gives "cancion" and "niño" gives "nino".
	 */
	public static String removeAccents(String text) {
		// NFD splits each accented letter into its base letter followed by combining marks, and
		// the regex deletes runs of those marks. For example, á becomes a followed by U+0301, and
		// only the a is left.
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
