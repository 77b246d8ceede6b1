/*
 * Logs named events to Firebase Analytics with one string parameter, but only while the device
 * reports a usable network. The FirebaseAnalytics instance is fetched once in the constructor and
 * reused by every trackEvent call. Connectivity is read through NetworkCapabilities on API 23 and
 * above and through NetworkInfo on older releases.
 */
package app.analytics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class EventTracker {

    var context: Context
    var analytics: FirebaseAnalytics
    /**
     * Instantiates a new Event tracker.
     *
     * @param context the context
     */
    constructor(context: Context) {
        this.context = context
        this.analytics = FirebaseAnalytics.getInstance(context)

    }

    /**
     * Track event. Only logged while a network connection is available.
     *
     * @param category the event name
     * @param action the parameter key
     * @param label the parameter value
     */
    fun trackEvent(category: String, action: String, label: String) {

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        var isConnected: Boolean
        // Check for active network connection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = cm.activeNetwork
            isConnected = if (activeNetwork != null) {
                val networkCapabilities = cm.getNetworkCapabilities(activeNetwork)
                // The device counts as connected only if the active network has a Wi-Fi, cellular,
                // Ethernet or Bluetooth transport; null capabilities mean not connected.
                networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
            } else {
                false
            }
        } else {
            val activeNetworkInfo = cm.activeNetworkInfo
            isConnected = activeNetworkInfo?.isConnected ?: false
        }

        try {
            if (isConnected) {
                // Any empty argument drops the event silently, and this check runs only after
                // connectivity has passed.
                if (category.isEmpty() || action.isEmpty() || label.isEmpty())
                    return

                val bundle = Bundle()
                // For trackEvent("share", "method", "text"), an event named "share" is logged with
                // the parameter method="text".
                bundle.putString(action, label)


                analytics.logEvent(category, bundle)



            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
