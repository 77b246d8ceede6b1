/*
 * Collects app, device, locale and network details into JSON strings for analytics. The
 * constructor binds the default shared preferences, which hold both the chosen language and a
 * cached device id. Both toJson and getGroupInfo call getDeviceId, whose first call copies the
 * platform ANDROID_ID into preferences so later calls read the stored copy. toJson also reads
 * networkType, which checks Wi-Fi before asking telephony for the mobile generation. If anything
 * inside toJson throws, the error is printed and the keys already put are still returned.
 */
package app.analytics

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.preference.PreferenceManager
import org.json.JSONObject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

class DeviceInfo(val context: Context) : Serializable {
    var preferences: SharedPreferences
    var calendar: Calendar

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        calendar = Calendar.getInstance()


    }

    fun toJson(): String {
        val jsonObject = JSONObject()
        try {

            // If the package lookup throws, packageInfo stays null and appVersion is written as 0
            // instead of failing the whole snapshot.
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
            }
            if (packageInfo != null) {
                jsonObject.put("appVersion", packageInfo.versionCode)
            } else {
                jsonObject.put("appVersion", 0)
            }
            // apiLevel is stored as a string, while appVersion is stored as a number.
            jsonObject.put("apiLevel", Build.VERSION.SDK_INT.toString())

            jsonObject.put("lang",  getLanguage())
            val tz = TimeZone.getDefault()
            jsonObject.put("timeZone", tz.id)
            jsonObject.put("networkType", this.networkType)
            jsonObject.put("timeStamp", System.currentTimeMillis().toString())
            // The pattern uses the default locale and the calendar uses the default time zone, so
            // dateTime is local wall time while timeStamp is epoch milliseconds.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The calendar is reset to the call time, so dateTime agrees with timeStamp.
            calendar = Calendar.getInstance()
            jsonObject.put("dateTime", simpleDateFormat.format(calendar.time))
            jsonObject.put("deviceWidth", context.resources.displayMetrics.widthPixels)
            jsonObject.put("deviceHeight", context.resources.displayMetrics.heightPixels)
            jsonObject.put("deviceDensity", context.resources.displayMetrics.density.toDouble())
            jsonObject.put("deviceId", getDeviceId())


        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    fun getLanguage(): String {
        // "en" is the fallback when no language has been saved.
        return preferences.getString("lang", "en")!!
    }

    fun getGroupInfo(groupChar: String): String {

        // Matches any character other than an ASCII letter, a digit or a space; CASE_INSENSITIVE
        // lets upper-case letters pass too.
        val pattern = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE)
        val matcher1 = pattern.matcher(groupChar)
        var group = groupChar
        var dGroup = ""
        // One disallowed character anywhere replaces the whole group: "b-2" becomes "SP", while
        // "a1" passes and is upper-cased to "A1".
        if (matcher1.find()) {
            group = "SP"
        }
        group = group.uppercase(Locale.getDefault())
        // Only the first character of the device id is used, so an id starting "f3" gives dGroup
        // "F".
        val deviceGroup = getDeviceId()!!.substring(0, 1)
        val matcher = pattern.matcher(deviceGroup)
        if (matcher.find()) {
            dGroup = "SP"
        } else dGroup = deviceGroup
        dGroup = dGroup.uppercase(Locale.getDefault())

        val jsonObject = JSONObject()
        try {
            jsonObject.put("group", group)
            jsonObject.put("dGroup", dGroup)
            jsonObject.put("lang", getLanguage())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    fun getDeviceId(): String? {

        val refreshToken: String = preferences.getString("DEVICE_ID", "")!!
        // An empty stored value means no id has been cached yet.
        if (refreshToken.isEmpty()) {
            try {
                var androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (androidId == null) {
                    androidId = ""
                }
                // apply updates the in-memory preferences at once, so the read below already sees
                // the new id even before it reaches disk.
                preferences.edit().putString("DEVICE_ID", androidId).apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A null ANDROID_ID was stored as "", so this can return an empty string.
        return preferences.getString("DEVICE_ID", "")

    }

    val networkType: String
        get() {
            try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // Wi-Fi is checked first, so a connected Wi-Fi network is reported as "WIFI" even
                // when mobile data is also up.
                val info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val wifi = info!!.state.toString()
                if (wifi == "CONNECTED") {
                    return "WIFI"
                } else {
                    val mTelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Each mobile network type maps to a generation label; any type not listed,
                    // including newer ones, gives "unknown".
                    when (mTelephonyManager.networkType) {
                        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> return "2G"

                        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPAP -> return "3G"

                        TelephonyManager.NETWORK_TYPE_LTE -> return "4G"
                        else -> return "unknown"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only when an exception was caught, because every branch of the try returns.
            return ""
        }


}
