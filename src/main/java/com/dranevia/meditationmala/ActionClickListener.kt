/*
 * Routes a click by integer code to a CompleteActivity passed as target: 0 goes back, 1 starts a
 * plain-text send intent carrying the promo URL string.
 */
package com.dranevia.meditationmala

import android.content.Intent
import android.view.View

class ActionClickListener(val action: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Any code other than 0 or 1 throws, and a target that is not a CompleteActivity fails the
        // cast.
        when (action) {
            0 -> (target as CompleteActivity).onBackPressedDispatcher.onBackPressed()
            1 -> {
                val shareIntent =
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, (target as CompleteActivity).getString(R.string.app_promo_url));
                target.startActivity(shareIntent);
            }
            else -> throw NullPointerException()
        }
    }

}
