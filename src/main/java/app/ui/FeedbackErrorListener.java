/*
 * Volley error callback for the feedback request: it prints the error's stack trace and shows a
 * short failure toast through the helper's context.
 */
package app.ui;

import android.widget.Toast;

public final class FeedbackErrorListener implements com.android.volley.Response.ErrorListener {

    public final RateDialogHelper helper;


    public FeedbackErrorListener(RateDialogHelper helper)
    {
        this.helper = helper;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        Toast.makeText(helper.context, "Submission failed", Toast.LENGTH_SHORT).show();
    }


}
