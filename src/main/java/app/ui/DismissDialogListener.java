/*
 * Keeps a single AlertDialog and calls dismiss on it for every click of the view it is set on;
 * nothing else changes.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/*
 * Default listener on dialogs that closes this dialog.
 */
public final class DismissDialogListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
