// A stand-in for the OneSignal push SDK's OSInAppMessageAction (no push server here, so no in-app
// message is ever clicked).
package com.onesignal;

import org.json.JSONObject;

public class OSInAppMessageAction {
    private final JSONObject json;

    OSInAppMessageAction(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSONObject() {
        return json;
    }
}
