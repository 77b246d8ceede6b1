/*
 * Holds one AlertDialog and closes it on each click of the view it is attached to, changing
 * nothing else and storing no state.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/*
 * Listener that dismisses the dialog
 */
public final class CancelDialogListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public CancelDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
