// A stand-in for the OneSignal push SDK's outcome source body, which app/outcome (a copy of that SDK's
// insides) names OutcomeBody; nothing holds one.
package app.outcome;

public class OutcomeBody {
}
