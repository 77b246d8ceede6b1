/*
 * Closes the AlertDialog given at construction each time the view it listens to is clicked;
 * nothing else is done.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class HideDialogListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public HideDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
