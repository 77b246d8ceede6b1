// A stand-in for the OneSignal push SDK's OSSubscriptionObserver (no push server here).
package com.onesignal;

public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
