/*
 * Validates and submits a feedback form when its button is tapped. It first checks that the device
 * has an active network, then that the email field holds a well-formed address and the question
 * field is not empty. Only then does it build a FeedbackRequest and add it to the shared
 * RequestManager queue. Each failed check shows a short toast with its own message and leaves the
 * dialog open, so the user can correct the input and tap again.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.preference.PreferenceManager
import app.analytics.RequestManager
import com.dranevia.meditationmala.R

class FeedbackClickListener(private val contextHolder: RateDialogHelper, private val emailField: EditText, private val questionField: EditText, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = contextHolder.context
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // i ends as 1 when a usable network is found and 0 otherwise; flag is used only on the
        // pre-23 path.
        var i = 0
        var flag = false
        if (Build.VERSION.SDK_INT >= 23) {
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork != null) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                if (networkCapabilities != null) {
                    // The network counts as usable when it reports any of these four transports; a
                    // network that reports none of them leaves i at 0.
                    i = if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) 1 else 0
                }
            }
        } else {
            // Below API 23 only the older NetworkInfo is available, so connectivity is just
            // whether it reports isConnected.
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                flag = true
            }
            i = if (flag) 1 else 0
        }

        if (i != 0) {
            val obj = emailField!!.text.toString()
            val i2: Int
            // The email is checked before the question, so when both are invalid only the email
            // error is shown.
            if (!TextUtils.isEmpty(obj) && Patterns.EMAIL_ADDRESS.matcher(obj).matches()) {
                if (!TextUtils.isEmpty(questionField!!.text.toString())) {
                    val str = questionField!!.text.toString() + "- via Meditation Mala"
                    // The base address comes from the URL_MAIN preference, with a built-in default
                    // when the key is absent, and the endpoint path is appended to it.
                    val url = PreferenceManager.getDefaultSharedPreferences(context)!!.getString("URL_MAIN", "https://www.app-backend.example")!! + "/apps/api/post_feedback.php"
                    FeedbackRequest(contextHolder, emailField!!.text.toString(), str, url, 1, url, FeedbackSuccessListener(contextHolder), FeedbackErrorListener(contextHolder)).let {
                        RequestManager.getInstance(context)!!.addToRequestQueue(it, "FEEDBACK_FORM")
                        // The dialog closes as soon as the request is queued, before any reply;
                        // the outcome reaches the user through the success and error listeners.
                        dialog!!.dismiss()
                    }

                    // Returning here skips the error toast below.
                    return
                } else {
                    i2 = R.string.feedback_error
                }
            } else {
                i2 = R.string.email_error
            }
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, context.resources.getString(i2), 0).show()
        } else {
            Toast.makeText(context, context.resources.getString(R.string.network_error), 0).show()
        }
    }
}
