// A stand-in for the OneSignal push SDK's OSNotificationAction (no push server here).
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened }

    private final ActionType type;

    OSNotificationAction(ActionType type) {
        this.type = type;
    }

    public ActionType getType() {
        return type;
    }
}
