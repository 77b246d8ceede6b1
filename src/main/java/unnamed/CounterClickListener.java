package unnamed;

import android.view.View;
import android.widget.EditText;

import k.j.b.k_2;

/**
 * Kind 0 adds one to the counter and kind 1 subtracts one. Either way the field then shows the new
 * value.
 */
public final class CounterClickListener implements View.OnClickListener {
    public final int kind;
    public final Object counterHolder;
    public final Object input;

    @Override
    public final void onClick(View view) {
            int count;
            k_2 updatedCounter;
            EditText field;
            int kind = this.kind;
            k_2 counter;
            if (kind != 0) {
                if (kind != 1) {
                    // Any kind other than 0 or 1 throws a NullPointerException.
                    throw null;
                }

                counter = (k_2)this.counterHolder;
                count = counter.d;
                // There is no lower bound, so the count can go negative. At int limits it wraps.
                counter.d = count - 1;
                updatedCounter = counter;
                field = (EditText)this.input;
                count = updatedCounter.d;
                // The field is set from the counter after the update, so it always matches the
                // stored value.
                field.setText((CharSequence) (String.valueOf(count)));
            } else {
                counter = (k_2)this.counterHolder;
                count = counter.d;
                counter.d = count + 1;
                updatedCounter = counter;
                field = (EditText)this.input;
                count = updatedCounter.d;
                field.setText((CharSequence) (String.valueOf(count)));
            }

    }

    public CounterClickListener(int kind, Object counterHolder, Object input) {
        this.kind = kind;
        this.counterHolder = counterHolder;
        this.input = input;
    }
}
