/*
 * Callers share one manager from getInstance and queue each Volley request through it, tagging the
 * request first.
 */
package app.analytics

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * Holds the app's one Volley request queue, built on the application context.
 */
class RequestManager private constructor(context: Context) {

    val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>, tag: String) {
        request.setTag(tag)
        requestQueue.add(request)
    }

    companion object {
        @Volatile
        private var instance: RequestManager? = null

        fun getInstance(context: Context): RequestManager =
            instance ?: synchronized(this) {
                // The second check under the lock, with @Volatile, stops two threads that both saw
                // null from building two managers.
                instance ?: RequestManager(context).also { instance = it }
            }
    }
}
