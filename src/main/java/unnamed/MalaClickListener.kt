/*
 * Handles clicks in one of two ways, chosen by type, and casts the constructor arguments to the
 * types that case expects. Types 0 to 3 animate a TextView and copy its number into an IntRef and
 * an EditText. Type 4 validates a count typed into an EditText and saves it under "MALA_COUNT". It
 * then updates the activity and its bead adapter, hides the keyboard, restarts the mala and
 * dismisses the dialog. Any other type throws.
 */
package unnamed

import android.view.View
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.dranevia.meditationmala.MainActivity
import com.dranevia.meditationmala.R
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * What the arguments are depends on type. For 0-3 they are a TextView, Animation, IntRef and
 * EditText. For 4 they are a MainActivity, EditText, TextView and AlertDialog.
 */
class MalaClickListener(val type: Int, val owner: Any, val animationOrInput: Any, val counter: Any, val editTextOrDialog: Any) : View.OnClickListener {

    override fun onClick(it: View) {
        when (type) {
            0, 1, 2, 3 -> {
                (owner as TextView).startAnimation(animationOrInput as Animation)
                (counter as Ref.IntRef).element = Integer.parseInt((owner as TextView).text.toString())
                (editTextOrDialog as EditText).setText((owner as TextView).text.toString())
            }
            4 -> {
                // Text that is not a number counts as 0, so only values above 10 pass; "10" shows
                // the hint toast and "11" is saved.
                if (((animationOrInput as EditText).text.toString().toIntOrNull() ?: 0) > 10) {
                    (owner as MainActivity).preferences!!.edit().putInt("MALA_COUNT",
                            Integer.parseInt((animationOrInput as EditText).text.toString())).apply()
                    (owner as MainActivity).malaCount = Integer.parseInt((animationOrInput as EditText).text.toString())
                    (counter as TextView).text = (owner as MainActivity).malaCount.toString()
                    MainActivity.getBeadAdapter(owner as MainActivity).notifyDataSetChanged()
                    val view = (owner as MainActivity).currentFocus
                    // currentFocus is null when nothing has focus, and then there is no window
                    // token to hide the keyboard from.
                    if (null != view) {
                        val imm = (owner as MainActivity).getSystemService("input_method") as InputMethodManager
                        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                    }
                    (owner as MainActivity).restartMala()
                    (editTextOrDialog as AlertDialog).dismiss()
                } else Toast.makeText(owner as MainActivity, (owner as MainActivity).getString(R.string.enter_mala_count_hint), 0).show()
            }
            else -> throw NullPointerException()
        }
    }

}
