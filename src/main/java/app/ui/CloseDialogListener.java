package app.ui;

import android.view.View;

import i.b.k.g;

/*
 * Default listener on a dialog that closes it
 */
public final class CloseDialogListener implements View.OnClickListener {

	public final g dialog;

	public CloseDialogListener(g dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Only dismisses the dialog it was built with.
		dialog.dismiss();
	}
}
