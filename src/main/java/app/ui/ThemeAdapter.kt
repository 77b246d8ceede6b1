/*
 * Backs a RecyclerView that lists selectable themes of one kind, chosen by the viewType string:
 * bead, background or thread images, each row built from a drawable name in items. When holders
 * are created and bound, the adapter turns the stored preference value into the highlighted row
 * and copies that index into MainActivity. The selection lives in selectedPosition and
 * selectedView, which all rows share. ThemeClickListener, attached to each row's image on bind,
 * moves the highlight by hiding the old select box and showing the tapped one.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.dranevia.meditationmala.MainActivity
import com.dranevia.meditationmala.R

internal class ThemeAdapter(val context: Context, val items: ArrayList<String>, val viewType: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until a row has been bound as selected or tapped; while it is null, onCreateViewHolder
     * re-reads the saved theme.
     */
    var selectedPosition: Int? = null
    /**
     * The select box of the highlighted row, kept so that a tap on another row can hide it without
     * a rebind.
     */
    var selectedView: View? = null
    /**
     * Type codes 1 and 2, with 0 for beads, match the type numbers passed to ThemeClickListener.
     */
    val viewTypeBg = 1
    val viewTypeThread = 2
    var selectedBgPosition = 0
    var selectedThemePosition = 0
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Every row gets the same type, since it depends only on viewType, so one adapter never mixes
     * kinds; an unrecognised viewType throws when the first row is laid out.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            viewType.equals("theme", ignoreCase = true) -> 0
            viewType.equals("bg_theme", ignoreCase = true) -> viewTypeBg
            viewType.equals("bg_thread", ignoreCase = true) -> viewTypeThread
            else -> throw NullPointerException()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            0 -> {
                // The saved bead is turned into an index when a holder is created before any row
                // is selected, not on each bind, so a tapped row survives later holders. A missing
                // or unknown value falls back to 0, so this order must match the order of items.
                val view = LayoutInflater.from(context).inflate(R.layout.theme_adapter_layout, viewGroup, false)
                // Saved bead theme mapped to its position in the list
                if (selectedPosition == null) selectedThemePosition = when (preferences.getString("THEME_IMAGE", "ruthracham_mala").toString()) {
                    "ruthracham_mala" -> 0
                    "karungali_mala" -> 1
                    "spadigam_mala" -> 2
                    "thulasi_mala" -> 3
                    "jade_mala" -> 4
                    "rosewood_mala" -> 5
                    "red_mala" -> 6
                    else -> 0
                }
                BeadViewHolder(view)
            }
            viewTypeBg -> {
                val view = LayoutInflater.from(context).inflate(R.layout.bg_theme_adapter_layout, viewGroup, false)
                // Same lookup for backgrounds: a missing key defaults to bg_light_yellow, which is
                // index 1, while an unknown stored value gives 0.
                if (selectedPosition == null) selectedBgPosition = when (preferences.getString("BG_THEME_IMAGE", "bg_light_yellow").toString()) {
                    "bg_light_blue" -> 0
                    "bg_light_yellow" -> 1
                    "bg_violet" -> 2
                    "bg_yellow" -> 3
                    "white_bg" -> 4
                    else -> 0
                }
                BackgroundViewHolder(view)
            }
            viewTypeThread -> {
                // Thread rows need no index here, because their selection is read from preferences
                // on each bind.
                val view = LayoutInflater.from(context).inflate(R.layout.thread_theme_adapter, viewGroup, false)
                ThreadViewHolder(view)
            }
            else -> throw NullPointerException()
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Each branch writes its index into MainActivity, so the context passed in must be a
        // MainActivity or the cast throws ClassCastException.
        when (viewHolder) {
            is BeadViewHolder -> {
                (context as MainActivity).beadThemeIndex = selectedThemePosition
                val stringArray = context.resources.getStringArray(R.array.beads_array)
                // Bead names come from beads_array by position, so that array needs an entry for
                // every index of items.
                viewHolder.beadName!!.text = stringArray[i]
                // items[i] is a drawable name resolved at runtime; getIdentifier returns 0 when no
                // such drawable exists.
                val drawable = context.resources.getIdentifier(items[i], "drawable", context.packageName)
                viewHolder.themeImage!!.setImageResource(drawable)
                // A recycled holder may still show an old highlight, so each bind sets the box
                // either visible or gone.
                if (i == this.selectedThemePosition) {
                    viewHolder.selectBox!!.visibility = View.VISIBLE
                    // Binding the selected row records it, which also stops later holder creation
                    // from re-reading the saved bead.
                    selectedPosition = i
                    selectedView = viewHolder.selectBox
                } else {
                    viewHolder.selectBox!!.visibility = View.GONE
                }
                viewHolder.themeImage!!.setOnClickListener(ThemeClickListener(0, i, this, viewHolder))
            }
            is BackgroundViewHolder -> {
                (context as MainActivity).defaultIndex = selectedBgPosition
                // white_bg has no drawable, so the image is cleared instead of looked up.
                if (items[i].equals("white_bg", ignoreCase = true)) {
                    viewHolder.themeImage!!.setImageDrawable(null)
                    viewHolder.selectBox!!.visibility = View.GONE
                } else {
                    val drawable = context.resources.getIdentifier(items[i], "drawable", context.packageName)
                    viewHolder.themeImage!!.setImageResource(drawable)
                    viewHolder.selectBox!!.visibility = View.GONE
                }
                // Both branches above reset the box to GONE, so only the selected row shows it;
                // with selectedBgPosition 1, row 1 becomes visible and rows 0, 2, 3 and 4 stay
                // hidden.
                if (i == this.selectedBgPosition) {
                    viewHolder.selectBox!!.visibility = View.VISIBLE
                    selectedPosition = i
                    selectedView = viewHolder.selectBox
                }
                viewHolder.themeImage!!.setOnClickListener(ThemeClickListener(1, i, this, viewHolder))
            }
            is ThreadViewHolder -> {
                // The thread highlight follows the stored THREAD_THEME_IMAGE value at each bind,
                // with a missing or unknown value mapped to 0; no adapter field is consulted.
                val position = when (preferences.getString("THREAD_THEME_IMAGE", "yellow_thread").toString()) {
                    "yellow_thread" -> 0
                    "red_thread" -> 1
                    "blue_thread" -> 2
                    else -> 0
                }
                (context as MainActivity).threadThemeIndex = position
                viewHolder.themeImage!!.setImageResource(context.resources.getIdentifier(items[i], "drawable", context.packageName))
                if (i == position) {
                    viewHolder.selectBox!!.visibility = View.VISIBLE
                    selectedPosition = i
                    selectedView = viewHolder.selectBox
                } else {
                    viewHolder.selectBox!!.visibility = View.GONE
                }
                viewHolder.themeImage!!.setOnClickListener(ThemeClickListener(2, i, this, viewHolder))
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holder for bead rows; init hides the select box, and its non-null assertion throws if the
     * layout lacks select_box.
     */
    class BeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val themeImage = itemView.findViewById<ImageView>(R.id.theme_image)
        val selectBox = itemView.findViewById<View>(R.id.select_box)
        val beadName = itemView.findViewById<TextView>(R.id.bead_name)

        init {
            selectBox!!.visibility = View.GONE
        }
    }

    /**
     * Background rows use bg_theme_image instead of theme_image and have no name label.
     */
    class BackgroundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectBox = itemView.findViewById<View>(R.id.select_box)
        val themeImage = itemView.findViewById<ImageView>(R.id.bg_theme_image)

        init {
            selectBox!!.visibility = View.GONE
        }
    }

    /**
     * Thread rows start with the select box hidden, like the other holders.
     */
    class ThreadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectBox = itemView.findViewById<View>(R.id.select_box)
        val themeImage = itemView.findViewById<ImageView>(R.id.theme_image)

        init {
            selectBox!!.visibility = View.GONE
        }
    }
}
