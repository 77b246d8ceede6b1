/*
 * Schedules one exact wake-up alarm that broadcasts to RudraReceiver at the saved reminder time,
 * read from preferences as "hour:minute" text with a default of 7:00. Every call reuses the same
 * request code and FLAG_CANCEL_CURRENT, so the earlier pending alarm is cancelled and replaced.
 * The day argument decides whether the alarm may fall today or must be tomorrow.
 */
package app.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import com.dranevia.meditationmala.service.RudraReceiver
import java.util.Calendar

class ReminderScheduler(var context: Context) {
    var preferences: SharedPreferences

    fun scheduleReminder(day: Int) {
        val timeStr = preferences.getString("RUDRA_REMINDER_TIME", "7:0")!!
        var hour: Int
        var minute: Int
        // "7:0" splits into hour 7 and minute 0; trim allows spaces such as "7 : 30".
        val timeParts = timeStr.split(":").toTypedArray()
        hour = timeParts[0].trim().toInt()
        minute = timeParts[1].trim().toInt()
        val alarmActuator = Intent(context, RudraReceiver::class.java)
        RudraReceiver.getActionName()
        alarmActuator.setAction("com.dranevia.RUDRA")
        // Request code 999 with the same action identifies this alarm; FLAG_CANCEL_CURRENT cancels
        // any earlier matching PendingIntent before making a new one.
        val operation = PendingIntent.getBroadcast(context, 999, alarmActuator, PendingIntent.FLAG_CANCEL_CURRENT)
        val rightNow = Calendar.getInstance()
        // Zeroing seconds means that at 7:00:30 with a 7:00 target, rightNow equals calSet and is
        // not after it, so the alarm is set for today and fires at once.
        rightNow.set(Calendar.SECOND, 0)
        rightNow.set(Calendar.MILLISECOND, 0)
        val calSet = Calendar.getInstance()
        calSet[Calendar.HOUR_OF_DAY] = hour
        calSet[Calendar.MINUTE] = minute
        calSet[Calendar.SECOND] = 0
        calSet[Calendar.MILLISECOND] = 0
        // day == 1 forces tomorrow: at 6:00 with a 7:00 target, day 1 gives tomorrow 7:00 and any
        // other value gives today 7:00.
        if (day == 1) {
            calSet.add(Calendar.DATE, 1)
        } else if (rightNow.after(calSet)) {
            calSet.add(Calendar.DATE, 1)
        }
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, setExactAndAllowWhileIdle lets the alarm fire even while the
            // device is in Doze.
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calSet.timeInMillis, operation)
        } else alarm.setExact(AlarmManager.RTC_WAKEUP, calSet.timeInMillis, operation)
    }

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }
}
