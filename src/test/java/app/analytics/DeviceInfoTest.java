/*
 * Runs DeviceInfo under Robolectric and checks its JSON fields, group mapping, device id caching
 * and network type. setUp seeds a known Android id and a "lang" preference of "ta" before each
 * test, and wifi puts a Wi-Fi network in the given state into the shadow ConnectivityManager.
 * Several expected values are read back from the same Robolectric environment rather than given as
 * constants.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // commit writes synchronously, so the preference is in place before any test builds a
        // DeviceInfo.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", "ta").commit();
    }

    private void wifi(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // DetailedState is looked up by the State's name; CONNECTED and DISCONNECTED, the two used
        // here, exist in both enums.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void toJsonCarriesAppDeviceAndNetworkDetails() throws Exception {
        wifi(NetworkInfo.State.CONNECTED);
        JSONObject json = new JSONObject(new DeviceInfo(app).toJson());
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, json.getInt("appVersion"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), json.getString("apiLevel"));
        assertEquals("ta", json.getString("lang"));
        assertEquals(java.util.TimeZone.getDefault().getID(), json.getString("timeZone"));
        assertEquals("WIFI", json.getString("networkType"));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, json.getInt("deviceWidth"));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, json.getInt("deviceHeight"));
        assertEquals(app.getResources().getDisplayMetrics().density, json.getDouble("deviceDensity"), 1e-6);
        assertEquals("a1b2c3d4", json.getString("deviceId"));
        // dateTime and timeStamp change every run, so only the text's length is checked and
        // getLong just has to find a number.
        assertEquals(19, json.getString("dateTime").length());
        json.getLong("timeStamp");
    }

    @Test
    public void groupInfoUpperCasesLettersAndMapsOtherCharactersToSP() throws Exception {
        DeviceInfo info = new DeviceInfo(app);
        JSONObject letter = new JSONObject(info.getGroupInfo("b"));
        assertEquals("B", letter.getString("group"));
        assertEquals("A", letter.getString("dGroup"));
        assertEquals("ta", letter.getString("lang"));
        assertEquals("SP", new JSONObject(info.getGroupInfo("-")).getString("group"));

        // The same instance then sees the new DEVICE_ID, so dGroup is expected to follow the
        // stored id: "a1b2c3d4" gave "A", "#9f" gives "SP".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DEVICE_ID", "#9f").commit();
        assertEquals("SP", new JSONObject(info.getGroupInfo("b")).getString("dGroup"));
    }

    @Test
    public void deviceIdIsReadOnceAndCached() {
        assertEquals("a1b2c3d4", new DeviceInfo(app).getDeviceId());
        // The id changes in Settings after the first read, yet a new DeviceInfo still returns the
        // old one, taken from the DEVICE_ID preference.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff0000");
        assertEquals("a1b2c3d4", new DeviceInfo(app).getDeviceId());
        assertEquals("a1b2c3d4", PreferenceManager.getDefaultSharedPreferences(app).getString("DEVICE_ID", null));
    }

    @Test
    public void networkTypeIsWifiOrTheTelephonyGeneration() {
        // Wi-Fi is present but DISCONNECTED, so the result has to come from the telephony network
        // type.
        wifi(NetworkInfo.State.DISCONNECTED);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        int[] types = {TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR};
        // EDGE, HSPA and LTE map to 2G, 3G and 4G; NR is expected to give "unknown".
        String[] expected = {"2G", "3G", "4G", "unknown"};
        for (int i = 0; i < types.length; i++) {
            shadowOf(tm).setNetworkType(types[i]);
            assertEquals(expected[i], new DeviceInfo(app).getNetworkType());
        }
    }
}
