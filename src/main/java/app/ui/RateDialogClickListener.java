/*
 * Handles the yes and no buttons of the rate prompt that RateDialogHelper.showRateDialog builds.
 * The kind chosen at construction picks the branch. Each branch dismisses the prompt, builds a
 * cancelable follow-up dialog from its own layout and wires that dialog's buttons. It then shows
 * the dialog through the helper's showDialog, so every dialog in the flow gets the same window
 * handling.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranevia.meditationmala.R;

import unnamed.RateClickListener;

public final class RateDialogClickListener implements View.OnClickListener
{
    /**
     * 0 selects the rating branch and 1 the feedback branch; any other value fails only when the
     * button is clicked.
     */
    public final int kind;
    /**
     * These are typed as Object, but both branches cast helper to RateDialogHelper and dialog to
     * Dialog, so callers must pass those types.
     */
    public final Object helper, dialog;
    
    public RateDialogClickListener(int kind, Object arg1, Object dialog) {
        this.kind = kind;
        helper = arg1;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch(this.kind) {
            case 0:
                // "yes": ask to rate the app
                ((Dialog)this.dialog).dismiss();
                // The helper provides both the context for the new dialog and the showDialog call
                // at the end of the branch.
                RateDialogHelper dialogHelper = ((RateDialogHelper)this.helper);
                Dialog confirmView = new Dialog(dialogHelper.context);
                confirmView.requestWindowFeature(1);
                confirmView.setContentView(R.layout.confirm_rate_dialog);
                confirmView.setCancelable(true);
                View view = confirmView.findViewById(R.id.layout);
                LinearLayout layout = (LinearLayout)view;
                view = confirmView.findViewById(R.id.ratebtn);
                Button rateButton = (Button)view;
                view = confirmView.findViewById(R.id.cancelbtn);
                Button cancelButton = (Button)view;
                // The two RateClickListener instances are told apart by kind: 0 is given the
                // helper, and 1 is given the confirm dialog itself.
                rateButton.setOnClickListener(new RateClickListener(0, dialogHelper));
                cancelButton.setOnClickListener(new RateClickListener(1, confirmView));
                dialogHelper.showDialog(confirmView);
                break;

            case 1:
                // "no": ask for feedback instead
                ((Dialog)this.dialog).dismiss();
                RateDialogHelper feedbackHelper = ((RateDialogHelper)this.helper);
                Dialog feedbackView = new Dialog(feedbackHelper.context);
                feedbackView.requestWindowFeature(1);
                feedbackView.setContentView(R.layout.feedback_rate_dialog);
                feedbackView.setCancelable(true);
                View viewTmp = feedbackView.findViewById(R.id.layout);
                LinearLayout linearLayout = (LinearLayout)viewTmp;
                viewTmp = feedbackView.findViewById(R.id.dialog_title);
                TextView dialogTitle = (TextView)viewTmp;
                viewTmp = feedbackView.findViewById(R.id.dialog_positive);
                Button positive = (Button)viewTmp;
                viewTmp = feedbackView.findViewById(R.id.dialog_neutral);
                Button dialogNeutralBtn = (Button)viewTmp;
                viewTmp = feedbackView.findViewById(R.id.email_edittext);
                EditText emailEdittext = (EditText)viewTmp;
                EditText questionEdittext = (EditText)feedbackView.findViewById(R.id.question_edittext);
                // The submit listener gets the two EditText views rather than their text, so their
                // contents can be read when the button is pressed, not now.
                positive.setOnClickListener(new FeedbackClickListener(feedbackHelper, emailEdittext, questionEdittext, feedbackView));
                // The neutral button only dismisses the feedback dialog.
                dialogNeutralBtn.setOnClickListener(new DialogDismissListener(feedbackView));
                feedbackHelper.showDialog(feedbackView);
                break;

            default:
                // Only kinds 0 and 1 are valid; throwing null raises a NullPointerException.
                throw null;
        }
    }
}
