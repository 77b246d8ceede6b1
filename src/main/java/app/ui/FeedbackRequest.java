/*
 * Volley string request that sends user feedback. The caller supplies the HTTP method, the URL and
 * both listeners, while the form fields are put together only when Volley asks for them.
 */
package app.ui;

import app.analytics.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class FeedbackRequest extends com.android.volley.toolbox.StringRequest {

    public final RateDialogHelper dialogHelper;
    public final String email;
    public final String feedback;


    public FeedbackRequest(RateDialogHelper helper, String email, String feedback, String eventID, int method, String apiUrl, com.android.volley.Response.Listener successListener, com.android.volley.Response.ErrorListener errorListener) {
     super(method,apiUrl,successListener,errorListener);
     dialogHelper = helper;
     this.email = email;
     this.feedback = feedback;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The device-details JSON is built anew from the helper's context on every call, when
        // Volley assembles the body, not when the request is constructed.
        params.put("appDetails", (new DeviceInfo(dialogHelper.context)).toJson());
        params.put("f_email",email);
        params.put("feedback", feedback);
        return params;
    }
}
