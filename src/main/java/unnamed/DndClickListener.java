/*
 * Handles the two Do Not Disturb buttons of the main activity. Each click first checks the
 * FIRST_VISIBLE preference: while it is unset, the click only stores true and shows the activity's
 * explanatory dialog, so the first tap on either button never changes the filter. Later taps need
 * notification policy access; without it the system screen for granting that access opens instead.
 * With access, the on and off image buttons swap visibility and the system interruption filter is
 * set.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranevia.meditationmala.MainActivity;
import com.dranevia.meditationmala.R;

import kotlin.jvm.internal.Intrinsics;

// kind 0 turns Do Not Disturb on, kind 1 turns it off
public final class DndClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Host activity, cast to MainActivity to read its preferences and show the dialog; all four
     * object fields are cast on each click, so a wrong type fails with ClassCastException.
     */
    public final Object activity;
    public final Object notificationManager;
    public final Object onButton;
    public final Object offButton;

    @Override
    public final void onClick(View view) {
            int kind = this.kind;
            NotificationManager manager;
            Activity host;
            ImageView button;
            SharedPreferences prefs;
            Intent intent;
            if (kind != 0) {
                if (kind != 1) {
                    throw null;
                }

                SharedPreferences firstPrefs = ((MainActivity)this.activity).preferences;
                // A null preferences object throws through Intrinsics.throwNpe rather than falling
                // back to a default.
                if (firstPrefs == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                if (firstPrefs.getBoolean("FIRST_VISIBLE", false)) {
                    if (((NotificationManager)this.notificationManager).isNotificationPolicyAccessGranted()) {
                        host = (Activity)((MainActivity)this.activity);
                        // Duration 0 is LENGTH_SHORT; visibility 0 is VISIBLE and 8 is GONE, so
                        // the on button returns and the off button hides.
                        Toast.makeText(host, (CharSequence)host.getString(R.string.dnd_disable), 0).show();
                        button = (ImageView)this.onButton;
                        Intrinsics.checkExpressionValueIsNotNull(button, "dndOnBtn");
                        button.setVisibility(0);
                        // The filter set after the swap, 1, is INTERRUPTION_FILTER_ALL, which lets
                        // every notification through.
                        button = (ImageView)this.offButton;
                        Intrinsics.checkExpressionValueIsNotNull(button, "dndOffBtn");
                        button.setVisibility(8);
                        ((NotificationManager)this.notificationManager).setInterruptionFilter(1);
                    } else {
                        intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                        ((MainActivity)this.activity).startActivity(intent);
                    }
                } else {
                    prefs = ((MainActivity)this.activity).preferences;
                    if (prefs == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // Marks the dialog as seen before showing it, so the next tap on either button
                    // goes straight to the access check.
                    prefs.edit().putBoolean("FIRST_VISIBLE", true).apply();
                    MainActivity.showDndDialog((MainActivity)this.activity);
                }
            } else {
                prefs = ((MainActivity)this.activity).preferences;
                if (prefs == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                if (prefs.getBoolean("FIRST_VISIBLE", false)) {
                    // Only this branch is wrapped in try; an exception here, such as a
                    // SecurityException from the manager, is printed and the click does nothing
                    // further.
                    try {
                        manager = (NotificationManager)this.notificationManager;
                        if (!manager.isNotificationPolicyAccessGranted()) {
                            intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                            host = (MainActivity)this.activity;
                            host.startActivity(intent);
                            // Returns before touching the buttons, so they keep their state until
                            // access is granted and the button is tapped again.
                            return;
                        }

                        button = (ImageView)this.onButton;
                        Intrinsics.checkExpressionValueIsNotNull(button, "dndOnBtn");
                        button.setVisibility(8);
                        button = (ImageView)this.offButton;
                        Intrinsics.checkExpressionValueIsNotNull(button, "dndOffBtn");
                        button.setVisibility(0);
                        manager = (NotificationManager)this.notificationManager;
                        // Filter 2 is INTERRUPTION_FILTER_PRIORITY, letting only priority
                        // interruptions through.
                        manager.setInterruptionFilter(2);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    prefs = ((MainActivity)this.activity).preferences;
                    if (prefs == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    prefs.edit().putBoolean("FIRST_VISIBLE", true).apply();
                    MainActivity.showDndDialog((MainActivity)this.activity);
                }
            }

    }

    public DndClickListener(int kind, Object activity, Object notificationManager, Object onButton, Object offButton) {
        this.kind = kind;
        this.activity = activity;
        this.notificationManager = notificationManager;
        this.onButton = onButton;
        this.offButton = offButton;
    }
}
