/*
 * Provides one shared completion listener for review-flow tasks that checks the task is non-null
 * and does nothing else.
 */
package app.review;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

// Ignores the outcome of the launched review flow.
public final class NoOpCompleteListener<ResultT> implements OnCompleteListener<Void> {
    /**
     * Stateless shared instance that ReviewLauncher attaches on the main-thread executor.
     */
    public static final NoOpCompleteListener INSTANCE = new NoOpCompleteListener<>();

    @Override
    public final void onComplete(Task<Void> task) {
        Intrinsics.checkParameterIsNotNull(task, "<anonymous parameter 0>");
    }
}
