package app.analytics

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dranevia.meditationmala.CommonWebviewActivity
import com.dranevia.meditationmala.R

/**
 * Opens what a promo action names: "WEB" opens the URL in the app's web page screen, "URL" opens
 * it outside the app and "STORE" opens the store page of the package named by data. Any other
 * type does nothing.
 */
class ActionLauncher {

    fun launch(actionType: String, data: String, context: Context) {
        val intent = when (actionType) {
            "WEB" -> Intent(context, CommonWebviewActivity::class.java)
                .putExtra("url", data)
                .putExtra("title", context.getString(R.string.app_label))
            "URL" -> Intent(Intent.ACTION_VIEW, Uri.parse(data))
            "STORE" -> Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$data"))
            else -> return
        }
        context.startActivity(intent)
    }
}
