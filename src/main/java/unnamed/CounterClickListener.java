/*
 * Handles clicks that step a shared integer counter up or down and show the new value in a text
 * field. The counter lives in a Kotlin Ref.IntRef, so several listeners built over the same holder
 * all change one value.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Ref;

public final class CounterClickListener implements View.OnClickListener {
    public final int kind;
    public final Object counterHolder;
    public final Object input;

    @Override
    public final void onClick(View view) {
            int count;
            Ref.IntRef updatedCounter;
            EditText field;
            int kind = this.kind;
            Ref.IntRef counter;
            // Kind 0 adds one and kind 1 subtracts one; any other kind reaches throw null, which
            // raises a NullPointerException.
            if (kind != 0) {
                if (kind != 1) {
                    throw null;
                }

                counter = (Ref.IntRef)this.counterHolder;
                count = counter.element;
                counter.element = count - 1;
                updatedCounter = counter;
                field = (EditText)this.input;
                count = updatedCounter.element;
                // No bounds are kept: from 0, a kind 1 click writes "-1".
                field.setText((CharSequence) (String.valueOf(count)));
            } else {
                counter = (Ref.IntRef)this.counterHolder;
                count = counter.element;
                counter.element = count + 1;
                updatedCounter = counter;
                field = (EditText)this.input;
                count = updatedCounter.element;
                field.setText((CharSequence) (String.valueOf(count)));
            }

    }

    public CounterClickListener(int kind, Object counterHolder, Object input) {
        this.kind = kind;
        this.counterHolder = counterHolder;
        this.input = input;
    }
}
