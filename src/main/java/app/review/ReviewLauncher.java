/*
 * Requests an in-app review from Google Play as soon as an instance is constructed. The
 * constructor builds a ReviewManager, asks for a review flow and registers a main-thread listener.
 * When that request succeeds, the listener launches the review dialog on the stored activity. A
 * failed request is dropped without any logging.
 */
package app.review;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewLauncher {
    public final Context context;
    public final Activity activity;

    public ReviewLauncher(Context context, Activity activity) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(activity, "act");
        this.context = context;
        this.activity = activity;
        Context ctx = this.context;
        // Uses the application context when one is returned, otherwise the context passed in.
        Context applicationContext = ctx.getApplicationContext();
        if (applicationContext != null) {
            ctx = applicationContext;
        }
        final ReviewManager manager = ReviewManagerFactory.create(ctx);
        Intrinsics.checkExpressionValueIsNotNull(manager, "ReviewManagerFactory.create(ctx)");
        // This call is asynchronous, so construction returns before any dialog appears and the
        // result arrives later through reviewListener.
        Task<ReviewInfo> reviewFlow = manager.requestReviewFlow();
        Intrinsics.checkExpressionValueIsNotNull(reviewFlow, "manager.requestReviewFlow()");
        OnCompleteListener<ReviewInfo> reviewListener = new OnCompleteListener<ReviewInfo>() {
            @Override
            public final void onComplete(Task<ReviewInfo> request) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                // Only a successful request yields a ReviewInfo; a failure falls through with no
                // action.
                if (request.isSuccessful()) {
                    Object o = request.getResult();
                    Intrinsics.checkExpressionValueIsNotNull(o, "request.result");
                    ReviewInfo reviewInfo = (ReviewInfo) o;
                    ReviewManager manager1 = manager;
                    // The dialog is attached to the activity stored at construction, not to
                    // whichever activity is current when the request completes.
                    Activity activity = ReviewLauncher.this.activity;
                    // Opens the review dialog through Play Core's wrapper activity.
                    // The dialog starts before the completion listener is attached below, and that
                    // listener ignores the outcome.
                    Task<Void> flow = manager1.launchReviewFlow(activity, reviewInfo);
                    Intrinsics.checkExpressionValueIsNotNull(flow, "manager.launchReviewFlow(activity,reviewInfo)");
                    OnCompleteListener<Void> listener = NoOpCompleteListener.INSTANCE;
                    Executor executor = TaskExecutors.MAIN_THREAD;
                    flow.addOnCompleteListener(executor, listener);
                }
            }
        };
        // Delivers the request result on the main thread, the same executor used for the launch
        // listener.
        Executor executor = TaskExecutors.MAIN_THREAD;
        reviewFlow.addOnCompleteListener(executor, reviewListener);
    }
}
