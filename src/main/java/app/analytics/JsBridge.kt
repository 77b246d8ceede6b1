/*
 * Exposes methods to JavaScript running in a WebView, and each one posts its work to the main
 * thread through a new Handler. OpenPromoAct parses a JSON payload, optionally merges a
 * per-language block into header.action with JsonMerger, then hands actionType and data to
 * ActionLauncher. shareText copies text to the clipboard and then starts a plain-text send intent.
 */
package app.analytics

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.preference.PreferenceManager
import com.dranevia.meditationmala.R
import org.json.JSONException
import org.json.JSONObject

class JsBridge(val context: Context) {

    @JavascriptInterface
    fun OpenPromoAct(subHeaderData: String?) {
        val mHandler = Handler(Looper.getMainLooper())
        mHandler.post {
            // "NO" means nothing to launch; it stays "NO" if parsing fails before actionType is
            // read, so ActionLauncher is skipped.
            var removed: String = "NO"
            var data: String? = null
            try {

                var headerObject = JSONObject(subHeaderData!!)
                var dataActionObj = headerObject.getJSONObject("header").getJSONObject("action")
                if (dataActionObj.has("appendData")) {
                    // appendData is itself a JSON string keyed by language code, so it is parsed a
                    // second time.
                    val appendJson = dataActionObj.getString("appendData")
                    val appendObject = JSONObject(appendJson)

                    val lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang", "en")

                    val actionStr = dataActionObj.toString()
                    // "ta" falls back to the "en" entry
                    val additionalActionObj = appendObject.getJSONObject(lang!!.replace("ta", "en"));

                    dataActionObj = JSONObject(JsonMerger.merge(actionStr, additionalActionObj))
                }
                removed = dataActionObj.getString("actionType")
        try {
                // A missing data field is only logged and data stays null.
                data = dataActionObj.getString("data")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            try {
                if (!removed.equals("NO", ignoreCase = true)) {
                    // If data is still null, the !! throws and the catch below logs it, so no
                    // action is launched.
                    ActionLauncher().launch(removed, data!!, context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This clears only the messages posted through this Handler instance.
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @JavascriptInterface
    fun shareText(content: String) {

        val mHandler = Handler(Looper.getMainLooper())
        mHandler.post {
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("text", content)
            manager.setPrimaryClip(clipData)
            Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show()

            // trimIndent removes common leading indentation and blank first and last lines from
            // the resource text.
            val appIdentifier = context.getString(R.string.app_promo_url).trimIndent()

            // The shared text is the content, a space, and then the resource string.
            context.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "$content $appIdentifier"))
            mHandler.removeCallbacksAndMessages(null)
        }
    }
}
