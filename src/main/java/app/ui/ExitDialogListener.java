package app.ui;

import android.view.View;

import i.b.k.g;

/*
 * Listener that dismisses the dialog
 */
public final class ExitDialogListener implements View.OnClickListener {

    public final g dialog;

    public ExitDialogListener(g dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Only dismisses the dialog it was built with.
        dialog.dismiss();
    }
}
