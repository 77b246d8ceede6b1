/*
 * Schedules a reminder by creating a ReminderScheduler for the activity and calling
 * scheduleReminder with 0, then closes the dialog. Scheduling comes first, so the dialog stays
 * open until that call returns.
 */
package app.ui;

import android.view.View;

import com.dranevia.meditationmala.MainActivity;

import app.reminder.ReminderScheduler;
import androidx.appcompat.app.AlertDialog;

public final class ReminderSaveListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;

    public ReminderSaveListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        new ReminderScheduler(activity).scheduleReminder(0);
        dialog.dismiss();
    }
}
