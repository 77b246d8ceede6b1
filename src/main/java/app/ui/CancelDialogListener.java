package app.ui;

import android.view.View;

import i.b.k.g;

/*
 * Listener that dismisses the dialog
 */
public final class CancelDialogListener implements View.OnClickListener {

    public final g dialog;

    public CancelDialogListener(g dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Only dismisses the dialog it was built with.
        dialog.dismiss();
    }
}
