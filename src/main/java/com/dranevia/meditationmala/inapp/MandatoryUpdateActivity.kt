/*
 * Always shows the update prompt in its mandatory form on the shared app_forceupdate layout: the
 * "not now" button is hidden and the texts are fixed. attachBaseContext picks the display language
 * the same way as the force-update screen, from the preference flag and the device locale. The
 * only action is the update button, which opens the store listing for this package. Pressing back
 * closes the screen with an OK result.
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

class MandatoryUpdateActivity : AppCompatActivity() {
    override fun attachBaseContext(base: Context) {
        val userDetails = PreferenceManager.getDefaultSharedPreferences(base)!!
        if (userDetails.getBoolean("CAN_SHOW_SHOWCASE_MALA", true)) {
            // Take the language part of the default locale, e.g. "en" from "en_US"
            val lang = Locale.getDefault().toString()
            var language = lang
            try {
                val split = lang.split("_")
                language = split[0]
            } catch (e: Exception) {
                language = "en"
                e.printStackTrace()
            }
            userDetails.edit().putString("lang", language).apply()
        }
        // Falls back to "en" when the flag is false and no language was ever saved.
        val language = userDetails.getString("lang", "en")!!
        super.attachBaseContext(LocaleContextWrapper.wrapLocale(base, Locale(language)))
    }

    /**
     * Pressing back finishes the screen with RESULT_OK and an empty intent, so a caller waiting on
     * a result sees success rather than a cancel.
     */
    override fun onBackPressed() {
        val intent = Intent()
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_forceupdate)
        val updateDesc = findViewById<View>(R.id.update_desc_one) as TextView
        val updateDescTwo = findViewById<View>(R.id.update_desc_two) as TextView
        val updateBut = findViewById<View>(R.id.update_button) as TextView
        val tvTitle = findViewById<View>(R.id.force_update_title) as TextView
        val notNowBut = findViewById<View>(R.id.nothanks) as TextView
        // Hidden unconditionally, so the store button is the only visible action.
        notNowBut.visibility = View.GONE
        updateBut.setText(R.string.update_text)
        tvTitle.setText(R.string.force_update_title)
        updateDesc.setText(R.string.force_update_big_desc)
        updateDescTwo.setText(R.string.force_update_small_desc)
        updateBut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The action string is the literal value of Intent.ACTION_VIEW, and the URI
                // targets the store listing for this app's package name.
                val viewIntent = Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + getApplication().getPackageName())
                )
                // If no app handles market: links, the exception is only logged and the screen
                // stays open.
                try {
                    startActivity(viewIntent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        })
    }
}
