/*
 * Checks that MainActivity takes its palette colours from the chosen background bitmap, stores
 * them in prefs, and tints the icons to match. Each test seeds BG_THEME_IMAGE and starts the
 * screen. assertPalette then compares the stored PALETTE_BG_COLOR with the bitmap's colour, one
 * channel at a time. Calling applyThemeColors after changing the preference recomputes the palette
 * without a restart.
 */
package com.dranevia.meditationmala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The palette colours come from the background bitmap (the PNGs are plain colours). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeColorsTest {
    private static final int BLUE = 0x2E86C8, VIOLET = 0x8E44AD, LIGHT_YELLOW = 0xE0B42A;

    @Test
    public void eachBackgroundGivesItsOwnColours() {
        TestApp.prefs().edit().putString("BG_THEME_IMAGE", "bg_light_blue").commit();
        MainActivity main = TestApp.startMain();
        int blue = assertPalette(BLUE);
        // For bg_light_blue, the drawer button is tinted white with MULTIPLY.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY),
                ((ImageView) main.findViewById(R.id.drawer_btn)).getColorFilter());

        TestApp.prefs().edit().putString("BG_THEME_IMAGE", "bg_violet").commit();
        main.applyThemeColors();
        // The recomputed violet palette must differ from the value returned for blue.
        assertNotEquals(blue, assertPalette(VIOLET));
    }

    @Test
    public void whiteBackgroundTakesLightYellowColoursAndAccentIcons() {
        TestApp.prefs().edit().putString("BG_THEME_IMAGE", "white_bg").commit();
        MainActivity main = TestApp.startMain();
        assertPalette(LIGHT_YELLOW);
        PorterDuffColorFilter accent = new PorterDuffColorFilter(
                ContextCompat.getColor(main, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        // For white_bg, all four icons get the accent colour with MULTIPLY instead of white.
        for (int id : new int[] {R.id.drawer_btn, R.id.restart_mala, R.id.dnd_off_btn, R.id.dnd_on_btn}) {
            assertEquals(accent, ((ImageView) main.findViewById(id)).getColorFilter());
        }
    }

    /** PALETTE_BG_COLOR lies within the palette's 5-bit quantisation of the bitmap's colour. */
    private static int assertPalette(int bitmapColour) {
        assertTrue(TestApp.prefs().contains("PALETTE_TEXT_COLOR"));
        int stored = TestApp.prefs().getInt("PALETTE_BG_COLOR", 0);
        // Shifts 0, 8 and 16 pick the blue, green and red bytes, and alpha is ignored. For
        // example, stored 0x3088C8 against BLUE 0x2E86C8 differs by 2, 2 and 0, so it passes. A
        // tolerance of 8 is one 5-bit step (256 / 32).
        for (int shift = 0; shift < 24; shift += 8) {
            int difference = ((stored >> shift) & 0xFF) - ((bitmapColour >> shift) & 0xFF);
            assertTrue(String.format("#%06X vs #%06X", stored & 0xFFFFFF, bitmapColour), Math.abs(difference) <= 8);
        }
        return stored;
    }
}
