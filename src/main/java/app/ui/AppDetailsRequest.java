/*
 * Volley string request whose form body carries one parameter, appDetails, holding a JSON
 * description of the device built from the activity.
 */
package app.ui;

import app.analytics.DeviceInfo;

import com.dranevia.meditationmala.MainActivity;

import java.util.HashMap;
import java.util.Map;

public final class AppDetailsRequest extends com.android.volley.toolbox.StringRequest {
    public final MainActivity activity;

    @Override
    public Map<String, String> getParams() {
        Map<String, String> hashMap = new HashMap<>();
        // Volley reads getParams when it builds the body, so a new DeviceInfo is created for each
        // send.
        hashMap.put("appDetails", new DeviceInfo(this.activity).toJson());
        return hashMap;
    }

    public AppDetailsRequest(MainActivity mainActivity, String eventID, int method, String apiUrl, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, apiUrl, listener, errorListener);
        this.activity = mainActivity;
    }
}
