/*
 * Offers a two-way English/Spanish word list with text-to-speech. On the spinner's first
 * selection, a background task reads every row from the database into two static lists:
 * English-first in cursor order, and Spanish-first with an accent-free key, sorted. Each text
 * change reschedules a delayed Runnable on the main-thread Handler. When it fires, it submits a
 * SearchTask to a single-thread executor, which posts back to the main thread so that an AsyncTask
 * can filter the list chosen by the spinner and install a new adapter. Tapping a row speaks the
 * word whose language matches the TTS locale preference.
 */
package com.mitaria.dict.enes;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mitaria.dict.enes.db.DBAdapter;
import com.mitaria.dict.enes.db.DBConstants;
import com.mitaria.english.flashcards.About;
import com.mitaria.english.flashcards.Preferences;
import com.mitaria.english.flashcards.R;
import com.mitaria.utils.TwoItemArrayAdapter;
import com.mitaria.utils.TwoItemElement;
import com.mitaria.utils.TwoItemElementNoAcc;
import com.mitaria.utils.Util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class Dictionary extends ListActivity implements TextToSpeech.OnInitListener {
    private static final String TAG = "Dictionary";

    private static SharedPreferences sharedPrefs;
    private static String prefLocale;

    private static EditText searchBox;
    private static Spinner spinnerDict;

    /**
     * The lists are static, so they outlive the activity instance, and getDbTask skips the
     * database when both already hold entries.
     */
    private static List<TwoItemElement> elemsEng = new LinkedList<TwoItemElement>();
    // To go from Spanish to English
    private static List<TwoItemElement> elemsOther = new LinkedList<TwoItemElement>();
    /**
     * The rows on screen: either the whole current list itself or a filtered copy of it;
     * onListItemClick indexes into it by position.
     */
    private static List<TwoItemElement> elemsFilter = null;
    private static TwoItemArrayAdapter arrayAdapter;

    private static String dictEngEsp;
    private static String dictOtherEng;
    private static String[] dicts;

    /**
     * Once true, spinner changes filter in memory instead of reading the database.
     */
    private static boolean listLoadedFromDB = false;

    private ProgressDialog mProgdialog;

    private static DBAdapter db;
    AsyncTask<Void, Void, Void> mTaskDb = null;
    AsyncTask<Void, Void, Void> mTaskList = null;

    private TextToSpeech mTts;

    // Background thread running the searches
    private static ExecutorService searchThread;
    /**
     * Future of the last submitted search, kept so the next update can cancel it.
     */
    private static Future<?> searchPending;

    private static Runnable updateTask;
    private static Handler guiThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (!sharedPrefs.getBoolean("pref_disable_background", false)) {
            getWindow().setBackgroundDrawableResource(R.drawable.background_adv_dict);
        }

        setContentView(R.layout.dictionnary);

        // The stored name picks both the TTS language in getLocaleFromPrefs and which column
        // onListItemClick speaks.
        prefLocale = sharedPrefs.getString("tts_locale", Constants.DEFAULT_LOCALE_NAME);

        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The result comes back in onActivityResult under TTS_DATA_CHECK_CODE.
        startActivityForResult(checkIntent, Constants.TTS_DATA_CHECK_CODE);

        mTts = new TextToSpeech(this, this);

        db = new DBAdapter(this);
        db.open();

        searchBox = (EditText) findViewById(R.id.edit_text_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts the delay, so typing "cas" quickly runs a single search
                // for "cas" once 800 ms pass with no change.
                queueUpdate(Constants.TIME_START_SEARCH);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dictEngEsp = getString(R.string.dict_eng_spa);
        dictOtherEng = getString(R.string.dict_spa_eng);

        // Position 0 is Spanish to English and position 1 is English to Spanish; spinner positions
        // index this array.
        dicts = new String[] { dictOtherEng, dictEngEsp };

        spinnerDict = (Spinner) findViewById(R.id.spinner);

        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dicts);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        spinnerDict.setAdapter(adapterSpinner);

        // Set default
        spinnerDict.setSelection(0);

        spinnerDict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String text = searchBox.getText().toString();

                // Until the database load has finished, any selection, including the first one,
                // starts the load; after that, a change of direction refilters the current search
                // text.
                if (listLoadedFromDB == false) {
                    updateListFromDb();
                } else {
                    updateListFromList(text.toLowerCase());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        initThreading();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Each row holds the word in both languages, and the side spoken is the one in the TTS
        // locale's language. Example: in Spanish-to-English mode the top is Spanish, so with
        // "en-US" the bottom (English) is spoken, and with "es-ES" the top.
        if (v != null && prefLocale != null) {

            if (dicts[spinnerDict.getSelectedItemPosition()].equals(dictOtherEng)) {
                if (prefLocale.startsWith("en")) {
                    speak(elemsFilter.get(position).getTextBottom());
                } else {
                    speak(elemsFilter.get(position).getTextTop());
                }
            } else {
                if (prefLocale.startsWith("en")) {
                    speak(elemsFilter.get(position).getTextTop());
                } else {
                    speak(elemsFilter.get(position).getTextBottom());
                }
            }
        }
    }

    @Override
    public void onDestroy() {

        // The dialog is dismissed while the window still exists.
        if (mProgdialog != null && mProgdialog.isShowing())
            mProgdialog.dismiss();

        db.close();

        if (mTaskDb != null && mTaskDb.getStatus() != AsyncTask.Status.FINISHED) {
            mTaskDb.cancel(true);
        }

        // shutdownNow interrupts a running search, and any later submit is rejected, which
        // updateTask catches.
        searchThread.shutdownNow();

        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }

        super.onDestroy();
    }

    /**
     * Removing the pending update first means at most one update is waiting, and it always runs
     * delayMillis after the latest call.
     */
    private void queueUpdate(long delayMillis) {
        guiThread.removeCallbacks(updateTask);
        guiThread.postDelayed(updateTask, delayMillis);
    }

    private void initThreading() {

        guiThread = new Handler();
        // A single thread runs submitted searches one at a time, in submission order.
        searchThread = Executors.newSingleThreadExecutor();

        updateTask = new Runnable() {
            @Override
            public void run() {

                // Cancel previous update in case it's taking too long
                if (searchPending != null) {
                    // cancel(true) interrupts the search if it is running; if it has not started,
                    // it never runs.
                    searchPending.cancel(true);
                }

                try {
                    String text = searchBox.getText().toString();
                    // The text is read on the main thread when the delay expires, so the search
                    // uses the box contents at that moment.
                    Runnable searchTask = new SearchTask(Dictionary.this, text);
                    searchPending = searchThread.submit(searchTask);
                } catch (RejectedExecutionException e) {
                    // We've already shutdown the search thread
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Search for a matching word
     */
    public void search(final String text) {
        // Runs on the executor thread. The list update is posted to the main thread, where the
        // AsyncTask is created and executed.
        try {
            // post to gui thread
            guiThread.post(new Runnable() {
                @Override
                public void run() {
                    // The query is lowercased, but entries are compared as stored, so matching is
                    // case-sensitive toward the entry text.
                    updateListFromList(text.toLowerCase());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateListFromDb() {
        mTaskDb = getDbTask();
        mTaskDb.execute();
    }

    public void updateListFromList(String text) {
        mTaskList = getListTask(text);
        mTaskList.execute();
    }

    /**
     * Filters the current direction's list into elemsFilter in the background, then shows it
     * behind a progress dialog.
     */
    private AsyncTask<Void, Void, Void> getListTask(final String text) {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // A search still running leaves its dialog in mProgdialog. It goes before the field
                // is overwritten.
                if (mProgdialog != null && mProgdialog.isShowing())
                    mProgdialog.dismiss();
                mProgdialog = ProgressDialog.show(Dictionary.this, null, getString(R.string.searching), true, false);
            }

            @Override
            protected Void doInBackground(Void... params) {

                // The spinner position at run time decides which list is searched.
                String dictType = dicts[spinnerDict.getSelectedItemPosition()];

                List<TwoItemElement> currentList;

                if (dictType.equals(dictOtherEng)) {
                    currentList = elemsOther;
                } else {
                    currentList = elemsEng;
                }

                // Empty text shows the whole list by reference, with no copy; otherwise a new list
                // keeps the entries whose key contains the query anywhere, so "cat" matches both
                // "cat" and "scatter".
                if (!text.equals("")) {
                    elemsFilter = new LinkedList<TwoItemElement>();

                    String comp;
                    // Spanish queries pass through the same accent removal as the stored keys, so
                    // both sides are compared in the same form.
                    String query = dictType.equals(dictOtherEng) ? Util.removeAccents(text) : text;
                    for (TwoItemElement item : currentList) {
                        // The cast holds because getDbTask adds only TwoItemElementNoAcc to
                        // elemsOther. Spanish entries and the query are both compared without
                        // accents.
                        if (dictType.equals(dictOtherEng)) {
                            comp = ((TwoItemElementNoAcc) item).getAuxTextNoAccents();
                        } else {
                            comp = item.getTextTop();
                        }

                        if (comp.contains(query)) {
                            elemsFilter.add(item);
                        }
                    }
                } else {
                    elemsFilter = currentList;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {

                // A new adapter is built on each run from whichever list elemsFilter now holds.
                arrayAdapter = new TwoItemArrayAdapter(Dictionary.this, R.layout.list_item, android.R.id.text2, elemsFilter);

                setListAdapter(arrayAdapter);

                mProgdialog.dismiss();
            }
        };
    }

    /**
     * Fills both static lists from the database once, then shows the list for the current
     * direction and marks the load as done.
     */
    private AsyncTask<Void, Void, Void> getDbTask() {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                mProgdialog = ProgressDialog.show(Dictionary.this, null, getString(R.string.loading_wait), true, false);
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Both lists are filled together, so non-empty lists mean an earlier load has
                // completed. An empty table leaves them empty, and the next call queries again.
                if (elemsEng.size() > 0 && elemsOther.size() > 0) {
                    System.out.println("No need to reload lists form DB :)");
                } else {
                    Cursor c = db.getAllEngWords();
                    try {

                        if (c.moveToFirst()) {

                            do {
                                String eng = c.getString(c.getColumnIndex(DBConstants.COLUMN_ENG));
                                String es = c.getString(c.getColumnIndex(DBConstants.COLUMN_ES));

                                TwoItemElement wordEngEs = new TwoItemElement();
                                wordEngEs.setTextTop(eng);
                                wordEngEs.setTextBottom(es);
                                elemsEng.add(wordEngEs);

                                TwoItemElementNoAcc wordEsEng = new TwoItemElementNoAcc();
                                wordEsEng.setTextTop(es);
                                wordEsEng.setTextBottom(eng);
                                // The accent-free copy of the Spanish text is the key that
                                // getListTask matches Spanish-to-English queries against.
                                wordEsEng.setAuxTextNoAccents(Util.removeAccents(es));

                                elemsOther.add(wordEsEng);

                            } while (c.moveToNext());

                            // Only the Spanish-first list is sorted, using its elements' natural
                            // ordering; the English-first list keeps cursor order.
                            Collections.sort(elemsOther);
                        }
                    } finally {
                        // The cursor is closed even if reading a row throws.
                        c.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {

                String dictType = dicts[spinnerDict.getSelectedItemPosition()];
                List<TwoItemElement> currentList;

                if (dictType.equals(dictOtherEng)) {
                    currentList = elemsOther;
                } else {
                    currentList = elemsEng;
                }

                // Starts with no filter, so rows line up with positions in the full list.
                elemsFilter = currentList;

                arrayAdapter = new TwoItemArrayAdapter(Dictionary.this, R.layout.list_item, android.R.id.text2, currentList);

                setListAdapter(arrayAdapter);

                mProgdialog.dismiss();

                // Set last, after the adapter is in place, so later spinner changes go through
                // updateListFromList.
                listLoadedFromDB = true;
            }

        };
    }

    // --------------------------------------------------------
    // Menu related methods
    // --------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_pro, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;

        switch (item.getItemId()) {
        case R.id.settings:
            i = new Intent(this, Preferences.class);
            startActivity(i);
            return true;
        case R.id.about:
            i = new Intent(this, About.class);
            startActivity(i);
            return true;
        case R.id.feedback:
            Util.sendFeedbackEmail(this);
            return true;
        case R.id.more_apps:

            // Opens the store link held in resources with whatever app handles ACTION_VIEW for
            // that URI.
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(getText(R.string.android_market_link).toString()));

            startActivity(i);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.TTS_DATA_CHECK_CODE) {

            // If the voice data passes, the engine from onCreate is released and recreated.
            // Otherwise the data install screen is opened.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // Initialize the mTts object
                mTts.shutdown();
                // The new engine reports to onInit again, where the language from preferences is
                // applied.
                mTts = new TextToSpeech(this, this);
            } else {
                // Data may be missing on the device, so install it
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // A missing or unsupported language is only logged; speak still sends text to the
            // engine later.
            int result = mTts.setLanguage(getLocaleFromPrefs());
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(TAG, "Language is not available.");
            }
        } else {
            Log.e(TAG, "Could not initialize TextToSpeech.");
        }
    }

    /**
     * Speaks the string using the default mTts.
     * @param text The string of text to be spoken.
     */
    protected final void speak(String text) {
        // QUEUE_FLUSH drops anything queued or being spoken, so tapping another row cuts off the
        // previous word.
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Maps the stored preference string to a Locale; a value matching none of the three names,
     * such as "fr-FR", falls back to DEFAULT_LOCALE.
     */
    private Locale getLocaleFromPrefs() {
        if (prefLocale.equals(Constants.LOCALE_NAME_ES_ES)) {
            return Constants.ES_LOCALE;
        } else if (prefLocale.equals(Constants.LOCALE_NAME_EN_US)) {
            return Constants.US_LOCALE;
        } else if (prefLocale.equals(Constants.LOCALE_NAME_EN_UK)) {
            return Constants.UK_LOCALE;
        }

        return Constants.DEFAULT_LOCALE;
    }

    /**
     * Holds the activity and the text captured when updateTask fired, and runs on the executor
     * thread; the actual list work is posted back through search.
     */
    class SearchTask implements Runnable {

        private Dictionary dict;
        private String text;

        public SearchTask(Dictionary dict, String text) {

            this.dict = dict;
            this.text = text;
        }

        @Override
        public void run() {
            dict.search(text);

        }
    }

}
