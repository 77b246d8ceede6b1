/*
 * Click handler for a showcase target: it hides the activity's current showcase if one is showing,
 * then calls showNext on the activity's builder. Each step is skipped while its field is null.
 */
package app.ui;

import android.view.View;

import com.dranevia.meditationmala.MainActivity;

public final class ShowcaseClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShowcaseClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if ((activity.showcase != null) && (activity.showcase.isShowing)) {
            activity.showcase.hide();
        }
        if (activity.showcaseBuilder != null)
            activity.showcaseBuilder.showNext();
    }
}
