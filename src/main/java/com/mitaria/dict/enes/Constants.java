/*
 * Shared settings for the dictionary: locale names as stored in preferences with their Locale
 * objects, the TTS check request code, and the search delay in milliseconds.
 */
package com.mitaria.dict.enes;

import java.util.Locale;

public class Constants {
    public static final String LOCALE_NAME_EN_US = "en-US";
    public static final String LOCALE_NAME_ES_ES = "es-ES";
    public static final String LOCALE_NAME_EN_UK = "en-UK";
    public static final String DEFAULT_LOCALE_NAME = LOCALE_NAME_EN_US;

    public static final Locale US_LOCALE = new Locale("eng", "US");
    public static final Locale UK_LOCALE = new Locale("eng", "GB");
    public static final Locale ES_LOCALE = new Locale("es", "ES");

    public static final Locale DEFAULT_LOCALE = US_LOCALE;

    public static final Locale COLLATOR_LOCALE = ES_LOCALE;

    /**
     * Escaped pipe, so a regex split treats | as a literal character and not as alternation.
     */
    public static final String LIST_SEPARATOR = "\\|";

    public static final int TTS_DATA_CHECK_CODE = 1;

    /**
     * Milliseconds the search box must stay unchanged before a search runs.
     */
    public static final int TIME_START_SEARCH = 800;
}
