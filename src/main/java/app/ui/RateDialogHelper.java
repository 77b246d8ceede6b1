/*
 * Shows the app's rate prompt and gives all of its dialogs one way to be displayed. showRateDialog
 * records in the default shared preferences that the prompt was shown and when. It then builds the
 * yes/no dialog, whose buttons hand this helper to RateDialogClickListener. That listener reuses
 * the context field and showDialog for each follow-up dialog.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dranevia.meditationmala.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class RateDialogHelper
{
    public final Context context;

    public RateDialogHelper(Context ctx)
    {
        context = ctx;
        // The analytics instance returned here is not stored.
        FirebaseAnalytics.getInstance(ctx);
    }
    
    /**
     * Callers pass a dialog whose content is already set but which is not yet shown; show() is
     * called here.
     */
    public final void showDialog(Dialog dialog) {
        Window window = dialog.getWindow();

        window.setBackgroundDrawable(new ColorDrawable(0));
        // the window attributes are copied before showing and applied again afterwards
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window sourceWindow = dialog.getWindow();

        lp.copyFrom(sourceWindow.getAttributes());
        dialog.show();
        window = dialog.getWindow();

        window.setAttributes(lp);
    }
    
    public final void showRateDialog() {
        // The prompt is built only when the context is an Activity that is not finishing. For any
        // other context, nothing is recorded or shown.
        if(context instanceof Activity && context != null && !((Activity)context).isFinishing()) {
            SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
            // Each value is written through its own editor and applied asynchronously; the
            // timestamp is in milliseconds since the epoch.
            prefs.edit().putBoolean("EXIT_RATE_POPUP_IS_SHOWN",true).apply();
            prefs.edit().putLong("LAST_EXIT_RATE_POPUP_CHECKED_DATE",System.currentTimeMillis()).apply();
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.rate_dialog);
            dialog.setCancelable(true);
            View view = dialog.findViewById(R.id.dialog_title);
            TextView dialogTitle = (TextView)view;
            view = dialog.findViewById(R.id.yes_btn);
            Button yesButton = (Button)view;
            view = dialog.findViewById(R.id.no_btn);
            Button noButton = (Button)view;
            yesButton.setOnClickListener(new RateDialogClickListener(0, this, dialog));
            noButton.setOnClickListener(new RateDialogClickListener(1, this, dialog));
            showDialog(dialog);
        }
    }
}
