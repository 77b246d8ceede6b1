package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/*
 * Default listener on a dialog that closes it
 */
public final class CloseDialogListener implements View.OnClickListener {

	public final AlertDialog dialog;

	public CloseDialogListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Only dismisses the dialog it was built with.
		dialog.dismiss();
	}
}
