package app.review;

import a.e.a.d.a.g.c;
import a.e.a.d.a.g.e;
import a.e.a.d.a.g.g;
import a.e.a.d.a.i.n;
import a.e.a.d.a.i.r;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import java.util.concurrent.Executor;

import k.j.b.h_2;

/**
 * Constructing this is enough to start the review: it requests review info and, when that
 * succeeds, opens the review dialog.
 */
public final class ReviewLauncher {
    public final Context context;
    public final Activity activity;

    public ReviewLauncher(Context context, Activity activity) {
        h_2.f(context, "context");
        h_2.f(activity, "act");
        this.context = context;
        this.activity = activity;
        PlayCoreDialogWrapperActivity.a(this.context);
        Context ctx = this.context;
        // Falls back to the given context when getApplicationContext returns null.
        Context applicationContext = ctx.getApplicationContext();
        if (applicationContext != null) {
            ctx = applicationContext;
        }
        // manager is captured by the listener below and reused for the launch.
        final c manager = new c(new g(ctx));
        h_2.b(manager, "ReviewManagerFactory.create(ctx)");
        g service = manager.a;
        g.c.b(4, "requestInAppReview (%s)", new Object[]{service.b});
        n requestCompletion = new n<>();
        service.a.a(new e(service, requestCompletion, requestCompletion));
        r reviewFlow = requestCompletion.a;
        h_2.b(reviewFlow, "manager.requestReviewFlow()");
        a.e.a.d.a.i.a_2 reviewListener = new a.e.a.d.a.i.a_2<ReviewInfo>() {
            @Override
            public final void a(r<ReviewInfo> request) {
                h_2.f(request, "request");
                // A failed request is dropped with no dialog and no retry.
                if (request.f()) {
                    Object o = request.e();
                    h_2.b(o, "request.result");
                    ReviewInfo reviewInfo = (ReviewInfo) o;
                    c manager1 = manager;
                    // The dialog is started from the activity given to the constructor, not from
                    // ctx.
                    Activity activity = ReviewLauncher.this.activity;
                    // Opens the review dialog through Play Core's wrapper activity.
                    Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                    intent.putExtra("confirmation_intent", ((a.e.a.d.a.g.a_2) reviewInfo).d);
                    // The intent carries the activity's current system UI visibility under
                    // "window_flags".
                    intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                    n launchCompletion = new n<>();
                    intent.putExtra("result_receiver", new a.e.a.d.a.g.b(manager1.b, launchCompletion));
                    // The dialog starts before the completion listener is attached below, and that
                    // listener ignores the outcome.
                    activity.startActivity(intent);
                    r flow = launchCompletion.a;
                    h_2.b(flow, "manager.launchReviewFlow(activity,reviewInfo)");
                    a.e.a.d.a.i.a_2 listener = NoOpCompleteListener.INSTANCE;
                    Executor executor = a.e.a.d.a.i.e.a;
                    a.e.a.d.a.i.g dialogFlow = new a.e.a.d.a.i.g<>(executor, listener);
                    flow.b.a(dialogFlow);
                    flow.d();
                }
            }
        };
        Executor executor = a.e.a.d.a.i.e.a;
        a.e.a.d.a.i.g fw = new a.e.a.d.a.i.g<>(executor, reviewListener);
        // The listener is attached before d() is called on the request task.
        reviewFlow.b.a(fw);
        reviewFlow.d();
    }
}
