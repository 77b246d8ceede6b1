/*
 * Type 0 reads the saved reminder time in hour:minute form and opens a time picker preset to it,
 * whose choice is handled by ReminderTimeListener. Type 1 dismisses the AlertDialog.
 */
package unnamed

import android.app.TimePickerDialog
import android.view.View
import app.ui.ReminderTimeListener
import com.dranevia.meditationmala.MainActivity
import com.dranevia.meditationmala.R
import androidx.appcompat.app.AlertDialog

/**
 * Type 0 opens the reminder time picker, and type 1 dismisses the AlertDialog.
 */
class ReminderClickListener(
        val type: Int, val owner: Any) : View.OnClickListener {

    override fun onClick(it: View) {
        when (type) {
            0 -> {
                val main = owner as MainActivity
                val pref = main.preferences!!
                // With nothing saved, "7:00" is used, which gives hour 7 and minute 0.
                val reminderTime = pref.getString("RUDRA_REMINDER_TIME", "7:00")!!
                var parts: Array<String> = Regex(":").split(reminderTime, 0).toTypedArray()
                var hour = Integer.parseInt(parts[0].trim())
                // A stored value with no colon leaves only one part, and this index throws.
                val minute = Integer.parseInt(parts[1].trim())
                val reminderTimeListener = ReminderTimeListener(main)
                // The last argument false shows the picker in 12-hour mode.
                val timePickerDialog = TimePickerDialog(main, R.style.TimePickerTheme, reminderTimeListener, hour, minute, false)
                timePickerDialog.show()
            }
            1 -> (owner as AlertDialog).dismiss()
            else -> throw NullPointerException()
        }
    }

}
