/*
 * Singleton Play Core install-state listener that prints a line to standard output when an update
 * reports status 11 and ignores every other status.
 */
package com.dranevia.meditationmala

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener

object InstallStateLogListener : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        // Logs only status value 11 (DOWNLOADED).
        if (state.installStatus() == 11) {
            println("i_n_app download")
        }
    }
}
