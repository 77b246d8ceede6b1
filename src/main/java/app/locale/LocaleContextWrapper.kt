/*
 * Builds a context whose resources resolve in a chosen locale, returned wrapped as a
 * ContextWrapper. wrapLocale also sets the JVM default locale and copies the current configuration
 * instead of changing it. On API 24 and above the chosen locale is placed ahead of the system
 * locale list; older releases get only the single locale.
 */
package app.locale

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

class LocaleContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {

        @JvmStatic
        fun wrapLocale(context: Context, locale: Locale): LocaleContextWrapper {
            var context = context
            Locale.setDefault(locale)
            val res = context.resources
            val configuration = res.configuration
            val newConfiguration = Configuration(configuration)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // mutableSetOf keeps insertion order and drops duplicates, so with chosen fr and
                // system list [en-US, fr] the result is [fr, en-US].
                val localeList = mutableSetOf<Locale>()
                // NOTE: Adding Preferrend Locale as First Item
                localeList.clear()
                localeList.add(locale)
                // NOTE: Adding Preferrend Locale with User's Preference
                for (i in 0..LocaleList.getDefault().size() - 1) {
                    val locale = LocaleList.getDefault().get(i)
                    localeList.add(locale)
                }

                newConfiguration.setLocales(LocaleList(*localeList.toTypedArray()))


            } else {
                newConfiguration.setLocale(locale)
            }
            // createConfigurationContext returns a new context, and the passed-in context keeps
            // its own configuration.
            context = context.createConfigurationContext(newConfiguration)

            return LocaleContextWrapper(context)
        }
    }
}
