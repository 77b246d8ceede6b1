package app.ui;

import android.widget.Toast;

public final class FeedbackErrorListener implements a.c.b.p.a_2 {

    public final RateDialogHelper helper;


    public FeedbackErrorListener(RateDialogHelper helper)
    {
        this.helper = helper;
    }
    /**
     * The error is printed to the log before the toast appears.
     */
    @Override
    public void a(a.c.b.t error) {
        error.printStackTrace();
        Toast.makeText(helper.context, "Submitted Successfully", Toast.LENGTH_SHORT).show();
    }


}
