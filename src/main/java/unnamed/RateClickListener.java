package unnamed;

import app.ui.RateDialogHelper;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class RateClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Holds a RateDialogHelper for kind 0 and a Dialog for kind 1; the cast fails if they are
     * swapped.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
            int kind = this.kind;
            if (kind != 0) {
                if (kind != 1) {
                    throw null;
                }

                ((Dialog)this.target).dismiss();
            } else {
                try {
                    ((RateDialogHelper)this.target).context.startActivity((new Intent("android.intent.action.VIEW")).setData(Uri.parse("market://details?id=" + ((RateDialogHelper)this.target).context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

    }

    public RateClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
