package com.dranevia.meditationmala

import android.view.View
import i.b.k.g

/**
 * Closes the given dialog on any click; the clicked view is ignored.
 */
class DismissDialogClickListener(private val dialog: g) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
