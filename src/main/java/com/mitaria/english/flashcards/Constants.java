/*
 * Shared keys and values: intent extra names, the per-topic position preference prefix, TTS locale
 * names and locales, the TTS check request code and the list entry separator.
 */
package com.mitaria.english.flashcards;

import java.util.Locale;

public class Constants {
	public static final String EXTRA_TOPIC_NAME = "EXTRA_TOPIC_NAME";
	public static final String EXTRA_RESOURCE_ID = "EXTRA_RESOURCE_ID";
	public static final String EXTRA_HAS_EXAMPLES = "EXTRA_HAS_EXAMPLES";
	public static final String PREF_TOPIC_PREFIX = "topic_pos_";
	public static final String LOCALE_NAME_EN_US = "en-US";
	public static final String LOCALE_NAME_EN_UK = "en-UK";
	public static final String DEFAULT_LOCALE_NAME = "en-US";
	
	public static final Locale US_LOCALE = new Locale(Locale.ENGLISH.getISO3Language(), Locale.US.getCountry());
	public static final Locale UK_LOCALE = new Locale(Locale.ENGLISH.getISO3Language(), Locale.UK.getCountry());
	public static final Locale DEFAULT_LOCALE = US_LOCALE;
	public static final int TTS_DATA_CHECK_CODE = 1;
	
	/**
	 * A regex, because String.split takes one. It matches a literal bar, while a bare "|" would
	 * split between every character.
	 */
	public static final String LIST_SEPARATOR = "\\|";
	
	public static final Locale COLLATOR_LOCALE = new Locale("spa", "ESP");
}
