/*
 * Applies a background chosen in a dialog. It takes the name at activity.defaultIndex from the
 * list, saves it under BG_THEME_IMAGE and refreshes the bead adapter. It then closes the dialog
 * and sets the preview image's background. Last, it reports the index to analytics when a tracker
 * exists and asks the activity to re-apply its background image and theme colours.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dranevia.meditationmala.MainActivity;
import com.dranevia.meditationmala.R;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

public final class BackgroundThemeListener implements View.OnClickListener {

    /**
     * Background names, read by activity.defaultIndex. The list is a raw ArrayList, so each get
     * needs a cast to String.
     */
    public final ArrayList backgroundList;
    public final SharedPreferences prefs;
    public final AlertDialog dialog;
    public final ImageView bgThemeImg;
    public final MainActivity activity;

    public BackgroundThemeListener(MainActivity activity, ArrayList arrayList,
            SharedPreferences prefs, AlertDialog dialog, ImageView imageView) {
        this.activity = activity;
        backgroundList = arrayList;
        this.prefs = prefs;
        this.dialog = dialog;
        bgThemeImg = imageView;
    }

    @Override
    public void onClick(View v) {
        // activity.defaultIndex must be a valid index into backgroundList, whose entries are cast to
        // String.
        String bgThemeImageName = (String) backgroundList
                .get(activity.defaultIndex);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so reads of BG_THEME_IMAGE from here on see the new name.
        prefs.edit().putString(
                "BG_THEME_IMAGE", bgThemeImageName).apply();
        MainActivity.getBeadAdapter(activity).notifyDataSetChanged();
        dialog.dismiss();
        // A switch on a null String throws NullPointerException, so list entries must be non-null.
        // white_bg uses a plain colour instead of a drawable. Any other unknown name falls back to
        // bg_light_blue: an entry "bg_grey" is saved as "bg_grey" but previews light blue.
        switch (bgThemeImageName) {
            case "bg_light_blue":
                bgThemeImg.setBackground(ContextCompat.getDrawable(
                        activity, R.drawable.bg_light_blue));
                break;
            case "bg_light_yellow":
                bgThemeImg.setBackground(ContextCompat.getDrawable(
                        activity, R.drawable.bg_light_yellow));
                break;
            case "bg_yellow":
                bgThemeImg.setBackground(ContextCompat.getDrawable(
                        activity, R.drawable.bg_yellow));
                break;
            case "white_bg":
                bgThemeImg.setBackgroundColor(
                        ContextCompat.getColor(activity, android.R.color.white));
                break;
            case "bg_violet":
                bgThemeImg.setBackground(ContextCompat.getDrawable(
                        activity, R.drawable.bg_violet));
                break;
            default:
                bgThemeImg.setBackground(ContextCompat.getDrawable(
                        activity, R.drawable.bg_light_blue));
                break;
        }
        // Analytics is optional. The label is the index as text, for example "2" for the third
        // entry, not the background name.
        if (activity.analytics != null) {
            activity.analytics.trackEvent("bg_theme", "bg_selected",
                    String.valueOf(activity.defaultIndex));
        }
        // These two activity calls come last, after the preference is saved and the preview is
        // set.
        activity.applyBgImage();
        activity.applyThemeColors();
    }
}
