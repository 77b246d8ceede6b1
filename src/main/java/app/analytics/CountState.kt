package app.analytics

/**
 * Counters shared between screens and listeners for the life of the process.
 */
object CountState {
    // flings counted towards the swipe hint
    @JvmField
    var count: Int = 0

    // music volume saved while the completion sound plays
    @JvmField
    var savedVolume: Int = 0

    // bead count of the last completed mala
    @JvmField
    var targetCount: Int = 0
}
