/*
 * Builds the completion screen: a Lottie animation, confetti 600 ms later, and either a promo list
 * parsed from JSON in shared preferences or a share button. The promo path needs
 * ENABLE_IN_HOUSE_ADS set to "Y" and IN_HOUSE_ADS_DATA present, and any JSON error falls back to
 * the share button. Clicks go through ActionClickListener with codes 0 and 1. attachBaseContext
 * wraps the context in the stored language before onCreate runs, and onDestroy clears the pending
 * delayed posts on the shared handler.
 */
package com.dranevia.meditationmala

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.AdItem
import app.ui.RelatedAdapter
import app.analytics.CountState
import app.locale.LocaleContextWrapper
import app.review.ReviewLauncher
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import java.util.Locale
import nl.dionsegijn.konfetti.emitters.StreamEmitter
import nl.dionsegijn.konfetti.models.Size
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.ParticleSystem
import nl.dionsegijn.konfetti.models.Shape
import org.json.JSONException
import org.json.JSONObject

class CompleteActivity : AppCompatActivity() {
    /**
     * Both delayed posts in onCreate use this handler, so the single clear in onDestroy stops
     * whichever has not run yet.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.count_complete_layout)
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)

        val restartBtn = findViewById<ImageView>(R.id.restartbtn)
        val openWelcomeScreenBtn = findViewById<TextView>(R.id.dotext)
        val viewKonfetti = findViewById<KonfettiView>(R.id.viewKonfetti)
        var animationView = findViewById<LottieAnimationView>(R.id.animationView);
        animationView.playAnimation();
        val rudraCTitle = findViewById<TextView>(R.id.rudra_common_title)
        val rudraCSubTitle = findViewById<TextView>(R.id.rudra_common_subtitle)
        val rudraMainContainer = findViewById<LinearLayout>(R.id.related)
        val shareContainer = findViewById<LinearLayout>(R.id.share_layout)
        val rudraCommonImage = findViewById<ImageView>(R.id.common_image)
        // The flag defaults to "N" and the data to null, so with neither key stored the screen
        // shows the share button.
        val enableIHA = sharedPref.getString("ENABLE_IN_HOUSE_ADS", "N")
        val rudraData = sharedPref.getString("IN_HOUSE_ADS_DATA", null)
        if (enableIHA=="Y" && rudraData != null) {
            rudraMainContainer.visibility = View.VISIBLE
            shareContainer.visibility = View.GONE
            val recyclerView =
                findViewById<View>(R.id.related_rudra_recyclerview) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(
                this, RecyclerView.HORIZONTAL,
                false
            )
            // Reads the same key again; the null check on rudraData means a stored string is
            // expected here.
            val ihad = sharedPref.getString("IN_HOUSE_ADS_DATA", "")
            // Text that is not JSON, any missing key or wrong type jumps to the catch, which shows
            // the share button in place of the promo list.
            try {
                val inHouseAdsData = JSONObject(ihad)
                rudraCTitle.text = inHouseAdsData.getString("rudraCTitle")
                rudraCSubTitle.text = inHouseAdsData.getString("rudraCSubTitle")
                Glide.with(applicationContext)
                    .load(
                        inHouseAdsData.getString("rudraCImage")
                    )
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher_foreground).into(rudraCommonImage)
                // Every item must carry all seven keys. One missing key aborts the loop before the
                // adapter is set, and the title and subtitle already assigned stay set but hidden.
                val rudraAdsData = inHouseAdsData.getJSONArray("rudraList")
                val rudraDataLength = rudraAdsData.length()
                val adsList: ArrayList<AdItem> = ArrayList()
                for (i in 0 until rudraDataLength) {
                    val dataObject: JSONObject = rudraAdsData.getJSONObject(i)
                    val adItem = AdItem()
                    adItem.title = dataObject.getString("rudraTitle")
                    adItem.originalPrice = dataObject.getString("originalPrice")
                    adItem.offerPrice = dataObject.getString("offerPrice")
                    adItem.isShowPrice = dataObject.getString("isShowPrice")
                    adItem.info = dataObject.getString("rudraInfo")
                    adItem.image = dataObject.getString("rudraImage")
                    // The action object is kept as its serialized JSON text, not as an object.
                    adItem.action = dataObject.getJSONObject("action").toString()
                    adsList.add(adItem)
                }
                // An empty rudraList gives an empty horizontal row while the header and image stay
                // visible.
                val recyclerViewAdapter = RelatedAdapter(this, adsList)
                recyclerView.adapter = recyclerViewAdapter
            } catch (e: JSONException) {
                e.printStackTrace()
                // Only JSONException is caught here; any other exception from this block
                // propagates out of onCreate.
                rudraMainContainer.visibility = View.GONE
                shareContainer.visibility = View.VISIBLE
            }
        } else {
            rudraMainContainer.visibility = View.GONE
            shareContainer.visibility = View.VISIBLE
        }

        // The dotext view and the restart button both go back, one through code 0 and one inline;
        // the share strip uses code 1.
        openWelcomeScreenBtn.setOnClickListener(ActionClickListener(0, this));
        shareContainer.setOnClickListener(ActionClickListener(1, this))
        restartBtn.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Delaying lets layout finish first: in onCreate the view's width is still 0, which would
        // shrink the emission strip to x from 20 to 5.
        handler.postDelayed({ startConfetti(this, viewKonfetti) }, 600)
        // The review prompt only appears when targetCount is at least 108, 400 ms after the
        // confetti starts.
        if (CountState.targetCount >= 108) {
            handler.postDelayed({
                // The launcher is constructed with the activity for both arguments, and the
                // instance is not kept.
                ReviewLauncher(this, this)
            }, 1000)
        }
    }

    /**
     * Runs before onCreate, so strings read later, such as the promo URL, resolve against the
     * wrapped locale.
     */
    override fun attachBaseContext(newBase: Context?) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(newBase)!!
        // Store the device language while the showcase has not been dismissed yet
        if (sharedPref.getBoolean("CAN_SHOW_SHOWCASE_MALA", true)) {
            // For a default locale of en_US the split keeps "en"; a bare "fr" stays "fr".
            val defaultLocale: String = Locale.getDefault().toString()
            val lang: String? = try {
                defaultLocale.split("_")[0]
            } catch (e: Exception) {
                e.printStackTrace()
                "en"
            }
            // While the flag stays true this overwrites lang on every attach, so a stored choice
            // persists only after CAN_SHOW_SHOWCASE_MALA becomes false.
            sharedPref.edit().putString("lang", lang).apply()
        }
        // Falls back to "en" when nothing was stored.
        val languageCode = sharedPref.getString("lang", "en")!!
        // Locale(languageCode) carries only a language, with no country part.
        val context: Context? = LocaleContextWrapper.wrapLocale(newBase!!, Locale(languageCode))
        super.attachBaseContext(context)
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // confetti and review posts.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun startConfetti(activity: CompleteActivity, viewKonfetti: KonfettiView) {
            // The builder is configured step by step, and emitter() is the last call, passing in
            // the stream settings.
            val builder = ParticleSystem(viewKonfetti)

            // Three colors are resolved from resources against the activity.
            val colors = intArrayOf(
                ContextCompat.getColor(activity, R.color.konfeti_color_1),
                ContextCompat.getColor(activity, R.color.konfeti_color_2),
                ContextCompat.getColor(activity, R.color.konfeti_color_3)
            )
            builder.addColors(*colors)
            // Direction range in degrees, stored as radians
            builder.setDirection(0.0, 359.0)
            // Speeds below zero are clamped to zero
            val minSpeed = -4.3f
            // With these values, both -4.3 and -1.0 clamp, so both speeds end up as 0.0f.
            val maxSpeed: Float = -1.0f
            builder.setSpeed(minSpeed, maxSpeed)
            builder.setFadeOutEnabled(false)
            // Each particle lives 10000 ms, ten seconds.
            builder.setTimeToLive(10000L)

            builder.addShapes(Shape.Square, Shape.Circle)
            // Two sizes are mixed across the square and circle shapes.
            builder.addSizes(Size(5, 5.0f), Size(7, 6.0f))

            // Emit from a strip just above the top edge of the view
            // The strip runs from x=20 to the width plus 5; for a width of 1080 that is 20 to
            // 1085, a flat line at y=-50.
            builder.setPosition(20.0f, viewKonfetti.width + 5f, -50f, -50f)

            // At 200 particles per second over 600 ms this emits about 120 particles; -1 sets no
            // particle cap.
            val emitter = StreamEmitter().build(200, 600L, -1)
            builder.emitter(emitter)
        }
    }
}
