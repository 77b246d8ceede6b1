/*
 * Drives MainActivity's drawer picker dialogs and its mala-count dialog under native graphics,
 * checking both the stored preference and what the screen shows. The theme tests share
 * pickSecondRow, which opens a drawer item's dialog, taps row index 1, scrolls, and saves. shows
 * compares drawables by constant state. The count tests type or step a value, save it, then tap
 * the overlay until the target is reached and expect CompleteActivity to be started for result.
 */
package com.dranevia.meditationmala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CountState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The theme dialogs and the mala-count dialog of the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeAndCountTest {

    @Before
    public void setUp() {
        // The tour overlay would cover the views being clicked, and looping music would keep the
        // idleFor calls below from returning.
        TestApp.noTourNoMusic();
        // CountState.targetCount is static and stays 0 until a mala completes, so it is reset for
        // the checks in the count test.
        CountState.targetCount = 0;
    }

    /** Opens the dialog of a drawer item, taps the image of its second row, scrolls to the end, then save. */
    private static void pickSecondRow(MainActivity a, int drawerItem, int imageId) {
        a.findViewById(drawerItem).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.theme_recyclerview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; the idle
        // after opening the dialog lets the list lay out its first rows.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(imageId).performClick();
        // The scroll happens after the tap and before the save, so the pick has to hold even after
        // the tapped row moves away.
        rows.scrollBy(2000, 2000);
        shadowOf(getMainLooper()).idle();
        dialog.findViewById(R.id.okaybtn).performClick();
        assertFalse(dialog.isShowing());
    }

    private static boolean shows(Drawable shown, MainActivity a, int drawableId) {
        // Drawables loaded from the same resource share one ConstantState, so reference equality
        // on it matches the resource even though getDrawable returns a new object on each call.
        return shown.getConstantState() == ContextCompat.getDrawable(a, drawableId).getConstantState();
    }

    @Test
    public void beadThemeSecondRowIsSavedAndShown() {
        MainActivity a = TestApp.startMainIdle();
        pickSecondRow(a, R.id.theme_layout, R.id.theme_image);
        assertEquals("karungali_mala", TestApp.prefs().getString("THEME_IMAGE", null));
        assertTrue(shows(((ImageView) a.findViewById(R.id.theme_img)).getDrawable(), a, R.drawable.karungali_mala));
    }

    @Test
    public void threadThemeSecondRowIsSavedAndShown() {
        MainActivity a = TestApp.startMainIdle();
        pickSecondRow(a, R.id.thread_theme_layout, R.id.theme_image);
        assertEquals("red_thread", TestApp.prefs().getString("THREAD_THEME_IMAGE", null));
        assertTrue(shows(((ImageView) a.findViewById(R.id.threads_img)).getDrawable(), a, R.drawable.red_thread));
    }

    @Test
    public void backgroundSecondRowIsSavedAndShown() {
        // Starts from a different background, so a stored bg_light_yellow can only come from the
        // pick.
        TestApp.prefs().edit().putString("BG_THEME_IMAGE", "bg_violet").commit();
        MainActivity a = TestApp.startMainIdle();
        pickSecondRow(a, R.id.bg_theme_layout, R.id.bg_theme_image);
        assertEquals("bg_light_yellow", TestApp.prefs().getString("BG_THEME_IMAGE", null));
        // Both the drawer's preview and the screen's bg_image must take the new background.
        assertTrue(shows(a.findViewById(R.id.bg_theme_img).getBackground(), a, R.drawable.bg_light_yellow));
        assertTrue(shows(a.findViewById(R.id.bg_image).getBackground(), a, R.drawable.bg_light_yellow));
    }

    @Test
    public void typedMalaCountIsSavedAndCompletesTheMala() {
        MainActivity a = TestApp.startMainIdle();
        // The count view is reached with real down and up events through the window, with no wait
        // afterwards.
        TestApp.touch(a, R.id.count, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.count_edittext_en)).setText("27");
        dialog.findViewById(R.id.okaybtn).performClick();
        assertEquals(27, TestApp.prefs().getInt("MALA_COUNT", 0));
        assertEquals("27", ((TextView) a.findViewById(R.id.count_text)).getText().toString());
        assertFalse(dialog.isShowing());

        // With a target of 27, the first 26 taps leave targetCount at 0. The 27th tap sets it to
        // 27, and within 750 ms CompleteActivity is started for result.
        for (int i = 0; i < 26; i++) {
            a.findViewById(R.id.overlay).performClick();
        }
        assertEquals(0, CountState.targetCount);
        a.findViewById(R.id.overlay).performClick();
        assertEquals(27, CountState.targetCount);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(750));
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CompleteActivity.class.getName(), opened.intent.getComponent().getClassName());
    }

    @Test
    public void malaCountDialogPresetsStepsAndRefusesTenOrLess() {
        MainActivity a = TestApp.startMainIdle();
        a.findViewById(R.id.mala_count_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.count_edittext_en);
        // With MALA_COUNT unset the field opens at 108. The value_3 preset puts 27. Plus and minus
        // step by one: 27 + 1 = 28, then minus twice gives 26.
        assertEquals("108", input.getText().toString());
        dialog.findViewById(R.id.value_3).performClick();
        assertEquals("27", input.getText().toString());
        dialog.findViewById(R.id.plus_btn).performClick();
        assertEquals("28", input.getText().toString());
        dialog.findViewById(R.id.minus_btn).performClick();
        dialog.findViewById(R.id.minus_btn).performClick();
        assertEquals("26", input.getText().toString());

        // 10 is refused: the hint is shown as a toast, nothing is stored, and the dialog stays
        // open.
        input.setText("10");
        dialog.findViewById(R.id.okaybtn).performClick();
        assertEquals(a.getString(R.string.enter_mala_count_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(TestApp.prefs().contains("MALA_COUNT"));
        assertTrue(dialog.isShowing());
    }
}
