/*
 * Toggles the reminder on each click. It reads the check box, stores the opposite state under
 * isRudraReminderOn, rewrites the label with an on or off suffix and sets the box to match.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranevia.meditationmala.MainActivity;
import com.dranevia.meditationmala.R;

public final class ReminderToggleListener implements View.OnClickListener {

    public final CheckBox reminderCheckBox;
    public final TextView reminderText;
    public final MainActivity activity;

    public ReminderToggleListener(MainActivity activity, CheckBox checkBox,
            TextView textView) {
        this.activity = activity;
        reminderCheckBox = checkBox;
        reminderText = textView;
    }

    @Override
    public final void onClick(View v) {
        // A checked box leads to false being stored and the box unchecked; an unchecked box does
        // the reverse. In both cases the stored flag and the box end up equal.
        if (reminderCheckBox.isChecked()) {
            SharedPreferences sharedPreferences = activity.preferences;
            sharedPreferences.edit().putBoolean(
                    "isRudraReminderOn", false).apply();
            // The label is the reminder text followed by the state string in parentheses, with no
            // space before the opening parenthesis.
            reminderText.setText(activity.getString(
                    R.string.reminder_text) + "(" + activity.getString(
                            R.string.reminder_off) + ")");
            reminderCheckBox.setChecked(false);
        } else {
            SharedPreferences sharedPreferences = activity.preferences;
            sharedPreferences.edit().putBoolean(
                    "isRudraReminderOn", true).apply();
            // Same layout as the off branch, with the on string inside the parentheses.
            reminderText.setText(activity.getString(
                    R.string.reminder_text) + "(" + activity.getString(
                            R.string.reminder_on) + ")");
            reminderCheckBox.setChecked(true);
        }
    }
}
