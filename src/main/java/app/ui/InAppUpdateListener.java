/*
 * Receives app update info from Play and, when a flexible update is available, starts the update
 * flow for a result on the main activity. The update manager comes from the activity's
 * reviewManager field. If that field is null when the result arrives, a NullPointerException is
 * thrown.
 */
package app.ui;

import android.content.IntentSender;

import com.dranevia.meditationmala.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

import kotlin.jvm.internal.Intrinsics;

public final class InAppUpdateListener<ResultT> implements OnSuccessListener {
    public final MainActivity activity;

    @Override
    public void onSuccess(Object o) {
        AppUpdateInfo result = (AppUpdateInfo) o;
        // The update flow starts only when updateAvailability() is 2 (UPDATE_AVAILABLE) and the
        // flexible type 0 is allowed. Any other result is ignored without logging.
        if (result.updateAvailability() == 2 && result.isUpdateTypeAllowed(0)) {
            System.out.println("i_n_app available");
            MainActivity mainActivity = this.activity;
            AppUpdateManager updateManager = mainActivity.reviewManager;
            if (updateManager != null) {
                try {
                    // The result returns to the activity under its requestCode; the 0 passed here
                    // is the same flexible type checked above.
                    updateManager.startUpdateFlowForResult(result, 0, mainActivity, mainActivity.requestCode);
                } catch (IntentSender.SendIntentException e) {
                    // The checked exception is rethrown unchecked because onSuccess cannot declare
                    // it.
                    throw new RuntimeException(e);
                }
                return;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    public InAppUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
