/*
 * Handles a time chosen in a TimePickerDialog. It stores the hour and minute as text under
 * RUDRA_REMINDER_TIME and shows the version built by MainActivity.formatReminderTime in two of the
 * activity's text views.
 */
package app.ui;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dranevia.meditationmala.MainActivity;

public final class ReminderTimeListener implements TimePickerDialog.OnTimeSetListener {

    public final MainActivity activity;

    public ReminderTimeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String formated_time = MainActivity.formatReminderTime(
                activity, hourOfDay, minute);
        StringBuilder stringBuilder = new StringBuilder();
        // Stored as hour, colon, minute with no zero padding, so the stored form is not fixed
        // width: 7:05 is saved as "7:5" and 18:30 as "18:30".
        stringBuilder.append(hourOfDay);
        StringBuilder reminder = stringBuilder.append(":")
                .append(minute);
        SharedPreferences reminderTime = activity.preferences;
        reminderTime.edit().putString(
                "RUDRA_REMINDER_TIME", reminder.toString()).apply();

        // Both activity views get the same formatted text, while the preference keeps the unpadded
        // form built above.
        TextView textView = activity.reminderTimeView;
        textView.setText(formated_time);
        textView = activity.reminderView;
        textView.setText(formated_time);
    }
}
