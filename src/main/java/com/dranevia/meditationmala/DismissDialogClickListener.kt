/*
 * Click listener that closes the AlertDialog it was built with, whatever view was clicked.
 */
package com.dranevia.meditationmala

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
