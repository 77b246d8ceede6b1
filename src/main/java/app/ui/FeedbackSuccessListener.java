/*
 * Volley success callback for the feedback request: a non-null response shows a short success
 * toast, and any exception from showing it is only printed.
 */
package app.ui;

import android.widget.Toast;

public final class FeedbackSuccessListener implements com.android.volley.Response.Listener {

    public final RateDialogHelper helper;

    public FeedbackSuccessListener(RateDialogHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void onResponse(Object response) {
        if((String)response != null) {
            try {
                Toast.makeText(helper.context, "Submitted Successfully", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }


}
