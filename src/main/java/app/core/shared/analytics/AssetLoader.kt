package app.core.shared.analytics

import android.content.Context
import android.webkit.WebResourceResponse

/**
 * Serves scripts bundled in the app's assets to a WebView.
 */
class AssetLoader(val ctx: Context) {

    fun loadAsset(name: String): WebResourceResponse {
        return WebResourceResponse("application/javascript", "UTF-8", ctx.assets.open(name))
    }
}
