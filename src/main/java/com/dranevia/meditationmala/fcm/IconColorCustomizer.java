package com.dranevia.meditationmala.fcm;

import android.content.Context;

import com.dranevia.meditationmala.R;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * Sets the builder's color to the app's primary color from the stored context and returns the
 * same builder instance.
 */
public final class IconColorCustomizer implements NotificationCompat.Extender {
    public final Context context;

    @Override
    public final NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwNpe();
        }

        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        return builder;
    }

    public IconColorCustomizer(Context context) {
        this.context = context;
    }
}
