/*
 * Dismiss callback handed to a ShowcaseBuilder. It does the same as ShowcaseClickListener, hiding
 * the activity's showing showcase and then calling showNext, so dismissing a showcase and tapping
 * its target lead to the same next step.
 */
package app.ui;

import android.view.View;

import app.ui.showcase.Showcase;

import com.dranevia.meditationmala.MainActivity;

public final class ShowcaseDismissListener implements Showcase.ShowcaseCallback {

    public final MainActivity activity;

    public ShowcaseDismissListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onShowcaseDismiss(View dismissView) {
        if ((activity.showcase != null) && (activity.showcase.isShowing)) {
            activity.showcase.hide();
        }
        if (activity.showcaseBuilder != null)
            activity.showcaseBuilder.showNext();
    }

}
