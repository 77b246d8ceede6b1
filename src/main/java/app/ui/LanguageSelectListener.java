/*
 * Saves the spinner's chosen language code under "lang" and sends it to analytics when a tracker
 * exists. It then either marks the spinner as set up or recreates the activity, depending on
 * activity.spinnerReady.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.dranevia.meditationmala.MainActivity;

import app.analytics.EventTracker;

public final class LanguageSelectListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;
    public final String[] langCodeArray;

    public LanguageSelectListener(MainActivity activity, String[] langCodeArray) {
        this.activity = activity;
        this.langCodeArray = langCodeArray;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        SharedPreferences sharedPreferences = activity.preferences;

        // position indexes langCodeArray directly, so the array must line up with the spinner
        // entries: position 1 stores langCodeArray[1].
        sharedPreferences.edit().putString("lang",
                langCodeArray[position]).apply();
        if (activity.analytics != null) {
            EventTracker tracker = activity.analytics;
            String str = langCodeArray[position];
            tracker.trackEvent("lang", "selected", str);
        }
        // The first selection comes from setting up the spinner; later ones restart the activity
        if (activity.spinnerReady != 0) {
            // The current intent is reused, so the restarted activity gets the same action and
            // extras; finish comes before startActivity.
            Intent intent = activity.getIntent();

            activity.finish();
            activity.startActivity(intent);
        } else {
            activity.spinnerReady = 1;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
