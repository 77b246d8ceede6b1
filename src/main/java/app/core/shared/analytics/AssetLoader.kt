package app.core.shared.analytics

import android.content.Context
import android.webkit.WebResourceResponse
import java.net.URLConnection

/**
 * Serves files bundled in the app's assets to a WebView.
 */
class AssetLoader(val ctx: Context) {

    fun loadAsset(name: String): WebResourceResponse {
        val mimeType = when (name.substringAfterLast('.')) {
            "js" -> "application/javascript"
            "css" -> "text/css"
            else -> URLConnection.guessContentTypeFromName(name)
        }
        return WebResourceResponse(mimeType, "UTF-8", ctx.assets.open(name))
    }
}
