/*
 * Applies a bead theme chosen in a dialog. It takes the name at activity.beadThemeIndex, saves it
 * under THEME_IMAGE and refreshes the bead adapter. It then closes the dialog, calls
 * activity.restartMala and sets the preview image. When a tracker exists, the index is sent to
 * analytics.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.dranevia.meditationmala.MainActivity;
import com.dranevia.meditationmala.R;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

public final class MalaThemeListener implements View.OnClickListener {

    public final ArrayList malaList;
    public final AlertDialog dialog;
    public final ImageView malaImage;
    public final MainActivity activity;

    public MalaThemeListener(MainActivity activity, ArrayList arrayList,
            AlertDialog dialog, ImageView imageView) {
        this.activity = activity;
        malaList = arrayList;
        this.dialog = dialog;
        malaImage = imageView;
    }

    @Override
    public void onClick(View v) {
        // activity.beadThemeIndex must be a valid index into malaList.
        String malaImageName = (String) malaList.get(
                activity.beadThemeIndex);
        SharedPreferences sharedPreferences = activity.preferences;
        // Saved before the adapter refresh. apply() updates the in-memory values at once, so any
        // read of THEME_IMAGE from now on sees the new name even before the disk write ends.
        sharedPreferences.edit().putString(
                "THEME_IMAGE", malaImageName).apply();
        MainActivity.getBeadAdapter(activity).notifyDataSetChanged();
        dialog.dismiss();
        activity.restartMala();
        // Unknown names fall back to the ruthracham image: an entry "pearl_mala" is stored
        // unchanged but previews as ruthracham_mala. A null entry throws NullPointerException at
        // this switch.
        switch (malaImageName) {
            case "ruthracham_mala":
                malaImage.setImageResource(R.drawable.ruthracham_mala);
                break;
            case "spadigam_mala":
                malaImage.setImageResource(R.drawable.spadigam_mala);
                break;
            case "thulasi_mala":
                malaImage.setImageResource(R.drawable.thulasi_mala);
                break;
            case "jade_mala":
                malaImage.setImageResource(R.drawable.jade_mala);
                break;
            case "karungali_mala":
                malaImage.setImageResource(R.drawable.karungali_mala);
                break;
            case "red_mala":
                malaImage.setImageResource(R.drawable.red_mala);
                break;
            case "rosewood_mala":
                malaImage.setImageResource(R.drawable.rosewood_mala);
                break;
            default:
                malaImage.setImageResource(R.drawable.ruthracham_mala);
                break;
        }
        // The label is the index, not the name: "3" for the fourth list entry.
        if (activity.analytics != null) {
            activity.analytics.trackEvent("mala_theme", "theme_selected",
                    String.valueOf(activity.beadThemeIndex));
        }
    }
}
