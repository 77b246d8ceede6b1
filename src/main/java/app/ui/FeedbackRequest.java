package app.ui;

import app.analytics.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class FeedbackRequest extends a.c.b.v.h_2 {

    public final RateDialogHelper dialogHelper;
    public final String email;
    public final String feedback;


    public FeedbackRequest(RateDialogHelper helper, String email, String feedback, String eventID, int method, String apiUrl, a.c.b.p.b successListener, a.c.b.p.a_2 errorListener) {
     super(method,apiUrl,successListener,errorListener);
     dialogHelper = helper;
     this.email = email;
     this.feedback = feedback;
    }

    /**
     * Fields sent with the request: device details as JSON from DeviceInfo, the entered email and
     * the feedback text. The map is rebuilt on every call.
     */
    @Override
    public Map<String, String> j() {
        Map<String, String> params = new HashMap<>();
        params.put("appDetails", (new DeviceInfo(dialogHelper.context)).toJson());
        params.put("f_email",email);
        params.put("feedback", feedback);
        return params;
    }
}
