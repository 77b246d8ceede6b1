package com.dranevia.meditationmala

import a.e.a.d.a.d.b
import a.e.a.d.a.d.c
import a.e.a.d.a.d.d

object InstallStateLogListener : c {
    override fun a(state: b) {
        // Logs only status value 11; the cast assumes every state is a d.
        if ((state as d).a == 11) {
            println("i_n_app download")
        }
    }
}
