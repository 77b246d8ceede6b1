package com.dranevia.meditationmala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.ui.InAppUpdateListener;

/** The main screen asks for update info; an available flexible update starts the flow. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateTest {
    @Test
    public void startRequestsUpdateInfoAndOnlyAFlexibleUpdateStartsTheFlow() {
        MainActivity main = TestApp.startMain();
        // The real manager asked for update info; without a Play Store the library answers error -9.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.endsWith("onError(-9)")));

        assertFalse(flowShown(main, AppUpdateType.IMMEDIATE));
        assertFalse(flowShown(main, -1));
        assertTrue(flowShown(main, AppUpdateType.FLEXIBLE));
    }

    /** Answers the update-info request as onCreate hooks it, with a fake manager (-1: no update). */
    private static boolean flowShown(MainActivity main, int updateType) {
        FakeAppUpdateManager fake = new FakeAppUpdateManager(main);
        if (updateType >= 0) {
            fake.setUpdateAvailable(2, updateType);
        }
        main.reviewManager = fake;
        fake.getAppUpdateInfo().addOnSuccessListener(TaskExecutors.MAIN_THREAD, new InAppUpdateListener<>(main));
        shadowOf(getMainLooper()).idle();
        return fake.isConfirmationDialogVisible() || fake.isImmediateFlowVisible();
    }
}
