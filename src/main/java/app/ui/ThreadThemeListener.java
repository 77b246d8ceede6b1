/*
 * Applies a thread colour chosen in a dialog. It takes the name at activity.threadThemeIndex,
 * saves it under THREAD_THEME_IMAGE, refreshes the bead adapter, closes the dialog and sets the
 * preview image. It then reads the stored name back and sets the preview again from it. Last, it
 * sends the index to analytics when a tracker exists.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.dranevia.meditationmala.MainActivity;
import com.dranevia.meditationmala.R;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

public final class ThreadThemeListener implements View.OnClickListener {

    /**
     * Thread names, read by activity.threadThemeIndex. It is a raw ArrayList, so entries are cast
     * to String.
     */
    public final ArrayList threadList;
    public final AlertDialog dialog;
    public final ImageView threadImage;
    public final MainActivity activity;

    public ThreadThemeListener(MainActivity activity, ArrayList arrayList,
            AlertDialog dialog, ImageView imageView) {
        this.activity = activity;
        threadList = arrayList;
        this.dialog = dialog;
        threadImage = imageView;
    }

    @Override
    public void onClick(View v) {
        // activity.threadThemeIndex must be a valid index into threadList.
        String threadImageName = (String) threadList.get(
                activity.threadThemeIndex);
        SharedPreferences sharedPreferences = activity.preferences;
        sharedPreferences.edit().putString(
                "THREAD_THEME_IMAGE", threadImageName).apply();
        MainActivity.getBeadAdapter(activity).notifyDataSetChanged();
        dialog.dismiss();
        // Unrecognised names preview as the yellow thread: "green_thread" is saved unchanged but
        // shown yellow. A null entry throws NullPointerException here.
        switch (threadImageName) {
            case "yellow_thread":
                threadImage.setImageResource(R.drawable.yellow_thread);
                break;
            case "red_thread":
                threadImage.setImageResource(R.drawable.red_thread);
                break;
            case "blue_thread":
                threadImage.setImageResource(R.drawable.blue_thread);
                break;
            default:
                threadImage.setImageResource(R.drawable.yellow_thread);
                break;
        }
        String rudraThreadTheme;
        SharedPreferences sharedPreferences2 = activity.preferences;
        // Read back from the same activity.preferences object. Because apply() has already updated
        // its in-memory values, this returns the name saved above, with "yellow_thread" as the
        // default when the key is absent.
        rudraThreadTheme = sharedPreferences2.getString(
                "THREAD_THEME_IMAGE", "yellow_thread");
        if (rudraThreadTheme != null) {
            switch (rudraThreadTheme) {
                case "yellow_thread": {
                    threadImage.setImageResource(R.drawable.yellow_thread);
                    break;
                }
                case "red_thread": {
                    threadImage.setImageResource(R.drawable.red_thread);
                    break;
                }
                case "blue_thread": {
                    threadImage.setImageResource(R.drawable.blue_thread);
                    break;
                }
                default:
                    threadImage.setImageResource(R.drawable.yellow_thread);
                    break;
            }
        } else {
            // Reached only when getString returns null, which can happen even with a default
            // given; the preview then shows yellow.
            threadImage.setImageResource(R.drawable.yellow_thread);
        }
        // The label is the index as text, for example "1" for the second thread, not the thread
        // name.
        if (activity.analytics != null) {
            activity.analytics.trackEvent("thread_theme", "theme_selected",
                    String.valueOf(activity.threadThemeIndex));
        }
    }
}
