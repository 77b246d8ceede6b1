/*
 * Parses the remote config response and copies its values into the activity's SharedPreferences,
 * then asks the activity to check for an update and show related ads. Version, update,
 * registration URL and exit-rating values come from the nested data object. The in-house ads flag
 * and data come from the top-level object. Any parsing error is caught and printed, which skips
 * the remaining writes and both follow-up calls.
 */
package app.ui;

import android.content.SharedPreferences;

import com.dranevia.meditationmala.MainActivity;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigResponseListener implements com.android.volley.Response.Listener {
    public ConfigResponseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final MainActivity activity;

    @Override
    public void onResponse(Object o) {
        // Volley delivers the body as a String; a null response does nothing.
        String response = (String) o;
        if (response != null) {
            try {
                JSONObject jSONObject = new JSONObject(response);
                // If the data object is missing, a JSONException is thrown here before any
                // preference is written.
                JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                SharedPreferences preferences = this.activity.preferences;
                if (preferences == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Each key is applied in its own edit, so a failure on a later key leaves the
                // earlier keys already stored.
                preferences.edit().putInt("APP_CURRENT_VERSION", jSONObject2.getInt("MM_APP_CURRENT_VERSION")).apply();
                SharedPreferences preferences2 = this.activity.preferences;
                if (preferences2 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Stores true for "Y" in either case, for example "y"; any other string stores
                // false.
                preferences2.edit().putBoolean("MANDATORY_UPDATE", kotlin.text.StringsKt.equals(jSONObject2.getString("MANDATORY_UPDATE"), "Y", true)).apply();
                SharedPreferences preferences3 = this.activity.preferences;
                if (preferences3 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                preferences3.edit().putString("URL_REG", jSONObject2.getString("URL_REG")).apply();
                SharedPreferences preferences4 = this.activity.preferences;
                if (preferences4 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                preferences4.edit().putString("CAN_SHOW_EXIT_RATE_US", jSONObject2.getString("MM_CAN_SHOW_EXIT_RATE_US")).apply();
                SharedPreferences preferences5 = this.activity.preferences;
                if (preferences5 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                preferences5.edit().putInt("EXIT_RATE_US_DAY_COUNT", jSONObject2.getInt("MM_EXIT_RATE_US_DAY_COUNT")).apply();
                SharedPreferences preferences6 = this.activity.preferences;
                if (preferences6 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Read from the top-level object, not from data.
                preferences6.edit().putString("ENABLE_IN_HOUSE_ADS", jSONObject.getString("ENABLE_IN_HOUSE_ADS")).apply();
                SharedPreferences preferences7 = this.activity.preferences;
                if (preferences7 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Stored as serialized JSON text, so readers must parse it again.
                preferences7.edit().putString("IN_HOUSE_ADS_DATA", jSONObject.getJSONObject("IN_HOUSE_ADS_DATA").toString()).apply();
                // Reached only if every read and write above succeeded.
                MainActivity.checkForUpdate(this.activity);
                this.activity.showRelatedAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
