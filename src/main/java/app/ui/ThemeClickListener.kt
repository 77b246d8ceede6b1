/*
 * Moves the single highlighted row of a ThemeAdapter when a theme image is tapped. Each listener
 * is created on bind with a fixed position and a type that picks the holder class and the
 * MainActivity index to update: 0 for beads, 1 for backgrounds, 2 for threads. It hides the box
 * held in adapter.selectedView, shows the tapped holder's box and records the tapped position in
 * the adapter and in MainActivity.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dranevia.meditationmala.MainActivity

internal class ThemeClickListener(private val type: Int, private val position: Int, private val adapter: ThemeAdapter, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // The holder casts assume the type matches the holder class, as ThemeAdapter pairs them; a
        // mismatch throws ClassCastException.
        when (type) {
            0 -> {
                adapter.selectedThemePosition = position
                // Tapping the row already selected changes nothing; with row 2 selected, tapping
                // row 4 hides row 2's box, shows row 4's and sets beadThemeIndex to 4.
                if (adapter.selectedPosition != position) {
                    adapter.selectedView?.visibility = View.GONE
                    adapter.selectedView = null
                    adapter.selectedView = (holder as ThemeAdapter.BeadViewHolder).selectBox
                    adapter.selectedPosition = position
                    (holder as ThemeAdapter.BeadViewHolder).selectBox!!.visibility = View.VISIBLE
                    (adapter.context as MainActivity).beadThemeIndex = adapter.selectedThemePosition
                }
            }
            1 -> {
                if (adapter.selectedPosition != position) {
                    if (adapter.selectedView != null) {
                        adapter.selectedView!!.visibility = View.GONE
                        adapter.selectedView = null
                    }
                    adapter.preferences.getString("BG_THEME_IMAGE", "bg_light_blue")
                    adapter.selectedView = (holder as ThemeAdapter.BackgroundViewHolder).selectBox
                    adapter.selectedPosition = position
                    // Also storing selectedBgPosition makes a later rebind highlight this row.
                    adapter.selectedBgPosition = position
                    (holder as ThemeAdapter.BackgroundViewHolder).selectBox!!.visibility = View.VISIBLE
                    (adapter.context as MainActivity).defaultIndex = position
                }
            }
            2 -> {
                // Only selectedPosition and selectedView change in the adapter here; on rebind the
                // thread highlight still comes from preferences.
                if (adapter.selectedPosition != position) {
                    if (adapter.selectedView != null) {
                        adapter.selectedView?.visibility = View.GONE
                    }
                    adapter.selectedView = (holder as ThemeAdapter.ThreadViewHolder).selectBox
                    adapter.selectedPosition = position
                    (holder as ThemeAdapter.ThreadViewHolder).selectBox!!.visibility = View.VISIBLE
                    (adapter.context as MainActivity).threadThemeIndex = position
                }
            }
        }
    }
}
