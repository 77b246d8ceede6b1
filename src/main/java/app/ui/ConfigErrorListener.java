/*
 * Handles a failed config request only by printing the Volley error's stack trace; no stored
 * preference is changed.
 */
package app.ui;

import com.android.volley.VolleyError;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigErrorListener implements com.android.volley.Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        if (error == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        error.printStackTrace();
    }

}
