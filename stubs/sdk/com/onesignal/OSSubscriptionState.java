// A stand-in for the OneSignal push SDK's OSSubscriptionState (no push server here). The public
// constructor is the stand-in's: a hand-over (OneSignal.changeSubscription) is made with it.
package com.onesignal;

public class OSSubscriptionState {
    private final boolean subscribed;
    private final String userId;
    private final String pushToken;

    public OSSubscriptionState(boolean subscribed, String userId, String pushToken) {
        this.subscribed = subscribed;
        this.userId = userId;
        this.pushToken = pushToken;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public String getUserId() {
        return userId;
    }

    public String getPushToken() {
        return pushToken;
    }
}
