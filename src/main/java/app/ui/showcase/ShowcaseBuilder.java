package app.ui.showcase;

import android.app.Activity;
import android.view.View;

/**
 * Holds the settings of the next showcase. The fields stay set between builds, so a tour changes
 * only what differs from one step to the next.
 */
public final class ShowcaseBuilder {

    final Activity activity;

    // The text shown beside the target.
    public String title;
    public View targetView;
    // "right": the text along the right edge; any other style ("center_swipe") centres it.
    // ShowcasePosition.center centres it whatever the style.
    public String pointerStyle;
    // Every caller gives "TOP": the pointer leaves the text's top edge, so the text sits below the target.
    public String gravity;
    // 3: a rounded rectangle around the target; any other value: a circle.
    public int shapeType;
    public Showcase.ShowcasePosition position;
    public Showcase.ShowcaseArea area;
    public Showcase.ShowcaseCallback callback;

    // The showcase built last, which close() takes down.
    private Showcase showcase;

    public ShowcaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public Showcase build() {
        showcase = new Showcase(this);
        return showcase;
    }

    /**
     * Moves on after a dismissed showcase. No further step is queued on the builder (a tour's
     * callback builds its next step itself), so this ends the sequence.
     */
    public void showNext() {
        close();
    }

    public void close() {
        if (showcase != null) {
            showcase.hide();
            showcase = null;
        }
    }
}
