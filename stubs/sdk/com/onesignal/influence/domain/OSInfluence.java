// A stand-in for the OneSignal push SDK's OSInfluence (no push server here); only app/outcome names
// it, and nothing calls that.
package com.onesignal.influence.domain;

public class OSInfluence {
}
