/*
 * Turns touches on the given view into actions on MainActivity. A downward vertical fling resets
 * the bead list and calls countBead, an upward one counts toward a swipe hint, and a single tap is
 * passed to the overlay's click. The constructor attaches the listener to the view, and onTouch
 * feeds each event to the GestureDetector. Its SwipeGestureListener changes state held on the
 * activity: the bead layout manager, adapter and recycler, and the showcase fields.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.analytics.CountState;
import app.ui.showcase.Showcase;
import app.ui.showcase.ShowcaseBuilder;

import com.dranevia.meditationmala.MainActivity;
import com.dranevia.meditationmala.R;

/**
 * Routes every touch on the given view through a GestureDetector that reacts only to single taps
 * (handed on to the view's click) and vertical flings; it watches for no double taps.
 */
public final class SwipeTouchListener implements View.OnTouchListener {

    public Context context;
    public GestureDetector gestureDetector;
    public MainActivity mainActivity;



    public static final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        public MainActivity activity;

        public SwipeGestureListener(Context ctx, MainActivity mainAct)
        {
            activity = mainAct;
        }

        /**
         * Returning true on the down event makes onTouch consume the gesture from its start, so
         * the view keeps receiving the moves and the up event the detector needs.
         */
        @Override
        public boolean onDown (MotionEvent e)
        {
            super.onDown(e);
            return true;
        }

        // onTouch consumes the touch, so a tap reaches the view's click handler only from here
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return activity.findViewById(R.id.overlay).performClick();
        }

        @Override
        public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            super.onFling(e1, e2, velocityX, velocityY);
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                // Both the vertical travel and the vertical speed must exceed 100. For example, a
                // fling from y 200 to y 450 at 800 px/s resets the list, while one from 450 to 300
                // counts toward the hint.
                if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        resetList();
                    } else {
                        showSwipeShowcase();
                    }
                    result = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        /**
         * The scroll target is four positions before scrollPosition, and the bead is counted once
         * the smooth scroll starts, not when it finishes.
         */
        public final void resetList()
        {
            activity.beadLayoutManager.setReverseLayout(true);
            activity.beadAdapter.notifyDataSetChanged();
            activity.beadRecycler.smoothScrollToPosition(activity.scrollPosition-4);
            activity.countBead();
        }

        // the swipe hint is shown on every third call, the counter then starts over
        public final void showSwipeShowcase() {
            MainActivity mainAct = this.activity;
            try {
                // The count is static and shared by every listener: calls go from 0 to 1, then 1
                // to 2, and the third shows the hint. If building the hint throws, the count stays
                // at 2 and the next upward fling tries again.
                if(CountState.count == 2) {
                    String text = mainAct.getString(R.string.swipe_updown);
                    View view = mainAct.findViewById(R.id.swipe_showcase_view);
                    ShowcaseBuilder builder = new ShowcaseBuilder(mainAct);
                    // The builder is stored on the activity so that ShowcaseClickListener and
                    // ShowcaseDismissListener can later call its showNext.
                    mainAct.showcaseBuilder = builder;
                    builder.targetView = view;
                    builder.title = text;
                    builder.pointerStyle = "center_swipe";
                    builder.area = Showcase.ShowcaseArea.anywhere;
                    builder.gravity = "TOP";
                    builder.position = Showcase.ShowcasePosition.center;
                    builder.callback = new ShowcaseDismissListener(mainAct);
                    mainAct.showcase = builder.build();
                    mainAct.showcase.show();

                    view.setOnClickListener(new ShowcaseClickListener(mainAct));
                    CountState.count = 0;
                } else {
                    int next = CountState.count + 1;
                    CountState.count = next;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


    }

    public SwipeTouchListener(Context ctx, View mainView, MainActivity mainAct) {
        context = ctx;
        mainActivity = mainAct;
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener(context, mainActivity));
        // a quick second tap is a bead of its own, not a double tap
        gestureDetector.setOnDoubleTapListener(null);
        mainView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        GestureDetector localGestureDetector = gestureDetector;
        return localGestureDetector.onTouchEvent(event);
    }
}
