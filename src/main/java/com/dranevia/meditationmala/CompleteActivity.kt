package com.dranevia.meditationmala

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.AdItem
import app.ui.RelatedAdapter
import app.analytics.CountState
import app.locale.LocaleContextWrapper
import app.review.ReviewLauncher
import com.airbnb.lottie.LottieAnimationView
import i.b.k.h_2
import java.util.Locale
import l.a.a.c.d
import l.a.a.e.c
import nl.dionsegijn.konfetti.KonfettiView
import org.json.JSONException
import org.json.JSONObject

/**
 * Completion screen: shows either the in-house promo list or the share button, then starts
 * confetti and possibly a review prompt.
 */
class CompleteActivity : h_2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.count_complete_layout)
        val sharedPref = i.u.a_2.a(this)

        val restartBtn = findViewById<ImageView>(R.id.restartbtn)
        val openWelcomeScreenBtn = findViewById<TextView>(R.id.dotext)
        val viewKonfetti = findViewById<KonfettiView>(R.id.viewKonfetti)
        var animationView = findViewById<LottieAnimationView>(R.id.animationView);
        animationView.e();
        val rudraCTitle = findViewById<TextView>(R.id.rudra_common_title)
        val rudraCSubTitle = findViewById<TextView>(R.id.rudra_common_subtitle)
        val rudraMainContainer = findViewById<LinearLayout>(R.id.related)
        val shareContainer = findViewById<LinearLayout>(R.id.share_layout)
        val rudraCommonImage = findViewById<ImageView>(R.id.common_image)
        val enableIHA = sharedPref.getString("ENABLE_IN_HOUSE_ADS", "N")
        val rudraData = sharedPref.getString("IN_HOUSE_ADS_DATA", null)
        // Promo and share containers are mutually exclusive; the promo list needs the flag to be
        // exactly "Y" and stored data present.
        if (enableIHA=="Y" && rudraData != null) {
            rudraMainContainer.visibility = View.VISIBLE
            shareContainer.visibility = View.GONE
            val recyclerView =
                findViewById<View>(R.id.related_rudra_recyclerview) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(
                0,
                false
            )
            val ihad = sharedPref.getString("IN_HOUSE_ADS_DATA", "")
            val inHouseAdsData = JSONObject(ihad)
            // Any missing key or wrong type jumps to the catch, so the title may already be set
            // while no adapter is attached.
            try {
                rudraCTitle.text = inHouseAdsData.getString("rudraCTitle")
                rudraCSubTitle.text = inHouseAdsData.getString("rudraCSubTitle")
                a.d.a.b.d(applicationContext)
                    .m(
                        inHouseAdsData.getString("rudraCImage")
                    )
                    .b()
                    .i(R.mipmap.ic_launcher_foreground).y(rudraCommonImage)
                val rudraAdsData = inHouseAdsData.getJSONArray("rudraList")
                val rudraDataLength = rudraAdsData.length()
                val adsList: ArrayList<AdItem> = ArrayList()
                // Every entry needs all seven keys; one bad entry stops the loop and the list
                // stays empty.
                for (i in 0 until rudraDataLength) {
                    val dataObject: JSONObject = rudraAdsData.getJSONObject(i)
                    val adItem = AdItem()
                    adItem.title = dataObject.getString("rudraTitle")
                    adItem.originalPrice = dataObject.getString("originalPrice")
                    adItem.offerPrice = dataObject.getString("offerPrice")
                    adItem.isShowPrice = dataObject.getString("isShowPrice")
                    adItem.info = dataObject.getString("rudraInfo")
                    adItem.image = dataObject.getString("rudraImage")
                    // The action object is kept as JSON text for the adapter to read.
                    adItem.action = dataObject.getJSONObject("action").toString()
                    adsList.add(adItem)
                }
                val recyclerViewAdapter = RelatedAdapter(this, adsList)
                recyclerView.adapter = recyclerViewAdapter
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            rudraMainContainer.visibility = View.GONE
            shareContainer.visibility = View.VISIBLE
        }

        // Codes 0 and 1 select the branches in ActionClickListener; any other code throws on
        // click.
        openWelcomeScreenBtn.setOnClickListener(ActionClickListener(0, this));
        shareContainer.setOnClickListener(ActionClickListener(1, this))
        restartBtn.setOnClickListener { h_3.a() }
        val handler = Handler()

        // The emitter strip is sized from viewKonfetti.width, which is zero before layout; the
        // delay lets layout run first.
        handler.postDelayed({ startConfetti(this, viewKonfetti) }, 600)
        // The review prompt only appears when sdkVersion is at least 108, 400 ms after the
        // confetti starts.
        if (CountState.sdkVersion >= 108) {
            handler.postDelayed({
                ReviewLauncher(this, this)
            }, 1000)
        }
    }

    /**
     * Runs before onCreate, so the wrapped locale already applies when the layout is inflated.
     */
    override fun attachBaseContext(newBase: Context?) {
        val sharedPref = i.u.a_2.a(newBase)!!
        // Store the device language while the showcase has not been dismissed yet
        if (sharedPref.getBoolean("CAN_SHOW_SHOWCASE_MALA", true)) {
            val defaultLocale: String = Locale.getDefault().toString()
            val lang: String? = try {
                // For example, "ta_IN" gives "ta", and "en" stays "en".
                defaultLocale.split("_")[0]
            } catch (e: Exception) {
                e.printStackTrace()
                "en"
            }
            sharedPref.edit().putString("lang", lang).apply()
        }
        // Falls back to "en" when no language has been stored.
        val languageCode = sharedPref.getString("lang", "en")!!
        val context: Context? = LocaleContextWrapper.wrapLocale(newBase, Locale(languageCode))
        super.attachBaseContext(context)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun startConfetti(activity: CompleteActivity, viewKonfetti: KonfettiView) {
            val builder = l.a.a.b(viewKonfetti)

            val colors = intArrayOf(
                i.i.f.a_2.c(activity, R.color.konfeti_color_1),
                i.i.f.a_2.c(activity, R.color.konfeti_color_2),
                i.i.f.a_2.c(activity, R.color.konfeti_color_3)
            )
            builder.d = colors
            // Direction range in radians
            builder.c_3.a = Math.toRadians(0.0)
            builder.c_3.b = Math.toRadians(359.0)
            // Speeds below zero are clamped to zero
            val minSpeed = -4.3f
            builder.c_3.c = if (minSpeed < 0f) 0.0f else minSpeed
            // With these values, both -4.3 and -1.0 clamp, so c and d end up as 0.0f.
            val maxSpeed: Float = -1.0f
            builder.c_3.d = if (maxSpeed < 0f) 0.0f else maxSpeed
            builder.g.a_5 = false
            builder.g.b = 10000L

            builder.f = arrayOf(l.a.a.e.b.c.a, l.a.a.e.b.a_2.b).filterIsInstance<l.a.a.e.b>().toTypedArray()
            builder.e = arrayOf(c(5, 5.0f), c(7, 6.0f)).filterIsInstance<c>().toTypedArray()

            // Emit from a strip just above the top edge of the view
            builder.b_3.a = 20.0f
            // The strip runs from x=20 to the width plus 5; for a width of 1080 that is 20 to
            // 1085, a flat line at y=-50.
            builder.b_3.b = viewKonfetti.width + 5f
            builder.b_3.c = -50f
            builder.b_3.d = -50f

            val emitter = d()
            emitter.b = -1
            emitter.d = 600L
            emitter.f = 1.0f / 200
            // Reads the builder fields set above, so they must all be assigned before this line.
            builder.i = l.a.a.c.c(builder.b_3, builder.c_3, builder.h, builder.e, builder.f, builder.d, builder.g, emitter)

            val konfettiView = builder.j
            // The builder is added before the callback runs, so the size passed to it counts this
            // builder.
            konfettiView.d.add(builder)
            konfettiView.f?.b(konfettiView, builder, konfettiView.d.size)
            konfettiView.invalidate()
        }
    }
}
