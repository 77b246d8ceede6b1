// A stand-in for the OneSignal push SDK's OneSignalApiResponseHandler (no push server here); only
// app/outcome names it, and nothing calls that.
package com.onesignal;

public interface OneSignalApiResponseHandler {
}
