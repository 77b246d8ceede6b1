/*
 * Runs a chained feature tour of four showcase steps, chosen by the id of the dismissed view:
 * restart, do-not-disturb, settings, then swipe. Each step hides the stored view for that step,
 * reconfigures the activity's shared ShowcaseBuilder, stores the newly built showcase on the
 * activity and shows it. The swipe step dismisses any open showcase and closes the builder. The
 * activity's showcaseBuilder must be set before the first dismissal, or a NullPointerException is
 * thrown.
 */
package app.ui;

import android.view.View;

import app.ui.showcase.Showcase;
import app.ui.showcase.ShowcaseBuilder;

import com.dranevia.meditationmala.MainActivity;
import com.dranevia.meditationmala.R;

import kotlin.jvm.internal.Intrinsics;

// Moves the feature tour on to the next target each time a showcase is tapped.
public final class ShowcaseTourListener implements Showcase.ShowcaseCallback {
    public final MainActivity activity;
    public final View restartView;
    /**
     * Shown as the title of the showcase that targets dndView, not restartView.
     */
    public final String restartTitle;
    public final View dndView;
    /**
     * Shown as the title of the showcase that targets settingView.
     */
    public final String dndTitle;
    public final View settingView;
    /**
     * Target of the final swipe-style step; it differs from settingView, which the previous step
     * points at.
     */
    public final View settingTarget;
    public final String settingTitle;

    public ShowcaseTourListener(MainActivity mainActivity, View restartView, String restartTitle, View dndView, String dndTitle, View settingView, View settingTarget, String settingTitle) {
        this.activity = mainActivity;
        this.restartView = restartView;
        this.restartTitle = restartTitle;
        this.dndView = dndView;
        this.dndTitle = dndTitle;
        this.settingView = settingView;
        this.settingTarget = settingTarget;
        this.settingTitle = settingTitle;
    }

    @Override
    public void onShowcaseDismiss(View v) {
        // A null view throws a NullPointerException instead of being ignored.
        if (v == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        int id = v.getId();
        // An id that matches none of the four cases leaves the tour unchanged.
        switch (id) {
            case R.id.restart_showcase_view:
                this.restartView.setVisibility(View.GONE);
                ShowcaseBuilder builder = this.activity.showcaseBuilder;
                if (builder == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // The builder is shared and changed in place, so a field set here persists into
                // later steps unless it is overwritten. For example, the settings step never sets
                // shapeType, so it still builds with 3.
                builder.title = restartTitle;
                builder.pointerStyle = "right";
                builder.gravity = "TOP";
                builder.shapeType = 3;
                builder.targetView = dndView;
                // The new showcase replaces the previous one on the activity, so the swipe step
                // dismisses whichever showcase was built last.
                this.activity.showcase = builder.build();
                MainActivity mainActivity = this.activity;
                if (mainActivity.showcase == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                mainActivity.showcase.show();
                break;
            case R.id.dnd_showcase_view:
                this.dndView.setVisibility(View.GONE);
                ShowcaseBuilder builder2 = this.activity.showcaseBuilder;
                if (builder2 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                builder2.title = dndTitle;
                builder2.pointerStyle = "right";
                builder2.gravity = "TOP";
                builder2.shapeType = 3;
                builder2.targetView = settingView;
                this.activity.showcase = builder2.build();
                MainActivity mainActivity2 = this.activity;
                if (mainActivity2.showcase == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                mainActivity2.showcase.show();
                break;
            case R.id.setting_showcase_view:
                this.settingView.setVisibility(View.GONE);
                ShowcaseBuilder builder3 = this.activity.showcaseBuilder;
                if (builder3 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                builder3.targetView = settingTarget;
                builder3.title = settingTitle;
                builder3.pointerStyle = "center_swipe";
                builder3.gravity = "TOP";
                // Only this step sets position; the earlier steps keep whatever position the
                // builder already held.
                builder3.position = Showcase.ShowcasePosition.center;
                this.activity.showcase = builder3.build();
                MainActivity mainActivity3 = this.activity;
                if (mainActivity3.showcase == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                mainActivity3.showcase.show();
                break;
            case R.id.swipe_showcase_view:
                // Dismisses only a showcase that exists and is still showing.
                if (this.activity.showcase != null && this.activity.showcase.isShowing) {
                    this.activity.showcase.dismiss();
                }
                // The builder reference stays on the activity after close().
                if (this.activity.showcaseBuilder != null) {
                    this.activity.showcaseBuilder.close();
                    break;
                }
                break;
        }
    }
}
