// A stand-in for the OneSignal push SDK's outcome event, which app/outcome (a copy of that SDK's
// insides) names Outcome; nothing holds one.
package app.outcome;

public class Outcome {
}
