package app.ui.showcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An overlay on the activity's window: it dims the screen, rings the target view and shows the
 * text with a pointer line to the target. A tap dismisses it and hands the target view to the
 * callback.
 */
public final class Showcase {

    // auto: the text lines up as the pointer style says; center: it is centred across the screen.
    public enum ShowcasePosition { auto, center }

    // anywhere: a tap anywhere on the overlay dismisses it.
    public enum ShowcaseArea { anywhere }

    public interface ShowcaseCallback {
        void onShowcaseDismiss(View targetView);
    }

    public boolean isShowing;

    private final Activity activity;
    private final View targetView;
    private final String pointerStyle;
    private final int shapeType;
    private final ShowcasePosition position;
    private final ShowcaseCallback callback;
    private final Overlay overlay;

    Showcase(ShowcaseBuilder builder) {
        activity = builder.activity;
        targetView = builder.targetView;
        pointerStyle = builder.pointerStyle;
        shapeType = builder.shapeType;
        position = builder.position;
        callback = builder.callback;
        overlay = new Overlay(activity, builder.title);
    }

    public void show() {
        if (isShowing) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isShowing = true;
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        isShowing = false;
    }

    /**
     * Removes the overlay and hands the target view to the callback, which moves the tour along.
     */
    public void dismiss() {
        hide();
        callback.onShowcaseDismiss(targetView);
    }

    private final class Overlay extends FrameLayout {

        private final float density;
        private final boolean alignRight;
        private final TextView textView;
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF shape = new RectF();
        private final Path dimPath = new Path();

        Overlay(Context context, String text) {
            super(context);
            density = getResources().getDisplayMetrics().density;
            setWillNotDraw(false);
            dimPaint.setColor(0xCC000000);
            markPaint.setColor(Color.WHITE);
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeWidth(3 * density);

            textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            int side = (int) (24 * density);
            textView.setPadding(side, 0, side, 0);
            // "right" puts the text along the right edge, any other style centres it.
            alignRight = position != ShowcasePosition.center && "right".equals(pointerStyle);
            textView.setGravity(alignRight ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
            addView(textView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationInWindow(own);
            targetView.getLocationInWindow(target);
            float pad = 8 * density;
            float x = target[0] - own[0];
            float y = target[1] - own[1];
            shape.set(x - pad, y - pad, x + targetView.getWidth() + pad, y + targetView.getHeight() + pad);
            if (shapeType != 3) {
                // A circle around the target's bounds.
                float radius = (float) Math.hypot(shape.width(), shape.height()) / 2;
                shape.set(shape.centerX() - radius, shape.centerY() - radius,
                        shape.centerX() + radius, shape.centerY() + radius);
            }

            // The pointer leaves the text's top edge, so the text sits below the target.
            int textHeight = textView.getMeasuredHeight();
            int textTop = (int) shape.bottom + (int) (32 * density);
            int textWidth = textView.getMeasuredWidth();
            int textLeft = alignRight ? getWidth() - textWidth : (getWidth() - textWidth) / 2;
            textView.layout(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Everything but the target's shape is dimmed.
            dimPath.reset();
            if (shapeType == 3) {
                dimPath.addRoundRect(shape, 8 * density, 8 * density, Path.Direction.CW);
            } else {
                dimPath.addOval(shape, Path.Direction.CW);
            }
            dimPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(dimPath, dimPaint);
            dimPath.setFillType(Path.FillType.WINDING);
            canvas.drawPath(dimPath, markPaint);

            // The pointer runs from the text's top edge to the shape.
            float textX = Math.max(textView.getLeft(), Math.min(shape.centerX(), textView.getRight()));
            canvas.drawLine(textX, textView.getTop(), shape.centerX(), shape.bottom, markPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The overlay takes every touch; the dismiss is posted so the overlay is not removed
            // while it is handling the event.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing) {
                            dismiss();
                        }
                    }
                });
            }
            return true;
        }
    }
}
