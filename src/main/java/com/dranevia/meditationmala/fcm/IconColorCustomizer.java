package com.dranevia.meditationmala.fcm;

import android.content.Context;

import com.dranevia.meditationmala.R;

import i.i.e.j_2;
import i.i.e.k_2;
import i.i.f.a_2;

import k.j.b.h_2;

/**
 * Sets the builder's r field to the app's primary color from the stored context and returns the
 * same builder instance.
 */
public final class IconColorCustomizer implements k_2 {
    public final Context context;

    @Override
    public final j_2 a(j_2 builder) {
        h_2.f(builder, "builder");
        Context context = this.context;
        if (context == null) {
            h_2.j();
        }

        builder.r = a_2.c(context, R.color.colorPrimary);
        return builder;
    }

    public IconColorCustomizer(Context context) {
        this.context = context;
    }
}
