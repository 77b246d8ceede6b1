/*
 * Shows a titled web page in a WebView, with toolbar colours taken from shared preferences and the
 * language forced through a wrapped base context. onCreate reads the url and title from the launch
 * intent or from saved state, checks connectivity, and then either loads the page or shows an
 * error panel whose retry button runs the same check again. loadContent installs a WebViewClient
 * that routes links by their hash markers, serves some common libraries from bundled copies and
 * dismisses the progress dialog when a page finishes. The url field is shared: placeholders in it
 * are replaced in place, and the result is what gets saved and retried.
 */
package com.dranevia.meditationmala

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.core.shared.analytics.AssetLoader
import app.analytics.DeviceInfo
import app.analytics.JsBridge
import app.locale.LocaleContextWrapper
import java.util.Locale

class CommonWebviewActivity : AppCompatActivity() {

    /**
     * Read from the launch intent or the saved bundle; it is shown as the toolbar text.
     */
    private var title: String? = null
    /**
     * Holds the page address; after the first loadContent its placeholders are already replaced,
     * so retries and restored instances reuse the substituted value.
     */
    private var url: String? = null
    private var tryAgainView: TextView? = null
    private var textColor: Int? = null
    private var backgroundColor: Int? = null
    private var assetLoader: AssetLoader? = null
    private var errorLayout: LinearLayout? = null
    /**
     * Non-null while a spinner for a pending load exists; onPageFinished clears it, so later loads
     * do not stack dialogs.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Assigned in onCreate before the network check, so loadContent and showErrorState can rely on
     * it from their first call.
     */
    private lateinit var webView: WebView
    private var deviceDetails: DeviceInfo? = null
    private var dialogBuilder: AlertDialog.Builder? = null

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_webview_layout)
        dialogBuilder = AlertDialog.Builder(this@CommonWebviewActivity)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this@CommonWebviewActivity)
        // Saved palette colours win; the resource colours are used only when the keys are absent,
        // so the !! below cannot fail.
        backgroundColor = prefs.getInt(
            "PALETTE_BG_COLOR",
            ContextCompat.getColor(this, R.color.colorAccent)
        )
        textColor = prefs.getInt(
            "PALETTE_TEXT_COLOR",
            ContextCompat.getColor(this, R.color.textColor)
        )
        val toolbar = findViewById<LinearLayout>(R.id.toolbar)
        val sectionTitle = findViewById<View>(R.id.section_title) as TextView
        toolbar.setBackgroundColor(backgroundColor!!)
        sectionTitle.setTextColor(textColor!!)
        val closeImg = findViewById<ImageView>(R.id.close)
        closeImg.setOnClickListener(ClickListener(0, this@CommonWebviewActivity))
        assetLoader = AssetLoader(this@CommonWebviewActivity)
        // Extras are read only on a fresh start; any exception there is printed and leaves url and
        // title null.
        if (savedInstanceState == null) {
            val extras = intent.extras
            try {
                url = extras!!.getString("url")
                title = extras.getString("title")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            url = savedInstanceState.getString("url")
            title = savedInstanceState.getString("title")
        }
        deviceDetails = DeviceInfo(this@CommonWebviewActivity)
        sectionTitle.text = title
        webView = findViewById<View>(R.id.webViewID) as WebView
        webView.settings.javaScriptEnabled = true
        // Both objects are exposed to page script under these names, and only their
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(JsBridge(this@CommonWebviewActivity), "webPages")
        webView.addJavascriptInterface(ShareInterface(this@CommonWebviewActivity), "content")
        errorLayout = findViewById<View>(R.id.onloaderror) as LinearLayout
        tryAgainView = findViewById<View>(R.id.tryagain) as TextView
        tryAgainView!!.setOnClickListener(ClickListener(1, this@CommonWebviewActivity))
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var isNetworkAvailable = false
        // From API 23 a network counts only if it has a Wi-Fi, cellular, Ethernet or Bluetooth
        // transport; older versions fall back to NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connMgr.activeNetwork
            if (network != null) {
                val networkCapabilities = connMgr.getNetworkCapabilities(network)
                isNetworkAvailable = networkCapabilities != null && (
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
            }
        } else {
            val activeNetwork = connMgr.activeNetworkInfo
            isNetworkAvailable =  activeNetwork?.isConnected ?: false
        }
        if (isNetworkAvailable) {
            loadContent()
        } else {
            showErrorState()
        }
    }

    // Index 0 closes the screen, index 1 retries loading when a network is available
    class ClickListener(private val index: Int, private val activity: CommonWebviewActivity) :
        View.OnClickListener {
        /**
         * Index 1 repeats the connectivity test from onCreate, so a retry either reloads or
         * redraws the error panel; any other index does nothing.
         */
        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    activity.onBackPressed()
                }
                1 -> {
                    val connMgr = activity.getSystemService(
                        Context.CONNECTIVITY_SERVICE
                    ) as ConnectivityManager
                    var isNetworkAvailable = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val network = connMgr.activeNetwork
                        if (network != null) {
                            val networkCapabilities = connMgr.getNetworkCapabilities(network)
                            isNetworkAvailable = networkCapabilities != null && (
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
                        }
                    } else {
                        val activeNetwork = connMgr.activeNetworkInfo
                        isNetworkAvailable =  activeNetwork?.isConnected ?: false
                    }
                    if (isNetworkAvailable) {
                        activity.loadContent()
                    } else {
                        activity.showErrorState()
                    }
                }
            }
        }
    }

    /**
     * Swaps the error panel for the WebView, shows a cancelable spinner unless one already exists,
     * and then loads url with its placeholders filled in.
     */
    fun loadContent() {
        webView.visibility = View.VISIBLE
        errorLayout!!.visibility = View.GONE
        if(progressDialog == null) {
            val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.progress_dialog_layout, null)
            dialogBuilder!!.setView(view).setCancelable(true)
            progressDialog = dialogBuilder!!.create()
            progressDialog!!.show()
        }
        webView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the link itself, so only links marked
            // #self or #inappself open inside the page and every other link is blocked there.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                var url = url
                if (url.contains("#share")) {
                    val link = url.replace("#share","", false)
                        .replace("%23", "#", false)
                    val sendIntent = Intent().setAction(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, link)
                    startActivity(sendIntent)
                    return true
                }
                // The stripped link opens in an external viewer, but the method does not return
                // here, so the later checks still run and it normally ends by returning true.
                if (url.contains("#blank")) {
                    url = url.replace("#blank","", false)
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(browserIntent)
                }
                if (url.contains("#store")) {
                    url = url.replace("#store","", false)
                        .replace("https://", "", false)
                        .replace("http://", "", false)
                        .replace("/", "", false)
                    val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=$url"))
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
                if (url.contains("#self")) {
                    url.replace("#self","", false)
                    return false
                }
                if (url.contains("#inappblank")) {
                    url = url.replace("#inappblank","", false)
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(browserIntent)
                }
                if (url.contains("#inappself")) {
                    url.replace("#inappself","", false)
                    return  false
                }
                return true
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // Loading about:blank replaces the broken page, and the finish of that load
                // dismisses the spinner.
                showErrorState()
                view.loadUrl("about:blank")
            }

            override fun onLoadResource(view: WebView, url: String) {
            }

            // Serves bundled copies of common libraries instead of fetching them
            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                val loader = assetLoader!!
                var response: WebResourceResponse? = null
                // Matching is by substring anywhere in the URL; CSS other than bootstrap.min.css,
                // and any other script, falls through to the normal network fetch.
                if (url.contains(".css")) {
                    if (url.contains("bootstrap.min.css")) {
                        // The CSS is read from a raw resource, while the scripts go through
                        // AssetLoader.loadAsset.
                        val stream = loader.ctx.resources.openRawResource(R.raw.bootstrap_min)
                        response = WebResourceResponse("text/css", "UTF-8", stream)
                    }
                } else if (url.contains(".js")) {
                    if (url.contains("bootstrap.min.js")) {
                        response = loader.loadAsset("bootstrap_min.js")
                        response ?: throw NullPointerException()
                    }
                    else if (url.contains("jquery.min.js")) {
                        response = loader.loadAsset("jquery_min.js")
                        response ?: throw NullPointerException()
                    }
                    else if (url.contains("jquery.lazyload.min.js")) {
                        response = loader.loadAsset("lazyload_min.js")
                        response ?: throw NullPointerException()
                    }
                }
                response?.let { return it }
                return super.shouldInterceptRequest(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                try {
                    if (progressDialog == null) {
                        return
                    }
                    // A spinner the user has already cancelled is not showing, so the reference
                    // stays set and later loadContent calls do not create a new one.
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                        progressDialog = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Each token is replaced wherever it appears; on API 33, for example,
        // ?d=[DID]&v=[APILEVEL] becomes ?d= followed by the device id and &v=33. [DT] and [TS]
        // each read the clock separately, so they can differ by a few milliseconds.
        url = url!!.replace("[DID]", deviceDetails!!.getDeviceId().toString(), false)
            .replace("[DT]", System.currentTimeMillis().toString(), false)
            .replace("[APILEVEL]", Build.VERSION.SDK_INT.toString(), false)
        url = url!!.replace("[TS]", System.currentTimeMillis().toString(), false)
        webView.loadUrl(url!!)
    }

    /**
     * This runs before onCreate, so the locale must be chosen here for the layouts and strings to
     * use it.
     */
    override fun attachBaseContext(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (prefs.getBoolean("CAN_SHOW_SHOWCASE_MALA", true)) {
            // While the showcase flag is set, take the language from the device locale
            val language = try {
                // The default locale en_US, for example, yields en; if this throws, en is stored
                // instead.
                Locale.getDefault().toString().split("_")[0]
            } catch (e: Exception) {
                e.printStackTrace()
                "en"
            }
            prefs.edit().putString("lang", language).apply()
        }
        // When the showcase flag is off, the stored language is used unchanged, and en is the
        // fallback if none was ever saved.
        val lang = prefs.getString("lang", "en")
        val locale = Locale(lang!!)
        val wrappedContext = LocaleContextWrapper.wrapLocale(context, locale)
        super.attachBaseContext(wrappedContext)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the already substituted url and the title, which onCreate reads back instead of
        // the intent extras.
        outState.putString("url", url)
        outState.putString("title", title)
    }

    /**
     * Called from onCreate, from the retry button and from onReceivedError; it leaves the spinner
     * untouched.
     */
    fun showErrorState() {
        webView.visibility = View.GONE
        errorLayout!!.visibility = View.VISIBLE
        val errorText = findViewById<View>(R.id.set_error_msg) as TextView
        errorText.setText(R.string.no_network)
        tryAgainView!!.setText(R.string.try_again)
    }

    /**
     * Exposed to page script as content; calls to it arrive on a WebView background thread, not on
     * the UI thread.
     */
    inner class ShareInterface(private val context: Context) {
        @JavascriptInterface
        fun setShareText(sText: String) {
            if (sText.isEmpty()) {
                context.getString(R.string.app_promo_url)
            }
        }
    }
}
