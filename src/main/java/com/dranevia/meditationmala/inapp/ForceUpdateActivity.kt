/*
 * Shows an app-update prompt on the app_forceupdate layout, with its text in a language chosen
 * before any resources load. attachBaseContext works out a language code from shared preferences
 * and wraps the base context with that locale. onCreate reads the IS_UPDATE extra to choose
 * between a dismissible prompt and one with no way out. Both buttons share one listener class,
 * which switches on an action number.
 */
package com.dranevia.meditationmala.inapp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.locale.LocaleContextWrapper
import com.dranevia.meditationmala.R
import java.util.Locale

class ForceUpdateActivity : AppCompatActivity() {
    override fun attachBaseContext(base: Context) {
        // The CAN_SHOW_SHOWCASE_MALA flag defaults to true, so on a fresh install, or while the
        // flag stays true, "lang" is overwritten from the device locale each time the screen is
        // created.
        val userDetails = PreferenceManager.getDefaultSharedPreferences(base)!!
        if (userDetails.getBoolean("CAN_SHOW_SHOWCASE_MALA", true)) {
            // Take the language part of the default locale, e.g. "en" from "en_US"
            val lang = Locale.getDefault().toString()
            var language = lang
            try {
                val split = lang.split("_")
                // split always returns at least one element, so a locale string with no
                // underscore, such as "fr", passes through unchanged.
                language = split[0]
            } catch (e: Exception) {
                language = "en"
                e.printStackTrace()
            }
            userDetails.edit().putString("lang", language).apply()
        }
        // When the flag is false, the previously saved code is reused, and "en" is used if none
        // was ever stored.
        val language = userDetails.getString("lang", "en")!!
        // The locale must be applied here, before super, so that every string the layout and
        // setText calls resolve comes from that language.
        super.attachBaseContext(LocaleContextWrapper.wrapLocale(base, Locale(language)))
    }

    @JvmField
    var is_update = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_forceupdate)
        // A missing extra reads as false, which gives the mandatory form.
        is_update = intent.getBooleanExtra("IS_UPDATE", false)
        val updateDesc = findViewById<View>(R.id.update_desc_one) as TextView
        val updateDescTwo = findViewById<View>(R.id.update_desc_two) as TextView
        val updateBut = findViewById<View>(R.id.update_button) as TextView
        val tvTitle = findViewById<View>(R.id.force_update_title) as TextView
        val notNowBut = findViewById<View>(R.id.nothanks) as TextView
        updateBut.setText(R.string.update_text)
        tvTitle.setText(R.string.force_update_title)
        // true shows "not now" and the normal small description. false hides the button entirely,
        // leaving only the update action.
        if (is_update) {
            notNowBut.text = getString(R.string.force_update_not_now)
            notNowBut.visibility = View.VISIBLE
            updateDesc.setText(R.string.force_update_big_desc)
            updateDescTwo.setText(R.string.force_update_small_desc_normal)
        } else {
            notNowBut.visibility = View.GONE
            updateDesc.setText(R.string.force_update_big_desc)
            updateDescTwo.setText(R.string.force_update_small_desc)
        }
        updateBut.setOnClickListener(ButtonClickListener(1, this))
        notNowBut.setOnClickListener(ButtonClickListener(2, this))
    }

    // action 1 opens the store page, action 2 closes the screen
    private class ButtonClickListener(
        private val action: Int,
        private val activity: ForceUpdateActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                // A market: URI needs an installed store app. Without one,
                // ActivityNotFoundException is caught and logged, and the tap does nothing
                // visible.
                1 -> try {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW).setData(
                            Uri.parse("market://details?id=" + activity.application.packageName)
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                // Finishing returns the user to whatever screen launched this one.
                2 -> activity.finish()
                else -> throw NullPointerException()
            }
        }
    }
}
