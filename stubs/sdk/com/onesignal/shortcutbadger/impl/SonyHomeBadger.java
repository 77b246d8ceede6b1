// A stand-in for the OneSignal push SDK's bundled SonyHomeBadger (no push server here); only app/badge
// names it, and nothing calls that.
package com.onesignal.shortcutbadger.impl;

public class SonyHomeBadger {
}
