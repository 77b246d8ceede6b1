package app.ui;

import android.view.View;

import i.b.k.g;

/**
 * Click listener that only dismisses the dialog it was built with.
 */
public final class HideDialogListener implements View.OnClickListener {

    public final g dialog;

    public HideDialogListener(g dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
