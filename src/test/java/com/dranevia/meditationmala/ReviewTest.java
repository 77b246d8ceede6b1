package com.dranevia.meditationmala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.internal.zzf;
import com.google.android.play.core.review.internal.zzh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.review.ReviewLauncher;

/**
 * ReviewLauncher builds the real review manager (ReviewManagerFactory), so the test plays the
 * Play Store: it passes the library's Play Store check (a genuine store can't be installed here) and
 * answers the library's bind to the store's in-app review service with a stand-in review service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReviewTest.GenuinePlayStore.class, instrumentedPackages = "com.google.android.play.core.review.internal")
public class ReviewTest {
    @Test
    public void reviewInfoIsRequestedAndTheReviewDialogStarted() throws Exception {
        CompleteActivity activity = Robolectric.buildActivity(CompleteActivity.class).setup().get();
        PendingIntent confirmation = PendingIntent.getActivity(activity, 0, new Intent("review"), PendingIntent.FLAG_IMMUTABLE);
        ReviewService service = new ReviewService(confirmation);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.google.android.finsky.inappreviewservice.InAppReviewService"),
                service);

        new ReviewLauncher(activity, activity);
        Intent dialog = null;
        // The library talks to the service on its own thread and answers on the main looper.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            dialog = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(activity.getPackageName(), service.askedFor);
        assertNotNull(dialog);
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), dialog.getComponent().getClassName());
        assertSame(confirmation, dialog.getParcelableExtra("confirmation_intent"));
    }

    /** The library's Play Store signature check, answered as on a phone with the genuine store. */
    @Implements(className = "com.google.android.play.core.review.internal.zzw")
    public static class GenuinePlayStore {
        @Implementation
        protected static boolean zza(Context context) {
            return true;
        }
    }

    /** The store's review service (IInAppReviewService): hands back review info with its confirmation intent. */
    static class ReviewService extends Binder implements zzf {
        final PendingIntent confirmation;
        volatile String askedFor;

        ReviewService(PendingIntent confirmation) {
            this.confirmation = confirmation;
            attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void zzc(String packageName, Bundle request, zzh callback) throws RemoteException {
            askedFor = packageName;
            Bundle info = new Bundle();
            info.putParcelable("confirmation_intent", confirmation);
            callback.zzb(info);
        }
    }
}
