/*
 * Runs the main screen of a bead-counting mala. Each tap on the overlay scrolls a reversed
 * vertical bead list by one position, raises the counter and vibrates. When the count reaches the
 * target, it opens a completion screen, plays a tick and records the round in a SQLite table.
 * onCreate restores the saved bead, thread and background themes, target count, background sound,
 * reminder time and language from default SharedPreferences, and routes view clicks to onClick,
 * whose dialogs write those preferences back. Background music goes through controlSound, which
 * tracks play, pause, resume and stop tags in currentSound and isSoundPlaying. The screen also
 * fetches remote config when online, sets up OneSignal push, checks for app updates, and derives
 * icon and text colours from the background image with Palette.
 */
package com.dranevia.meditationmala

import com.onesignal.OSSubscriptionObserver
import com.onesignal.OSSubscriptionStateChanges
import com.onesignal.OSNotification
import com.onesignal.OSInAppMessageAction
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import app.ui.AdItem
import app.ui.AppDetailsRequest
import app.ui.BackgroundThemeListener
import app.ui.CancelDialogListener
import app.ui.ClearHandlerTask
import app.ui.CloseDialogListener
import app.ui.ConfigErrorListener
import app.ui.ConfigResponseListener
import app.ui.DismissDialogListener
import app.ui.ExitDialogListener
import app.ui.HideDialogListener
import app.ui.ImageAdapter
import app.ui.InAppUpdateListener
import app.ui.LanguageSelectListener
import app.ui.MalaThemeListener
import app.ui.RateDialogHelper
import app.ui.ReminderSaveListener
import app.ui.ReminderToggleListener
import app.ui.RelatedAdapter
import app.ui.ShowcaseTourListener
import app.ui.SwipeTouchListener
import app.ui.ThemeAdapter
import app.ui.ThreadThemeListener
import app.analytics.ActionLauncher
import app.analytics.CountState
import app.analytics.DeviceInfo
import app.analytics.EventTracker
import app.analytics.RequestManager
import app.database.DatabaseHelper
import app.locale.LocaleContextWrapper
import app.reminder.ReminderScheduler
import app.ui.showcase.Showcase
import app.ui.showcase.ShowcaseBuilder
import app.ui.sound.SoundPlayer
import app.ui.sound.SoundPreparedListener
import app.ui.sound.TickCompletionListener
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.collection.ArrayMap
import androidx.collection.SimpleArrayMap
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.dranevia.meditationmala.inapp.ForceUpdateActivity
import com.dranevia.meditationmala.inapp.MandatoryUpdateActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject
import unnamed.DndClickListener
import unnamed.CounterClickListener
import unnamed.MalaClickListener
import unnamed.ReminderClickListener

class MainActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener, OSSubscriptionObserver {

    @JvmField var analytics: EventTracker? = null
    /**
     * Created in onCreate; onBackPressed reads the rate-dialog timing preferences through its
     * context, and the drawer's rate entry calls it directly.
     */
    private var rateUsHelper: RateDialogHelper? = null
    /**
     * Assigned first in attachBaseContext, which runs before onCreate, and again in onCreate, so
     * it is ready before any view code reads it.
     */
    lateinit var preferences: SharedPreferences
    private var soundNames: Array<String> = arrayOf()
    /**
     * Target number of beads per round, loaded from MALA_COUNT with a default of 108;
     * onCountChanged opens the completion flow when beadCount equals it exactly.
     */
    var malaCount: Int = 108
    /**
     * Request code for MandatoryUpdateActivity; onActivityResult finishes this activity when that
     * screen returns RESULT_OK under this code.
     */
    private val updateRequestCode = 1
    /**
     * onItemSelected acts on a sound change only when this is nonzero; nothing in this class
     * changes it from 0.
     */
    @JvmField var spinnerReady = 0
    private lateinit var drawerLayout: androidx.drawerlayout.widget.DrawerLayout
    private lateinit var drawerContainer: LinearLayout
    lateinit var reminderView: TextView
    /**
     * Index into sound_array, persisted as CHANT_MUSIC_POSITION; controlSound maps 0 to 7 onto raw
     * sound resources and falls back to the first for anything else.
     */
    private var soundPosition: Int = 0
    lateinit var reminderTimeView: TextView
    lateinit var beadRecycler: androidx.recyclerview.widget.RecyclerView
    @JvmField var requestCode: Int = 333
    /**
     * Becomes true once controlSound has created a music MediaPlayer and false after a stop; it
     * decides whether play or resume restarts the existing player or builds a new one.
     */
    private var isSoundPlaying = false
    private lateinit var soundPlayer: SoundPlayer
    /**
     * controlSound compares these tags case-insensitively, so the exact letter case passed in does
     * not matter.
     */
    private val songPlayTag = "SONG_PLAY"
    private val songPauseTag = "SONG_PAUSE"
    private val songResumeTag = "SONG_RESUME"
    private val songStopTag = "SONG_STOP"
    private val alertSoundTag = "PLAY_ALERT_SOUND"
    /**
     * Last play, resume, pause or stop tag that reached controlSound, or null before the first
     * call; onItemSelected reads it to decide whether a new sound should start playing straight
     * away.
     */
    private var currentSound : String? = null
    /**
     * No-op listener, registered on reviewManager in onCreate.
     */
    private val reviewListener: InstallStateUpdatedListener = InstallStateUpdatedListener { }
    lateinit var reviewManager: AppUpdateManager
    // vertical, reversed
    @JvmField val beadLayoutManager: androidx.recyclerview.widget.LinearLayoutManager = object : androidx.recyclerview.widget.LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, true) {
        // Replaces the default smooth scroll with a LinearSmoothScroller whose time per pixel
        // comes from calculateSpeedPerPixel, so each bead step started by countBead or restartMala
        // moves at this scroller's pace.
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val linearSmoothScroller: RecyclerView.SmoothScroller = object : androidx.recyclerview.widget.LinearSmoothScroller(this@MainActivity) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return speed / displayMetrics.densityDpi
                }

                private val speed = 250f
            }
            // The target has to be set before startSmoothScroll, because the scroller reads it
            // once it starts.
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }
    }
    /**
     * Built in onCreate; restartMala swaps it back in to redraw the beads, and the companion's
     * getBeadAdapter hands it to other callers.
     */
    lateinit var beadAdapter: ImageAdapter
    private lateinit var relatedAdapter : RelatedAdapter
    /**
     * Position of the saved bead theme in the same order the bead dialog's themeList uses, set in
     * onCreate from THEME_IMAGE.
     */
    @JvmField var beadThemeIndex : Int = 0
    @JvmField var defaultIndex : Int = 0
    /**
     * Position of the saved thread theme in the order of the thread dialog's list, set in onCreate
     * from THREAD_THEME_IMAGE.
     */
    @JvmField var threadThemeIndex : Int = 0
    /**
     * Holds the delayed ClearHandlerTask posted 1500 ms into onCreate while the showcase has not
     * been shown yet; any earlier pending callbacks are removed before it is replaced.
     */
    @JvmField var showcaseHandler: Handler?= null
    lateinit var showcase: Showcase
    lateinit var showcaseBuilder: ShowcaseBuilder
    /**
     * Beads counted in the current round; countBead raises it by one, and restartMala sets it back
     * to 0 when it is nonzero.
     */
    private var beadCount : Int = 0
    private lateinit var relatedRecycler: androidx.recyclerview.widget.RecyclerView
    /**
     * Next adapter position to scroll to. onCreate scrolls to 4 and moves it to 5, so the first
     * tap scrolls to 5 and leaves 6; restartMala puts it back to 4 the same way.
     */
    @JvmField var scrollPosition = 4
    private lateinit var restartButton : ImageView
    private lateinit var drawerButton : ImageView
    private lateinit var soundSpinner: Spinner
    /**
     * Mirrors the CHANT_MUSIC_ON preference; while false, controlSound ignores play, pause and
     * resume but still handles the alert and stop tags.
     */
    private var isBgMusicOn = false

    /**
     * The back key first closes the drawer when drawerLayout.isDrawerOpen reports it. Otherwise it shows the
     * exit dialog, or on later launches sometimes the rate dialog instead.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerContainer)) {
            drawerLayout.closeDrawer(drawerContainer)
        } else {
            // On the very first back press the code only stores EXIT_LAUNCH_CNT = 1, and control
            // then falls through to the exit dialog below.
            if (preferences.getInt("EXIT_LAUNCH_CNT",0) == 0) {
                preferences.edit().putInt("EXIT_LAUNCH_CNT",1).apply()
            } else{
                val helper = rateUsHelper
                if (helper != null) {
                    // The rate-popup timing keys live in the default preferences of the helper's
                    // context.
                    val appPreferences = PreferenceManager.getDefaultSharedPreferences(helper.context)
                    var canShow = false
                    if (appPreferences.getString("CAN_SHOW_EXIT_RATE_US", "Y").equals("Y", ignoreCase = true)) {
                        val dayCount = appPreferences.getInt("EXIT_RATE_US_DAY_COUNT", 2)
                        val lastPopupCheckDate = appPreferences.getLong("LAST_EXIT_RATE_POPUP_CHECKED_DATE", 0)
                        val isPopupShown = appPreferences.getBoolean("EXIT_RATE_POPUP_IS_SHOWN", false)
                        val laterPopup = appPreferences.getString("EXIT_RATE_POPUP_CAN_SHOWN_LATER","")

                        // Kotlin's && binds tighter than ||, so this is true when the popup has
                        // never been shown, or when both the day gap has passed and the later flag
                        // is "Y". With dayCount 2, the gap is 2 × 86,400,000 = 172,800,000 ms.
                        canShow = (!isPopupShown) || (Math.abs(System.currentTimeMillis() - lastPopupCheckDate) >= (dayCount * 86400000))
                                && (laterPopup.equals("Y", ignoreCase = true)
                        )
                    }
                    if (canShow) {
                        helper.showRateDialog()
                        // Returning here keeps the exit dialog from opening on top of the rate
                        // dialog.
                        return
                    }
                }
            }
            showExitDialog()
        }
    }

    override fun onClick(v: View?) {
        // Every clickable view that registered this activity as its listener comes through here
        // and is told apart by id; a null view would throw at the !!.
        when (v!!.id) {

            R.id.back_arrow -> {
                toggleDrawer()
            }

            R.id.restart_mala -> {
                restartMala()
            }

            R.id.bg_theme_layout -> {
                // These names must match what BackgroundThemeListener stores and what onCreate,
                // applyBgImage and applyThemeColors switch on; the list order is the order the
                // grid shows them.
                val bgThemeList = arrayListOf("bg_light_blue", "bg_light_yellow", "bg_violet", "bg_yellow", "white_bg")
                val viewparent = findViewById<ViewGroup>(android.R.id.content)
                val childView = LayoutInflater.from(this).inflate(R.layout.theme_dialog, viewparent, false)
                val okayBtn = childView.findViewById<TextView>(R.id.okaybtn)
                val cancelBtn = childView.findViewById<TextView>(R.id.cancelbtn)
                val title = childView.findViewById<TextView>(R.id.title)
                title.text = getString(R.string.bg_theme)
                okayBtn.text = getString(R.string.save)
                cancelBtn.text = getString(R.string.cancel)
                val recyclerView = childView.findViewById<RecyclerView>(R.id.theme_recyclerview)
                // Background choices are shown as a two-column grid, unlike the bead and thread
                // dialogs, which use a horizontal row.
                recyclerView.setLayoutManager(GridLayoutManager(this, 2))
                recyclerView.setAdapter(ThemeAdapter(this, bgThemeList, "bg_theme"))
                val dialog = AlertDialog.Builder(this)
                dialog.setView(childView)
                val custom = dialog.create()
                custom.setCancelable(true)
                val appPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                val bgThemeView = findViewById<ImageView>(R.id.bg_theme_img)
                cancelBtn.setOnClickListener(CancelDialogListener(custom))
                // The listener gets the list, the preferences, the dialog and the on-screen
                // preview so it can save the chosen name and update the preview.
                okayBtn.setOnClickListener(BackgroundThemeListener(this, bgThemeList, appPreferences, custom, bgThemeView))

                custom.show()
            }

            R.id.theme_layout -> {
                // The order must match the index mapping below and in onCreate. Adding a bead
                // theme means adding it to this list and to both when blocks.
                val themeList = arrayListOf("ruthracham_mala", "karungali_mala", "spadigam_mala", "thulasi_mala", "jade_mala", "rosewood_mala", "red_mala")
                val viewParent = findViewById<ViewGroup>(android.R.id.content)
                val customView = LayoutInflater.from(this).inflate(R.layout.theme_dialog, viewParent, false)
                val okaybtn = customView.findViewById<TextView>(R.id.okaybtn)
                val title = customView.findViewById<TextView>(R.id.title)
                title.text = getString(R.string.select_beads)
                val cancelbtn = customView.findViewById<TextView>(R.id.cancelbtn)
                val recyclerView = customView.findViewById<RecyclerView>(R.id.theme_recyclerview)
                // horizontal, not reversed
                val hLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                recyclerView.setLayoutManager(hLayoutManager)
                recyclerView.setAdapter(ThemeAdapter(this, themeList, "theme"))
                val imagesView = findViewById<ImageView>(R.id.theme_img)
                val dialog = AlertDialog.Builder(this)
                dialog.setView(customView)
                val custom = dialog.create()
                custom.setCancelable(true)
                cancelbtn.setOnClickListener(HideDialogListener(custom))
                okaybtn.setOnClickListener(MalaThemeListener(this,themeList, custom,imagesView))
                // Opens the row on the saved bead: "jade_mala" maps to 4 and is scrolled into
                // view. A missing preference reads as "ruthracham_mala", and an unknown name falls
                // back to position 0.
                val index = preferences.getString("THEME_IMAGE", "ruthracham_mala")
                val defaultIndex = when(index){
                    "ruthracham_mala" -> 0
                    "karungali_mala" -> 1
                    "spadigam_mala" -> 2
                    "thulasi_mala" -> 3
                    "jade_mala" -> 4
                    "rosewood_mala" -> 5
                    "red_mala" -> 6
                    else -> 0
                }
                recyclerView.scrollToPosition(defaultIndex)
                custom.show()
            }

            R.id.thread_theme_layout -> {
                val threadThemeList = arrayListOf("yellow_thread", "red_thread", "blue_thread")
                val viewParent = findViewById<ViewGroup>(android.R.id.content)
                val childView = LayoutInflater.from(this).inflate(R.layout.theme_dialog, viewParent, false)
                val okaybtn = childView.findViewById<TextView>(R.id.okaybtn)
                val title = childView.findViewById<TextView>(R.id.title)
                title.text = getString(R.string.select_thread)
                val cancelbtn = childView.findViewById<TextView>(R.id.cancelbtn)

                val recyclerView = childView.findViewById<RecyclerView>(R.id.theme_recyclerview)
                // horizontal, not reversed
                val hLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                recyclerView.setLayoutManager(hLayoutManager)
                recyclerView.setAdapter(ThemeAdapter(this, threadThemeList, "bg_thread"))

                val imgView = findViewById<ImageView>(R.id.threads_img)

                val dialog = AlertDialog.Builder(this)
                dialog.setView(childView)
                val custom = dialog.create()
                custom.setCancelable(true)
                cancelbtn.setOnClickListener(ExitDialogListener(custom))
                okaybtn.setOnClickListener(ThreadThemeListener(this, threadThemeList, custom, imgView))
                // Same idea for threads. For example, "blue_thread" scrolls to position 2, and any
                // unknown name scrolls to 0.
                val index = preferences.getString("THREAD_THEME_IMAGE", "yellow_thread")
                val defaultIndex = when (index) {
                    "yellow_thread" -> 0
                    "red_thread" -> 1
                    "blue_thread" -> 2
                    else -> 0
                }
                recyclerView.scrollToPosition(defaultIndex)
                custom.show()
            }

            R.id.notification_layout -> {
                val viewParent = findViewById<ViewGroup>(android.R.id.content)
                val childdialog = LayoutInflater.from(this).inflate(R.layout.reminder_dialog, viewParent, false)
                val reminderContainer = childdialog.findViewById<LinearLayout>(R.id.reminderContainer)
                val timeContainer = childdialog.findViewById<LinearLayout>(R.id.timeContainer)
                val reminderBox = childdialog.findViewById<CheckBox>(R.id.reminder_box)
                val reminderText = childdialog.findViewById<TextView>(R.id.reminder_text)
                // The field is pointed at this dialog's time view each time the dialog opens, so
                // code that writes reminderTimeView later updates the most recently opened dialog.
                reminderTimeView = childdialog.findViewById(R.id.timeView)
                val okaybtn = childdialog.findViewById<Button>(R.id.savebtn)
                val cancelbtn = childdialog.findViewById<Button>(R.id.cancelbtn)
                // The label shows on or off from isRudraReminderOn, which defaults to on, the same
                // default used for the checkbox below.
                reminderText.text = getString(R.string.reminder_text) + " (" + getString(if (preferences.getBoolean("isRudraReminderOn", true)) R.string.reminder_on else R.string.reminder_off) + ")"

                val builder = AlertDialog.Builder(this)
                builder.setView(childdialog)
                val alertDialog = builder.create()
                alertDialog.setCancelable(true)
                reminderBox.isChecked = preferences.getBoolean("isRudraReminderOn",true)
                // The reminder time is stored as "hour:minute" in 24-hour form. "7:00" parses to 7
                // and 0 and shows as "7:00 AM". A value without a colon or with non-numeric parts
                // throws here.
                val reminderTime = preferences.getString("RUDRA_REMINDER_TIME","7:00")!!.split(":")
                val hour = reminderTime[0].trim().toInt()
                val min = reminderTime[1].trim().toInt()
                val time =  formatTime(hour, min)
                reminderTimeView.text = time
                reminderContainer.setOnClickListener(ReminderToggleListener(this,reminderBox, reminderText))
                timeContainer.setOnClickListener(ReminderClickListener(0,this))
                okaybtn.setOnClickListener(ReminderSaveListener(this,alertDialog))
                cancelbtn.setOnClickListener(ReminderClickListener(1, alertDialog))
                alertDialog.show()
            }

            R.id.count, R.id.mala_count_layout -> {
                // A mutable box shared by every listener in this dialog, so the presets and the
                // plus and minus buttons all edit one value, which starts at the current
                // malaCount.
                val count = Ref.IntRef()
                count.element = this.malaCount
                val viewParent = findViewById<ViewGroup>(android.R.id.content)
                val childdialog = LayoutInflater.from(this).inflate(R.layout.mala_count_dialog, viewParent, false)
                val okaybtn = childdialog.findViewById<Button>(R.id.okaybtn)
                val cancelbtn = childdialog.findViewById<Button>(R.id.cancelbtn)
                val plusBtn = childdialog.findViewById<ImageView>(R.id.plus_btn)
                val minusBtn = childdialog.findViewById<ImageView>(R.id.minus_btn)
                val mala_108 = childdialog.findViewById<TextView>(R.id.value_1)
                val mala_54 = childdialog.findViewById<TextView>(R.id.value_2)
                val mala_27 = childdialog.findViewById<TextView>(R.id.value_3)
                val mala_7 = childdialog.findViewById<TextView>(R.id.value_4)
                // The edit text shows the shared count and is passed to every listener, so each
                // change can rewrite it.
                val spinner_en = childdialog.findViewById<EditText>(R.id.count_edittext_en)
                val count_text = this.findViewById<TextView>(R.id.count_text)

                spinner_en.setText(count.element.toString())
                val builder = AlertDialog.Builder(this)
                builder.setView(childdialog)
                val alertDialog = builder.create()
                alertDialog.setCancelable(true)

                val bounce = AnimationUtils.loadAnimation(this, R.anim.bounce)
                mala_108.setOnClickListener(MalaClickListener(0,mala_108,bounce, count, spinner_en))
                mala_54.setOnClickListener(MalaClickListener(1,mala_54,bounce,count, spinner_en))
                mala_27.setOnClickListener(MalaClickListener(2,mala_27,bounce,count,spinner_en))
                mala_7.setOnClickListener(MalaClickListener(3,mala_7,bounce,count,spinner_en))
                plusBtn.setOnClickListener(CounterClickListener(0, count, spinner_en))
                minusBtn.setOnClickListener(CounterClickListener(1, count, spinner_en))
                // The Ok listener gets the main screen's count_text as well, so it can show the
                // saved target outside the dialog.
                okaybtn.setOnClickListener(MalaClickListener(4,this,spinner_en,count_text, alertDialog))
                cancelbtn.setOnClickListener(DismissDialogListener(alertDialog))

                alertDialog.show()
            }

            R.id.overlay -> {
                // A tap on the overlay counts one bead.
                this.countBead()
            }

            R.id.drawer_btn -> {
                toggleDrawer()
            }
            R.id.moreapp_layout -> {
                this.toggleDrawer()
                // The market: link needs an app that handles it; without one, the
                // ActivityNotFoundException is only logged and nothing opens.
                try {
                    this.startActivity(
                            Intent("android.intent.action.VIEW")
                                .setData(Uri.parse("market://search?q=pub:Example+Publisher&c=apps"))
                    )
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            R.id.privacy_layout -> {
                this.toggleDrawer()
                val privacyUrl = this.getString(R.string.privacy_policy_url)
                val appPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                // The toolbar colour comes from PALETTE_BG_COLOR, which applyThemeColors saves, or
                // from colorAccent before any colour has been saved.
                val paletteColor = appPreferences.getInt(
                    "PALETTE_BG_COLOR",ContextCompat.getColor(this,R.color.colorAccent))
                val intent = Intent("android.intent.action.VIEW")
                // The OR forces the alpha byte to 255: 0x00336699 becomes 0xFF336699, so the
                // toolbar is never see-through.
                val fullyOpaqueColor = paletteColor or 0xff000000.toInt()
                val secondaryColor = ContextCompat.getColor(this,R.color.colorAccent)
                val colorParamsArray = SparseArray<Bundle>()
                // Custom tab colours for the dark colour scheme (id 2)
                val darkColors = Bundle()
                darkColors.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", fullyOpaqueColor)
                darkColors.putInt("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", secondaryColor)
                darkColors.putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", fullyOpaqueColor)
                colorParamsArray.put(2, darkColors)
                // This bundle drives the enter animation when it is passed to startActivity below;
                // the separate exit bundle is read by the browser when the tab closes.
                val options = ActivityOptions.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
                intent.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE",
                    ActivityOptions.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle())
                // A Custom Tabs intent is recognised by the session extra being present, so a null
                // binder is put in whenever the key is missing.
                if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                    val sessionBundle = Bundle()
                    sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null)
                    intent.putExtras(sessionBundle)
                }
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
                intent.putExtras(Bundle())
                val colorSchemeBundle = Bundle()
                // The sparse array is keyed by colour scheme, and only key 2 holds colours, as set
                // above.
                colorSchemeBundle.putSparseParcelableArray("androidx.browser.customtabs.extra.COLOR_SCHEME_PARAMS", colorParamsArray)
                intent.putExtras(colorSchemeBundle)
                // A share state of 0 leaves the share button at the browser's default.
                intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
                intent.data = Uri.parse(privacyUrl)
                startActivity(intent, options)
            }
            R.id.share_layout -> {
                this.toggleDrawer()
                // Sends the promo URL as plain text with no chooser; the system resolves the
                // handler.
                this.startActivity(
                    Intent("android.intent.action.SEND")
                        .setType("text/plain")
                        .putExtra("android.intent.extra.TEXT", this.getString(R.string.app_promo_url))

                )
            }
            R.id.rate_layout -> {
                this.toggleDrawer()
                // The safe call skips the dialog if the helper was never created.
                rateUsHelper?.showRateDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        analytics = EventTracker(this)
        rateUsHelper = RateDialogHelper(this)
        // The preferences are read right after this, so they have to be loaded before the sound
        // list, count and theme lookups.
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        soundNames = this.resources.getStringArray(R.array.sound_array)
        // checkForUpdate compares this installed versionCode with APP_CURRENT_VERSION.
        appVersion = packageManager.getPackageInfo(packageName, 0).versionCode
        malaCount = preferences.getInt("MALA_COUNT", 108)
        drawerLayout = findViewById(R.id.drawer_layout)
        // lock the drawer closed
        drawerLayout.setDrawerLockMode(1)
        drawerContainer = findViewById(R.id.drawer_container)
        reminderView = findViewById(R.id.reminder_view)
        soundPosition = preferences.getInt("CHANT_MUSIC_POSITION", 0)
        val mainLayout = findViewById<View>(R.id.overlay)
        soundSpinner = findViewById(R.id.spinner)
        val soundArrayAdapter = ArrayAdapter(this, R.layout.rudra_spinner_item, soundNames)
        soundArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        soundSpinner.adapter = soundArrayAdapter
        soundSpinner.onItemSelectedListener = this
        // The listener is attached before this selection, and the initial selection is also
        // reported to onItemSelected. With spinnerReady at 0, it only logs an analytics event
        // there.
        soundSpinner.setSelection(soundPosition)
        beadRecycler = findViewById(R.id.recyclerview)
        beadRecycler.setLayoutManager(beadLayoutManager)
        beadAdapter = ImageAdapter(this)
        beadRecycler.setAdapter(beadAdapter)
        // Scrolls to position 4 at start and moves the pointer to 5, which is the position the
        // first tap goes to.
        beadRecycler.smoothScrollToPosition(scrollPosition)
        scrollPosition++
        SwipeTouchListener(this, mainLayout, this)
        val allowSoundToggle = findViewById<SwitchCompat>(R.id.switch_key)
        val bgSoundText = findViewById<TextView>(R.id.bg_music_sound_text)

        // Background music defaults to on. controlSound dereferences soundPlayer, so the player is
        // created first whenever it is missing.
        if (preferences.getBoolean("CHANT_MUSIC_ON", true)) {
            isBgMusicOn = true
            allowSoundToggle.isChecked = true
            allowSoundToggle.isEnabled = true
            bgSoundText.text = getString(R.string.bg_sound) + " (" + getString(R.string.reminder_on) + ")"
            if (!::soundPlayer.isInitialized){
                soundPlayer = SoundPlayer(this)
            }
            controlSound(songPlayTag)
        } else {
            bgSoundText.text = getString(R.string.bg_sound) + " (" + getString(R.string.reminder_off) + ")"
        }
        // Saves the switch state, updates the label and starts or stops music; stop also clears
        // isSoundPlaying, so turning it on again builds a fresh player.
        allowSoundToggle.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                preferences.edit().putBoolean("CHANT_MUSIC_ON", isChecked).apply()
                isBgMusicOn = isChecked
                if (!::soundPlayer.isInitialized) {
                    soundPlayer = SoundPlayer(this@MainActivity)
                }
                if (isChecked) {

                    bgSoundText.text = getString(R.string.bg_sound) + " (" + getString(R.string.reminder_on) + ")"
                    controlSound(songPlayTag)
                } else {

                    bgSoundText.text = getString(R.string.bg_sound) + " (" + getString(R.string.reminder_off) + ")"
                    controlSound(songStopTag)
                }
            }
        })

        restartButton = findViewById(R.id.restart_mala)
        restartButton.setOnClickListener(this)
        val scheduler = ReminderScheduler(this)
        // Only a launch whose isNotification extra equals "Y", ignoring case, schedules with 1;
        // every other launch, with or without the extra, schedules with 0.
        if (intent != null) {
            if (intent.getStringExtra("isNotification") != null) {
                if (intent.getStringExtra("isNotification")!!.equals("Y", ignoreCase = true)) {
                    scheduler.scheduleReminder(1)
                } else {
                    scheduler.scheduleReminder(0)
                }
            } else {
                scheduler.scheduleReminder(0)
            }
        } else {
            scheduler.scheduleReminder(0)
        }

        drawerButton = findViewById(R.id.drawer_btn)
        drawerButton.setOnClickListener(this)
        // Same parsing as the reminder dialog, so a stored time without a colon throws here during
        // onCreate too.
        val reminderTime = preferences.getString("RUDRA_REMINDER_TIME","7:00")!!.split(":")
        val hour = reminderTime[0].trim().toInt()
        val min = reminderTime[1].trim().toInt()
        val time =  formatTime(hour, min)
        reminderView.text = time
        val malaLayout = findViewById<LinearLayout>(R.id.theme_layout)
        val threadLayout = findViewById<LinearLayout>(R.id.thread_theme_layout)
        val bgLayout = findViewById<LinearLayout>(R.id.bg_theme_layout)
        val reminderLayout = findViewById<LinearLayout>(R.id.notification_layout)
        val malaCountLayout = findViewById<LinearLayout>(R.id.mala_count_layout)
        val moreapp = findViewById<LinearLayout>(R.id.moreapp_layout)
        val share = findViewById<LinearLayout>(R.id.share_layout)
        val privacy = findViewById<LinearLayout>(R.id.privacy_layout)
        val rating = findViewById<LinearLayout>(R.id.rate_layout)
        val malaImageView = findViewById<ImageView>(R.id.theme_img)
        val threadImageView = findViewById<ImageView>(R.id.threads_img)
        val bgImageView = findViewById<ImageView>(R.id.bg_theme_img)
        val arrow = findViewById<ImageView>(R.id.back_arrow)
        val countText = findViewById<TextView>(R.id.count_text)
        val countView = findViewById<TextView>(R.id.count)
        // The count label shows the saved target, not the current bead count.
        countText.text = preferences.getInt("MALA_COUNT", 108).toString()

        // Sets the bead preview and beadThemeIndex together; an unknown name shows the first bead
        // theme at index 0.
        val themeName = preferences.getString("THEME_IMAGE", "ruthracham_mala")

        val malaIndex: Int
        when (themeName) {
            "ruthracham_mala" -> {
                malaIndex = 0
                malaImageView.setImageResource(R.drawable.ruthracham_mala)
            }
            "karungali_mala" -> {
                malaIndex = 1
                malaImageView.setImageResource(R.drawable.karungali_mala)
            }
            "spadigam_mala" -> {
                malaIndex = 2
                malaImageView.setImageResource(R.drawable.spadigam_mala)
            }
            "thulasi_mala" -> {
                malaIndex = 3
                malaImageView.setImageResource(R.drawable.thulasi_mala)
            }
            "jade_mala" -> {
                malaIndex = 4
                malaImageView.setImageResource(R.drawable.jade_mala)
            }
            "rosewood_mala" -> {
                malaIndex = 5
                malaImageView.setImageResource(R.drawable.rosewood_mala)
            }
            "red_mala" -> {
                malaIndex = 6
                malaImageView.setImageResource(R.drawable.red_mala)
            }
            else -> {
                malaIndex = 0
                malaImageView.setImageResource(R.drawable.ruthracham_mala)
            }

        }
        beadThemeIndex = malaIndex
        // Same for threads: each name sets both the preview image and the index, and unknown names
        // fall back to the yellow thread at 0.
        val threadIndex = preferences.getString("THREAD_THEME_IMAGE","yellow_thread")
        val threadsIndex: Int
        when(threadIndex){
            "yellow_thread" ->{
                threadsIndex = 0
                threadImageView.setImageResource(R.drawable.yellow_thread)
            }
            "red_thread" ->{
                threadsIndex = 1
                threadImageView.setImageResource(R.drawable.red_thread)
            }
            "blue_thread" ->{
                threadsIndex = 2
                threadImageView.setImageResource(R.drawable.blue_thread)
            }
            else -> {
                threadsIndex = 0
                threadImageView.setImageResource(R.drawable.yellow_thread)
            }
        }
        threadThemeIndex = threadsIndex

        // A missing preference reads as bg_light_yellow, while a stored but unrecognised name
        // shows bg_light_blue; white_bg is set as a plain colour rather than a drawable.
        val bgImageName = preferences.getString("BG_THEME_IMAGE","bg_light_yellow")

        when (bgImageName) {
            "bg_light_blue" -> {
                bgImageView.background = ContextCompat.getDrawable(this,R.drawable.bg_light_blue)
            }
            "bg_light_yellow" -> {
                bgImageView.background = ContextCompat.getDrawable(this,R.drawable.bg_light_yellow)
            }
            "bg_violet" -> {
                bgImageView.background = ContextCompat.getDrawable(this,R.drawable.bg_violet)
            }
            "bg_yellow" -> {
                bgImageView.background = ContextCompat.getDrawable(this,R.drawable.bg_yellow)
            }
            "white_bg" -> {
                bgImageView.setBackgroundColor(ContextCompat.getColor(this,android.R.color.white))
            }
            else -> {
                bgImageView.background = ContextCompat.getDrawable(this,R.drawable.bg_light_blue)
            }
        }
        malaLayout.setOnClickListener(this)
        threadLayout.setOnClickListener(this)
        bgLayout.setOnClickListener(this)
        reminderLayout.setOnClickListener(this)
        arrow.setOnClickListener(this)
        malaCountLayout.setOnClickListener(this)
        countView.setOnClickListener(this)
        moreapp.setOnClickListener(this)
        share.setOnClickListener(this)
        privacy.setOnClickListener(this)
        rating.setOnClickListener(this)
        // Filled by showRelatedAds further down, which sets the adapter only when in-house ads are
        // enabled and their data parses.
        relatedRecycler = findViewById(R.id.related_rudra_recyclerview)
        // horizontal, not reversed
        relatedRecycler.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        val lang = preferences.getString("lang", "en")
        val langTypeList = resources.getStringArray(R.array.lang_array)
        val langCodesList = resources.getStringArray(R.array.lang_code_array)
        var langIndex = 0
        // This loop reads indexes 0 to 8, so lang_code_array needs at least nine entries. It stops
        // at the first matching code, and no match leaves the selection at 0.
        for (i in 0..8) {
            if (lang == langCodesList[i]) {
                langIndex = i
                break
            }
        }
        val langSpinner = findViewById<Spinner>(R.id.lang_spinner)
        val adapter = ArrayAdapter(this, R.layout.rudra_spinner_item, langTypeList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        langSpinner.adapter = adapter
        langSpinner.setSelection(langIndex)
        langSpinner.onItemSelectedListener = LanguageSelectListener(this, langCodesList)
        // applyThemeColors tints drawerButton and restartButton, so it has to run after both
        // lateinit fields are assigned above.
        applyBgImage()
        applyThemeColors()
        showRelatedAds()
        // The flag is cleared by showShowcase, so the delayed task is posted only until the tour
        // has run once. Any pending task from an earlier handler is dropped first.
        if (preferences.getBoolean("CAN_SHOW_SHOWCASE_MALA", true)) {

            if (showcaseHandler != null) {
                showcaseHandler!!.removeCallbacksAndMessages(null)
                showcaseHandler = null
            }
            showcaseHandler = Handler()
            showcaseHandler!!.postDelayed(ClearHandlerTask(this), 1500)
        }
        val mConnectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 on, a network counts only if it has a cellular, Wi-Fi, Bluetooth or Ethernet
        // transport; older versions rely on activeNetworkInfo.isConnected.
        val connected: Boolean = if (Build.VERSION.SDK_INT >= 23) {
            val network = mConnectivity.activeNetwork
            network != null && mConnectivity.getNetworkCapabilities(network)?.let {
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                        it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } == true
        } else {
            val info = mConnectivity.activeNetworkInfo
            info != null && info.isConnected
        }
        if (connected) {
            val urlBuilder: StringBuilder = StringBuilder()
            val appSettings = PreferenceManager.getDefaultSharedPreferences(this)
            // The base URL can be replaced through the URL_MAIN preference. The config path is
            // appended to it and passed as both the URL and the cache key, with method 1.
            val rudra_url = appSettings.getString("URL_MAIN","https://www.api.example")
            val jsonFetchURL = urlBuilder.append(rudra_url).append("/shop/apps/api/get_mm_remoteconfig.php").toString()
            val readyListener = ConfigResponseListener(this)
            val errorListener = ConfigErrorListener()
            val request: AppDetailsRequest  = AppDetailsRequest(this,
                jsonFetchURL,
                1,
                jsonFetchURL,
                readyListener,
                errorListener)

            // The INSTANT_CALL tag is attached to the request in the shared queue; the reply goes
            // to ConfigResponseListener and failures go to ConfigErrorListener.
            RequestManager.getInstance(this)!!.addToRequestQueue(request, "INSTANT_CALL")
        }
        // Push setup runs only when the activity is created fresh, not when it is rebuilt from
        // saved state. Exceptions are logged so the screen still opens.
        if (savedInstanceState == null) try {
            initOneSignal()
            OneSignal.addSubscriptionObserver(this)
        }catch (e: RuntimeException){
            e.printStackTrace()
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }

        reviewManager = AppUpdateManagerFactory.create(this)
        reviewManager.registerListener(reviewListener)

        val appUpdateInfoTask = reviewManager.appUpdateInfo

        if (appUpdateInfoTask != null) {
            // When update info arrives, InAppUpdateListener handles it on the main thread.
            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, InAppUpdateListener<Any>(this))
        }
        try{
            val dndOffBtn = findViewById<ImageView>(R.id.dnd_off_btn)
            val dndOnBtn = findViewById<ImageView>(R.id.dnd_on_btn)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // getInt without a default throws when the setting is absent; that exception lands
                // in the catch below and leaves both buttons as the layout defines them.
                val zenMode = Settings.Global.getInt(contentResolver, "zen_mode")
                // zen_mode 0 means Do Not Disturb is off; 1 to 3 are its active modes
                when (zenMode) {
                    0 -> {
                        dndOnBtn.visibility =  View.VISIBLE
                        dndOffBtn.visibility = View.GONE
                    }
                    1, 2, 3 -> {
                        dndOnBtn.visibility = View.GONE
                        dndOffBtn.visibility = View.VISIBLE
                    }
                }

                // Mode 0 and mode 1 tell the two listeners apart; both get both buttons so they
                // can switch which one is visible.
                dndOnBtn.setOnClickListener(DndClickListener(0,this, notificationManager,dndOnBtn,dndOffBtn))
                dndOffBtn.setOnClickListener(DndClickListener(1,this, notificationManager, dndOnBtn, dndOffBtn))
            }else{
                dndOnBtn.visibility = View.GONE
                dndOffBtn.visibility = View.GONE
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        try {
            val manager = getSystemService(Context.POWER_SERVICE) as PowerManager
            // Warns about battery saver once per onCreate.
            if (manager.isPowerSaveMode){
                showPowerSaveDialog()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * When the app holds notification-policy access, this switches the interruption filter to ALL
     * on destroy, which turns Do Not Disturb off whatever its state was before.
     */
    override fun onDestroy() {
        try {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= 23 && notificationManager.isNotificationPolicyAccessGranted){
                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        super.onDestroy()
    }

    override fun onItemSelected(parent: AdapterView<*>?, item: View?, position: Int, id: Long) {
        if (spinnerReady == 0){

        }else{
            // Choosing the sound that is already selected changes nothing. A new choice is saved
            // before any playback, because controlSound reads the position back from preferences.
            if (this.soundPosition != position) {
                this.preferences.edit().putInt("CHANT_MUSIC_POSITION", position).apply()
                this.soundPosition = position
                // If music was playing or resumed, it stops and restarts with the new sound. A
                // paused or stopped player stays silent. wasPaused is read before the stop, since
                // stop overwrites currentSound.
                if (currentSound != null){
                    if (!currentSound!!.equals(songStopTag, ignoreCase = true)) {
                        val wasPaused = currentSound!!.equals(songPauseTag, ignoreCase = true)
                        controlSound(songStopTag)
                        // Clearing the flag makes the following play build a new player for the
                        // new sound instead of restarting the old one.
                        isSoundPlaying = false
                        if (!wasPaused)
                        {
                            controlSound(songPlayTag)
                        }

                    }

                }
            }
        }
        // Logged on every selection, including the initial one and repeats of the same position.
        analytics?.trackEvent("bg_sound","sound_selected",position.toString())
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges?) {
        try {
            stateChanges?.let {
                // Only the change from unsubscribed to subscribed stores the new player id and
                // push token; other subscription changes are ignored.
                if (!it.from.isSubscribed && it.to.isSubscribed) {
                    registerOneSignalIds(it.to.userId, it.to.pushToken)
                }
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isBgMusicOn){
            if (!::soundPlayer.isInitialized) {
                soundPlayer = SoundPlayer(this)
            }
            // Pauses music when the screen leaves the foreground, keeping isSoundPlaying so
            // onResume can continue the same player.
            controlSound(songPauseTag)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isBgMusicOn){
            if (!::soundPlayer.isInitialized) {
                soundPlayer = SoundPlayer(this)
            }
            // Resume goes through the play path: it restarts the existing player if one is marked
            // as playing, otherwise it builds one.
            controlSound(songResumeTag)
        }
    }

    override fun onActivityResult(request: Int, result: Int, data: Intent?) {
        super.onActivityResult(request, result, data)
        // A confirmed mandatory update closes this screen.
        if (request == updateRequestCode && result == RESULT_OK) {
            finish()
        }
        // 666 is the completion screen's request code. Returning from it starts a new round and
        // restores the volume saved by openCompleteScreen; any argument other than 8 restores.
        if (request == 666) {
            restartMala()
            adjustVolume(10)
        }
    }

    /**
     * Only 8 saves the current music volume and then sets the stream to 8. Every other value
     * ignores its argument and restores the saved volume. For example, at volume 3, opening
     * completion sets 8 and returning sets 3 again.
     */
    fun adjustVolume(isIncrease: Int) {
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        var volume = isIncrease
        if (isIncrease == 8) {
            // Store current volume
            CountState.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        } else {
            volume = CountState.savedVolume
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
    }

    fun applyThemeColors() {
        // get the theme bg drawable
        val imageTheme: String? = preferences.getString("BG_THEME_IMAGE", "bg_light_yellow")
        // white_bg has no image of its own, so the light yellow image is used to derive colours
        // for it.
        val drawable: Drawable? = when (imageTheme) {
            "bg_light_blue" -> {
                ContextCompat.getDrawable(this,R.drawable.bg_light_blue)
            }
            "bg_light_yellow" -> {
                ContextCompat.getDrawable(this,R.drawable.bg_light_yellow)
            }
            "bg_violet" -> {
                ContextCompat.getDrawable(this,R.drawable.bg_violet)
            }
            "bg_yellow" -> {
                ContextCompat.getDrawable(this,R.drawable.bg_yellow)
            }
            "white_bg" -> {
                ContextCompat.getDrawable(this,R.drawable.bg_light_yellow)
            }

            else -> {
                null

            }
        }
        val bitmap: Bitmap? = (drawable as BitmapDrawable).bitmap

        // Palette of up to 16 colours with the default filter and the six default targets
        val targets = ArrayList<Target>()
        if (bitmap == null || bitmap.isRecycled) {
            throw IllegalArgumentException("Bitmap is not valid")
        }
        targets.add(Target.LIGHT_VIBRANT)
        targets.add(Target.VIBRANT)
        targets.add(Target.DARK_VIBRANT)
        targets.add(Target.LIGHT_MUTED)
        targets.add(Target.MUTED)
        targets.add(Target.DARK_MUTED)
        // scale down to an area of at most 112 x 112 pixels
        var scaleRatio = -1.0
        val bitmapArea = bitmap.height * bitmap.width
        // A 224 × 224 image has an area of 50,176, which gives a ratio of sqrt(12544 / 50176) =
        // 0.5 and a 112 × 112 copy. Smaller images are used as they are.
        if (bitmapArea > 12544) {
            scaleRatio = Math.sqrt(12544.0 / bitmapArea)
        }
        val scaledBitmap: Bitmap = if (scaleRatio <= 0.0) {
            bitmap
        } else {
            Bitmap.createScaledBitmap(bitmap, Math.ceil(bitmap.width * scaleRatio).toInt(),
                Math.ceil(bitmap.height * scaleRatio).toInt(), false)
        }
        val width = scaledBitmap.width
        val height = scaledBitmap.height
        val pixels = IntArray(width * height)
        scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // The bitmap is already scaled, so resizeBitmapArea(0) stops Palette from resizing it
        // again.
        val quantizer = Palette.Builder(scaledBitmap).resizeBitmapArea(0).maximumColorCount(16).generate()
        // Only the scaled copy is recycled after the swatches exist; the original bitmap belongs
        // to the drawable.
        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle()
        }
        val swatches: List<Palette.Swatch> = quantizer.swatches
        val usedColors = SparseBooleanArray()
        val selectedSwatches: SimpleArrayMap<Target, Palette.Swatch?> = ArrayMap()
        // The most populous swatch becomes the denominator for population scores, and ties keep
        // the earlier swatch.
        var maxPopulation = Int.MIN_VALUE
        var dominantSwatch: Palette.Swatch? = null
        for (swatchIndex in 0 until swatches.size) {
            val swatch = swatches[swatchIndex]
            val population = swatch.population
            if (population > maxPopulation) {
                dominantSwatch = swatch
                maxPopulation = population
            }
        }
        for (targetIndex in 0 until targets.size) {
            val target = targets[targetIndex]
            val targetWeights = floatArrayOf(target.saturationWeight, target.lightnessWeight, target.populationWeight)
            // normalize the target weights
            var weightSum = 0.0f
            for (weightIndex in 0 until targetWeights.size) {
                val weight = targetWeights[weightIndex]
                if (weight > 0.0f) {
                    weightSum += weight
                }
            }
            // The weights come from shared target objects that the Palette above has normalised.
            // Once they sum to 1, a later call divides by 1 and leaves them as they are. For
            // example, weights 1, 2 and 1 become 0.25, 0.5 and 0.25.
            if (weightSum != 0.0f) {
                for (weightIndex in 0 until targetWeights.size) {
                    val weights = targetWeights
                    if (weights[weightIndex] > 0.0f) {
                        weights[weightIndex] /= weightSum
                    }
                }
            }
            // pick the best scoring swatch that is not yet used
            var bestSwatch: Palette.Swatch? = null
            var bestScore = 0.0f
            for (swatchIndex in 0 until swatches.size) {
                val swatch = swatches[swatchIndex]
                val hsl = swatch.hsl
                val saturationTargets = floatArrayOf(target.minimumSaturation, target.targetSaturation, target.maximumSaturation)
                // A swatch qualifies only if its saturation lies in the target's [min, max] and its
                // lightness too. Its colour must also not have been claimed by an earlier
                // target.
                val matches: Boolean = if (hsl[1] >= saturationTargets[0] && hsl[1] <= saturationTargets[2]) {
                    val lightnessTargets = floatArrayOf(target.minimumLightness, target.targetLightness, target.maximumLightness)
                    hsl[2] >= lightnessTargets[0] && hsl[2] <= lightnessTargets[2] && !usedColors.get(swatch.rgb)
                } else {
                    false
                }
                if (matches) {
                    val swatchHsl = swatch.hsl
                    // With no swatches, there is no dominant swatch, and 1 avoids dividing by
                    // zero.
                    val dominantPopulation = if (dominantSwatch != null) dominantSwatch.population else 1
                    val weights = targetWeights
                    val saturationScore = if (weights[0] > 0.0f) {
                        weights[0] * (1.0f - Math.abs(swatchHsl[1] - target.targetSaturation))
                    } else {
                        0.0f
                    }
                    val lightnessScore = if (weights[1] > 0.0f) {
                        (1.0f - Math.abs(swatchHsl[2] - target.targetLightness)) * weights[1]
                    } else {
                        0.0f
                    }
                    val populationScore = if (weights[2] > 0.0f) {
                        swatch.population.toFloat() / dominantPopulation * weights[2]
                    } else {
                        0.0f
                    }
                    // Each part rewards closeness to the target's saturation and lightness,
                    // plus relative population. Worked example with weights 0.25, 0.5 and 0.25:
                    // saturation 0.6 against 0.5 gives 0.225, lightness 0.3 against 0.3 gives 0.5,
                    // and population 500 of 1000 gives 0.125. The total is 0.85.
                    val score = saturationScore + lightnessScore + populationScore
                    // The first qualifying swatch is accepted even with a score of 0; later ones
                    // replace it only with a strictly higher score.
                    if (bestSwatch == null || score > bestScore) {
                        bestScore = score
                        bestSwatch = swatch
                    }
                }
            }
            // Exclusive targets claim their colour, so later targets in the list cannot
            // reuse it. The order of the targets list therefore decides who gets a contested
            // colour.
            if (bestSwatch != null && target.isExclusive) {
                usedColors.append(bestSwatch.rgb, true)
            }
            // A target that found no qualifying swatch is stored with null.
            selectedSwatches.put(target, bestSwatch)
        }
        usedColors.clear()

        val textColor: Int
        val bgColor: Int
        // Only the swatch chosen for Target.VIBRANT is stored. If that target found no match, the
        // colours saved by an earlier run are used, falling back to colorAccent and textColor.
        val dynamicColor: Palette.Swatch? = selectedSwatches.get(Target.VIBRANT)
        // When a vibrant swatch exists, its rgb and bodyTextColor are saved and read back, so both
        // branches take their colours from preferences.
        if (dynamicColor != null){
            preferences.edit().putInt("PALETTE_BG_COLOR",dynamicColor.rgb).apply()
            val editor = preferences.edit()
            editor.putInt("PALETTE_TEXT_COLOR", dynamicColor.bodyTextColor).apply()
            bgColor = preferences.getInt("PALETTE_BG_COLOR", ContextCompat.getColor(this,R.color.colorAccent))
            textColor = preferences.getInt("PALETTE_TEXT_COLOR", ContextCompat.getColor(this,R.color.textColor))
        }else{
            bgColor = preferences.getInt("PALETTE_BG_COLOR", ContextCompat.getColor(this,R.color.colorAccent))
            textColor = preferences.getInt("PALETTE_TEXT_COLOR", ContextCompat.getColor(this,R.color.textColor))
        }

        val malaCount = findViewById<TextView>(R.id.count)
        val cText = findViewById<TextView>(R.id.c_text)
        val dndOffBtn = findViewById<ImageView>(R.id.dnd_off_btn)
        val dndOnBtn = findViewById<ImageView>(R.id.dnd_on_btn)

        // On a white background, the icons and the count use colorAccent and the label is black;
        // on every image background, they are white.
        if (preferences.getString("BG_THEME_IMAGE", "bg_light_yellow").equals("white_bg",ignoreCase = true)){
            drawerButton.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.MULTIPLY )
            restartButton.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.MULTIPLY )
            dndOffBtn.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.MULTIPLY)
            dndOnBtn.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.MULTIPLY)
            malaCount.setTextColor(ContextCompat.getColor(this,R.color.colorAccent))
            cText.setTextColor(ContextCompat.getColor(this,android.R.color.black))
        }else{
            drawerButton.setColorFilter(ContextCompat.getColor(this,android.R.color.white), PorterDuff.Mode.MULTIPLY )
            restartButton.setColorFilter(ContextCompat.getColor(this,android.R.color.white), PorterDuff.Mode.MULTIPLY )
            dndOffBtn.setColorFilter(ContextCompat.getColor(this,android.R.color.white), PorterDuff.Mode.MULTIPLY)
            dndOnBtn.setColorFilter(ContextCompat.getColor(this,android.R.color.white), PorterDuff.Mode.MULTIPLY)
            malaCount.setTextColor(ContextCompat.getColor(this,android.R.color.white))
            cText.setTextColor(ContextCompat.getColor(this,android.R.color.white))
        }


    }
    /**
     * Runs background music from a tag. Play and resume share one path, pause only pauses, stop
     * releases the player, and the alert tag plays a tick on its own player.
     */
    fun controlSound(playPauseSongsTag: String){
        // With music off, only the alert and stop branches further down can still run.
        if (isBgMusicOn) {
            if (playPauseSongsTag.equals(songPlayTag, ignoreCase = true) || playPauseSongsTag.equals(songResumeTag, ignoreCase = true)) {
                currentSound = playPauseSongsTag
                // A player marked as playing is resumed with start(); otherwise a new one is built
                // for the saved position.
                if (isSoundPlaying) {
                    val musicPlayer = soundPlayer.musicPlayer
                    musicPlayer?.start()
                } else {
                    // The position is reread from preferences so a change saved by onItemSelected
                    // takes effect. Indexes 0 to 7 pick a resource, and anything else plays the
                    // first sound.
                    soundPosition = preferences.getInt("CHANT_MUSIC_POSITION", 0)
                    var resId: Int? = 0
                    when (soundPosition) {
                        0 -> {
                            resId = R.raw.sound_om
                        }
                        1 -> {
                            resId = R.raw.sound_bell_one

                        }
                        2 -> {
                            resId = R.raw.sound_wave_two
                        }
                        3 -> {
                            resId = R.raw.sound_fire_three
                        }
                        4 -> {
                            resId = R.raw.sound_rain_four
                        }
                        5 -> {
                            resId = R.raw.sound_river_five
                        }
                        6 -> {
                            resId = R.raw.sound_wind_six
                        }
                        7 -> {
                            resId = R.raw.sound_bird_seven
                        }
                        else -> {
                            resId = R.raw.sound_om
                        }
                    }
                    // The previous music player is released before a new one is stored, so two
                    // players never hold the single slot.
                    var musicPlayer = soundPlayer.musicPlayer
                    if (musicPlayer != null) {
                        musicPlayer.release()
                        soundPlayer.musicPlayer = null
                    }
                    // MediaPlayer.create returns null when the resource cannot be opened, and the
                    // !! would then throw. The new player is stored in soundPlayer and given
                    // SoundPreparedListener.
                    musicPlayer = MediaPlayer.create(soundPlayer.context, resId as Int)
                    soundPlayer.musicPlayer = musicPlayer
                    musicPlayer!!.setOnPreparedListener(SoundPreparedListener(soundPlayer))
                    isSoundPlaying = true
                }
            } else if (playPauseSongsTag.equals(songPauseTag, ignoreCase = true)) {
                currentSound = playPauseSongsTag
                val musicPlayer = soundPlayer.musicPlayer
                // A player that is not playing is left as it is; isSoundPlaying stays true so a
                // later resume reuses it.
                if (musicPlayer != null && musicPlayer.isPlaying) {
                    musicPlayer.pause()
                }


            }
        }
        // Each tick builds a fresh player after releasing the previous one, and
        // TickCompletionListener receives soundPlayer when playback ends.
        if (playPauseSongsTag.equals(alertSoundTag, ignoreCase = true)){
            var tickPlayer =  soundPlayer.tickPlayer
            if (tickPlayer != null){
                tickPlayer.release()
                soundPlayer.tickPlayer = null
            }
            tickPlayer = MediaPlayer.create(soundPlayer.context, R.raw.tick)
            soundPlayer.tickPlayer = tickPlayer
            tickPlayer!!.setOnCompletionListener(TickCompletionListener(soundPlayer))
            tickPlayer.start()
        }
        // Stop runs even with music off. A playing player is stopped, reset and released; a paused
        // one is released by the second check. Either way, the next play builds a new player.
        if (playPauseSongsTag.equals(songStopTag, ignoreCase = true)) {
            currentSound = playPauseSongsTag
            if (::soundPlayer.isInitialized) {
                var musicPlayer = soundPlayer.musicPlayer
                if (musicPlayer != null && musicPlayer.isPlaying) {
                    musicPlayer.stop()
                    musicPlayer.reset()
                    musicPlayer.release()
                    musicPlayer = null
                    soundPlayer.musicPlayer = musicPlayer
                }
                if (musicPlayer != null) {
                    musicPlayer.release()
                    musicPlayer = null
                    soundPlayer.musicPlayer = musicPlayer
                }
            }
            isSoundPlaying = false
        }
    }
    /**
     * Exit dismisses the dialog before finishing the activity; Cancel and tapping outside only
     * close the dialog.
     */
    fun showExitDialog() {
        //alert box to confirm exit
        val viewParent = findViewById<ViewGroup>(android.R.id.content)
        val customView = LayoutInflater.from(this).inflate(R.layout.exit_dialog, viewParent, false)
        val exitBtn = customView.findViewById<Button>(R.id.exitbtn)
        val cancelBtn = customView.findViewById<Button>(R.id.cancelbtn)
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(customView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(true)
        exitBtn.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    alertDialog.dismiss()
                    finish()
                }
            }
        )
        cancelBtn.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    /**
     * Single-button notice explaining battery saver, shown from onCreate when power save mode is
     * on.
     */
    fun showPowerSaveDialog() {
        val viewParent = findViewById<ViewGroup>(android.R.id.content)
        val customView = LayoutInflater.from(this).inflate(R.layout.custom_alert_dialog, viewParent, false)
        val okay = customView.findViewById<Button>(R.id.okaybtn)
        val title = customView.findViewById<TextView>(R.id.title)
        val description = customView.findViewById<TextView>(R.id.custom_desc)
        description.text = getString(R.string.saver_mode_desc)
        title.text = getString(R.string.app_label)
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(customView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(true)
        okay.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    fun showRelatedAds(){
        val relatedLayout = findViewById<LinearLayout>(R.id.related_rudra_layout)
        val rudraTitle = findViewById<TextView>(R.id.rudra_common_title)
        val rudraSubTitle = findViewById<TextView>(R.id.rudra_common_subtitle)
        val rudraImage = findViewById<ImageView>(R.id.common_image)
        // Unlike the other flags, this one is compared case-sensitively, so only "Y" shows ads,
        // and only when IN_HOUSE_ADS_DATA exists.
        val canShowAds = preferences.getString("ENABLE_IN_HOUSE_ADS", "N")
        if (canShowAds.equals("Y")) {
            if (preferences.getString("IN_HOUSE_ADS_DATA", null) != null) {
                relatedLayout.visibility = View.VISIBLE
                val adsData = preferences.getString("IN_HOUSE_ADS_DATA", "")
                val mJsonObject = JSONObject(adsData!!)
                try {
                    // Every listed key is required. A missing one throws JSONException, which is
                    // caught, leaving the section visible with only the fields set before the
                    // failure.
                    rudraTitle.text = mJsonObject.getString("rudraCTitle")
                    rudraSubTitle.text = mJsonObject.getString("rudraCSubTitle")
                    val infoText = findViewById<TextView>(R.id.info_text)
                    infoText.text = mJsonObject.getString("infoText")
                    Glide.with(this)
                        .load(mJsonObject.getString("rudraCImage"))
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher_foreground)
                       .into(rudraImage)
                    val jsonArray = mJsonObject.getJSONArray("rudraList")
                    val arraySize = jsonArray.length()
                    var ads: ArrayList<AdItem> =
                        ArrayList()
                    for (j in 0 until arraySize) {
                        val `object` = jsonArray.getJSONObject(j)
                        val rudra = AdItem()
                        rudra.title = `object`.getString("rudraTitle")
                        rudra.originalPrice = `object`.getString("originalPrice")
                        rudra.offerPrice = `object`.getString("offerPrice")
                        rudra.isShowPrice = `object`.getString("isShowPrice")
                        rudra.info = `object`.getString("rudraInfo")
                        rudra.image = `object`.getString("rudraImage")
                        // The action object is kept as raw JSON text on the item.
                        rudra.action = `object`.getJSONObject("action").toString()
                        ads.add(rudra)
                    }
                    relatedAdapter = RelatedAdapter(this, ads)
                    relatedRecycler.setAdapter(relatedAdapter)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            } else {
                relatedLayout.visibility = View.GONE
            }
        } else {
            relatedLayout.visibility = View.GONE
        }
    }

    /**
     * Does nothing when no bead has been counted yet.
     */
    fun restartMala(){
        if (beadCount !=0){
            val recyclerView = beadRecycler
            val adapter = beadAdapter
            recyclerView.setLayoutFrozen(false)
            // Swapping in the same adapter with removal on makes the list drop and rebind every
            // bead view, so the strand redraws from the start.
            recyclerView.swapAdapter(adapter, true)
            recyclerView.requestLayout()
            scrollPosition = 4
            beadAdapter.notifyDataSetChanged()
            // The strand scrolls back to 4 and the pointer moves to 5, as at startup; the count is
            // then shown as 0 with a vibration.
            beadRecycler.smoothScrollToPosition(scrollPosition)
            scrollPosition++
            beadCount = 0
            onCountChanged()
        }
    }

    fun onCountChanged() {
        val countTextView = findViewById<TextView>(R.id.count)
        // Shows the current bead count and vibrates for 100 ms, using the VibrationEffect form on
        // API 26 and later.
        countTextView.setText(beadCount.toString())

        // Vibrate
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(100)
        }

        // An exact match only, so counting past the target does not trigger completion again.
        if (beadCount == malaCount) {
            CountState.targetCount = malaCount
            val handler = Handler()
            // The 750 ms delay lets the last scroll and vibration play out before the completion
            // screen opens and the tick sound starts.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    openCompleteScreen(this@MainActivity)
                    PlayAlertTask().execute(*arrayOfNulls<String>(0))

                }
            }, 750)

            val dbHelper = DatabaseHelper(this)
            val db: SQLiteDatabase = dbHelper.getReadableDatabase()


            val selectQry = "SELECT * FROM mediation_mala"
            val cursor = db.rawQuery(selectQry, null)
            var count: Int
            // Walks every row and keeps the last row's mCount; an empty table gives 0.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        count = cursor.getInt(cursor.getColumnIndex("mCount"))

                    } while (cursor.moveToNext())
                } else {
                    count = 0
                }

            } else {
                count = 0
            }
            cursor.close()
            // newCount is one more than the last stored count, and count stays that last value. An
            // empty table gets a row with mCount 1; after that, the row holding the last count is
            // raised by one.
            val newCount = count + 1
            count = newCount - 1
            val selectQry2 = "SELECT * FROM mediation_mala WHERE mCount = $count"
            val cursor2 = db.rawQuery(selectQry2, null)
            val values = ContentValues()
            values.put("mCount", newCount)
            val todaysDate = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // Today's date in yyyy-MM-dd form is written with the new count.
            val currentDate = sdf.format(todaysDate.time)
            values.put("mdate", currentDate.toString())
            // Exactly one matching row is updated in place; zero or several matches insert a new
            // row instead.
            if (cursor2.count == 1) {
                //update
                db.update("mediation_mala", values, "mCount = $count", null)
            } else {
                //create
                db.insert("mediation_mala", null, values)
            }
            cursor2.close()

            db.close()
        }
    }

    /**
     * Registered in initOneSignal for notifications that arrive while the app is in the
     * foreground; it only reads the notification.
     */
    private inner class NotificationReceivedHandler : OneSignal.OSNotificationWillShowInForegroundHandler{
        override fun notificationWillShowInForeground(notificationReceivedEvent: OSNotificationReceivedEvent?) {
            notificationReceivedEvent!!.notification
        }
    }
    /**
     * promoData arrives inside the notification's additionalData as a JSON string. An empty object
     * does nothing; otherwise its actionType and data go to ActionLauncher, and any parse failure
     * is logged.
     */
    private inner class NotificationOpenedHandler : OneSignal.OSNotificationOpenedHandler{
        override fun notificationOpened(result: OSNotificationOpenedResult) {
            val data = result.action
            data.type.toString()
            val notification: OSNotification = result.notification
            val customData: JSONObject? = notification.additionalData
            var promoData: JSONObject
            if (customData != null) {
                try {
                    promoData = JSONObject(customData.getString("promoData"))
                    if (promoData.length() == 0) {

                    } else {
                        val launcher = ActionLauncher()
                        launcher.launch(promoData.getString("actionType"), promoData.getString("data"), this@MainActivity)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Logs the completion event on the main thread in onPreExecute, then runs the tick sound from
     * doInBackground; it is started by the delayed runnable in onCountChanged.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class PlayAlertTask : AsyncTask<String, Void, String>(){

        override fun onPreExecute() {
            super.onPreExecute()
            analytics?.trackEvent("count","completed","completed_"+beadCount.toString())
        }

        /**
         * soundPlayer is created here if music was never turned on, because the alert branch of
         * controlSound uses it.
         */
        override fun doInBackground(vararg p0: String?): String? {
            if (!::soundPlayer.isInitialized) {
                soundPlayer = SoundPlayer(this@MainActivity)
            }
            controlSound(alertSoundTag)
            return ""
        }

    }

    /**
     * Scrolls to the current pointer before both counters go up, so onCountChanged sees the new
     * count. For example, 107 becomes 108 and matches a target of 108.
     */
    fun countBead(){
        this.beadRecycler.smoothScrollToPosition(this.scrollPosition)
        ++this.beadCount
        ++this.scrollPosition
        this.onCountChanged()
    }

    /**
     * Writes the time into its own private preference file, which checkForUpdate reads to space
     * out optional update prompts.
     */
    fun saveUpdateCheckTime() {
        this.getSharedPreferences(packageName + ".updatechecker.prefs", 0).edit().putLong("LAST_UPDATED_DATE", System.currentTimeMillis()).apply()
    }

    /**
     * Applies the saved background to the main image with the same name mapping onCreate uses for
     * the preview.
     */
    fun applyBgImage() {
        val mainBgImage = this.findViewById<ImageView>(R.id.bg_image)
        val themeName = this.preferences.getString("BG_THEME_IMAGE", "bg_light_yellow")
        when (themeName) {
            "bg_light_blue" -> {
                mainBgImage.background = ContextCompat.getDrawable(this,R.drawable.bg_light_blue)
            }
            "bg_light_yellow" -> {
                mainBgImage.background = ContextCompat.getDrawable(this,R.drawable.bg_light_yellow)
            }
            "bg_violet" -> {
                mainBgImage.background = ContextCompat.getDrawable(this,R.drawable.bg_violet)
            }
            "bg_yellow" -> {
                mainBgImage.background = ContextCompat.getDrawable(this,R.drawable.bg_yellow)
            }
            "white_bg" ->{
                mainBgImage.setBackgroundColor(ContextCompat.getColor(this,android.R.color.white))
            }
            else -> {
                mainBgImage.background = ContextCompat.getDrawable(this,R.drawable.bg_light_blue)
            }
        }
    }

    /**
     * Only closing resets the drawer button to the left arrow; opening leaves the icon unchanged.
     */
    fun toggleDrawer() {
        if (drawerLayout.isDrawerOpen(drawerContainer)) {
            this.drawerButton.setImageResource(R.drawable.arrow_left)
            drawerLayout.closeDrawer(drawerContainer)
        } else {
            drawerLayout.openDrawer(drawerContainer)
        }
    }

    /**
     * Converts a 24-hour time to 12-hour text. Minutes from 0 to 9 get a leading zero. Examples:
     * (0, 5) gives "12:05 AM", (12, 30) gives "12:30 PM", (15, 0) gives "3:00 PM". A null minute
     * prints as "null", and a null hour throws.
     */
    fun formatTime(hour: Int?, minute: Int?): String {
        var suffix: String = " AM"
        val reminderTime: String
        val minuteText = if (minute == null || minute < 0 || minute > 9) {
            minute.toString()
        } else {
            "0$minute"
        }
        if (hour!! <= 12) {
            if (hour == 12) {
                suffix = " PM"
                reminderTime = "12:$minuteText$suffix"
            } else if (hour < 12) {
                if (hour == 0) {
                    reminderTime = "12:" + minuteText + suffix
                } else {
                    reminderTime = "$hour:$minuteText$suffix"
                }
            } else {
                reminderTime = ""
            }
        } else {
            suffix = " PM"
            reminderTime = "" + (hour - 12) + ":" + minuteText + suffix
        }
        return reminderTime
    }



    fun initOneSignal(){
        try {
            // The first level applies to log output and the second to on-screen alerts, so
            // messages are logged verbosely and never shown as dialogs.
            val newValue = OneSignal.LOG_LEVEL.VERBOSE
            val newValue2 = OneSignal.LOG_LEVEL.NONE
            OneSignal.setLogLevel(newValue, newValue2)

            OneSignal.initWithContext(this)
            OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
            OneSignal.setNotificationOpenedHandler(NotificationOpenedHandler())
            // Push subscription follows the system notification setting, so turning notifications
            // off unsubscribes the device.
            OneSignal.unsubscribeWhenNotificationsAreDisabled(true)
            OneSignal.setInAppMessageClickHandler(ClickTrackingHandler())
            OneSignal.setInAppMessageClickHandler(ClickTrackingHandler())
            OneSignal.setNotificationWillShowInForegroundHandler(NotificationReceivedHandler())
            val appPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val mSettings = getSharedPreferences(packageName + ".gcm", Context.MODE_PRIVATE)
            // Stored ids from earlier runs are sent again at each push setup, so the tags go out
            // on every fresh launch.
            registerOneSignalIds(appPreferences.getString("PLAYER_ID",""), mSettings.getString("ONESIGNAL_REGID",""))
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    /**
     * Empty or null ids are skipped. The player id goes to default preferences and the
     * registration id to the ".gcm" file; tags are then built from the registration id's eighth
     * character, and an id shorter than eight characters throws into the catch.
     */
    fun registerOneSignalIds(playerId: String?, regId: String?) {
        try {
            if (playerId != null && playerId.isNotEmpty()) {
                PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString("PLAYER_ID", playerId).apply()
            }
            if (regId != null && regId.isNotEmpty()) {
                val mSettings = this.getSharedPreferences(packageName + ".gcm", Context.MODE_PRIVATE)
                mSettings.edit().putString("ONESIGNAL_REGID", regId).apply()
                if (mSettings.getString("ONESIGNAL_REGID", "")!!.isNotEmpty()) {
                    OneSignal.sendTags(DeviceInfo(this).getGroupInfo(regId.substring(7, 8)))
                }
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }

    class ClickTrackingHandler: OneSignal.OSInAppMessageClickHandler{
        override fun inAppMessageClicked(result: OSInAppMessageAction) {
            try {
                val mJsonObject = result.toJSONObject()
                val clickName = mJsonObject.optString("click_name")
                if (clickName != null && clickName.isNotEmpty()) {
                }
            }catch (e: java.lang.Exception){
                e.printStackTrace()
            }

        }

    }
    /**
     * Runs before onCreate. It loads preferences and, while the showcase flag is still set,
     * replaces lang with the device language prefix on every launch, so "en_US" becomes "en". The
     * context is then wrapped so resources resolve in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(newBase)
        val isFreshInstall = preferences.getBoolean("CAN_SHOW_SHOWCASE_MALA",true)
        if (isFreshInstall){
            val lang = Locale.getDefault().toString()
            var languageCode = "en"
            try {
                languageCode = lang.split("_")[0]
            }catch (e: Exception){
                e.printStackTrace()
            }

            preferences.edit().putString("lang", languageCode).apply()
        }

        val requestLang: String = preferences.getString("lang","en")!!
        val wrappedContext = LocaleContextWrapper.wrapLocale(newBase, Locale(requestLang))
        super.attachBaseContext(wrappedContext)
    }
    companion object {
        /**
         * Set from the installed versionCode in onCreate.
         */
        @JvmField
        var appVersion: Int = 0

        @JvmStatic
        fun checkForUpdate(activity: MainActivity) {
            val storedVersion = appVersion
            val appPref = activity.preferences
            val availableVersionCode = appPref.getInt("APP_CURRENT_VERSION", storedVersion)

            if (availableVersionCode > storedVersion) {
                val isMandatoryUpdate = appPref.getBoolean("MANDATORY_UPDATE", false)
                if (!isMandatoryUpdate) {
                    val lastUpdateTimePref = activity.getSharedPreferences(activity.packageName + ".updatechecker.prefs", 0)
                    val lastUpdateTime = lastUpdateTimePref.getLong("LAST_UPDATED_DATE", 0)
                    // The first check records the current time but compares against the 0 it read,
                    // so the optional screen opens straight away the first time.
                    if (lastUpdateTime == 0L) {
                        lastUpdateTimePref.edit().putLong("LAST_UPDATED_DATE", System.currentTimeMillis()).apply()
                    }

                    // show the optional update screen at most once every 24 hours
                    if (Math.abs(System.currentTimeMillis() - lastUpdateTime) >= 1000 * 60 * 60 * 24) {
                        activity.saveUpdateCheckTime()

                        val intent = Intent(activity, ForceUpdateActivity::class.java)
                        intent.putExtra("IS_UPDATE", true)
                        activity.startActivity(intent)
                    }
                } else { // Mandatory Update
                    val intent = Intent(activity, MandatoryUpdateActivity::class.java)
                    activity.startActivityForResult(intent,activity.updateRequestCode)
                }

            } else {
                // With no newer version, any earlier mandatory flag is cleared and the check time
                // is refreshed.
                appPref.edit().putBoolean("MANDATORY_UPDATE", false).apply()
                activity.saveUpdateCheckTime()
            }


        }
        @JvmStatic
        fun getBeadAdapter(activity: MainActivity): ImageAdapter {
            return activity.beadAdapter
        }
        @JvmStatic
        fun showDndDialog(activity: MainActivity){
            val viewParent = activity.findViewById<ViewGroup>(android.R.id.content)
            val customView = LayoutInflater.from(activity).inflate(R.layout.custom_alert_dialog, viewParent, false)
            val okay = customView.findViewById<Button>(R.id.okaybtn)
            val title = customView.findViewById<TextView>(R.id.title)
            val description = customView.findViewById<TextView>(R.id.custom_desc)

            description.text = activity.getString(R.string.dnd_desc)
            title.text = activity.getString(R.string.app_label)
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setView(customView)
            val alertDialog = dialogBuilder.create()
            alertDialog.setCancelable(true)
            okay.setOnClickListener(CloseDialogListener(alertDialog))
            alertDialog.show()
        }
        @JvmStatic
        fun showShowcase(activity: MainActivity){
            try {
                val restart = activity.findViewById<View>(R.id.restart_showcase_view)
                val setting = activity.findViewById<View>(R.id.setting_showcase_view)
                val dnd = activity.findViewById<View>(R.id.dnd_showcase_view)
                val swipe = activity.findViewById<View>(R.id.swipe_showcase_view)

                val swipeGif = activity.getString(R.string.swipe_updown)
                val countText = activity.getString(R.string.tap_restart_count)
                val settingsText = activity.getString(R.string.tap_setting)
                val dndText = activity.getString(R.string.tap_dnd)

                activity.showcaseBuilder = ShowcaseBuilder(activity)
                activity.showcaseBuilder.pointerStyle = "right"
                activity.showcaseBuilder.gravity = "TOP"
                activity.showcaseBuilder.shapeType = 3
                activity.showcaseBuilder.title = countText
                activity.showcaseBuilder.position = Showcase.ShowcasePosition.auto
                activity.showcaseBuilder.area = Showcase.ShowcaseArea.anywhere
                activity.showcaseBuilder.targetView = restart
                activity.showcaseBuilder.callback = ShowcaseTourListener(activity,restart,dndText,dnd,settingsText,setting,swipe,swipeGif)

                activity.showcase = activity.showcaseBuilder.build()
                activity.showcase.show()
                activity.preferences.edit().putBoolean("CAN_SHOW_SHOWCASE_MALA", false).apply()
            }catch (e: Exception){
                e.printStackTrace()
                activity.preferences.edit().putBoolean("CAN_SHOW_SHOWCASE_MALA", false).apply()
            }

        }
        @JvmStatic
        fun formatReminderTime(mainActivity: MainActivity, hour: Int?, min: Int?): String {
            return mainActivity.formatTime(hour, min)
        }
        @JvmStatic
        fun openCompleteScreen(activity: MainActivity) {
            activity.adjustVolume(8)
            activity.startActivityForResult(Intent(activity, CompleteActivity::class.java), 666)
            activity.overridePendingTransition(R.anim.slide_up_dialog, R.anim.slide_out_down)
        }
    }
}
