/*
 * Handles clicks on items of a related-content list adapter. One mode builds a localized address
 * from a string resource, the "lang" preference and the item's info path, then opens it in a
 * Custom Tab colored from the stored palette. The other mode parses the item's action field as
 * JSON and hands its actionType and data strings, with the adapter's context, to ActionLauncher.
 * Any null along either path is thrown as a NullPointerException, and checked exceptions such as
 * JSONException pass up unchanged through sneakyThrow.
 */
package unnamed;

import app.ui.AdItem;
import app.ui.RelatedAdapter;
import app.analytics.ActionLauncher;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.dranevia.meditationmala.R;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

// kind 0 opens the item's Wikipedia page in a custom tab, kind 1 runs the item's JSON action
public final class LinkClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Adapter that supplies the context and preferences; its fields are read again on every click.
     */
    public final Object owner;
    /**
     * List entry whose info and action fields feed the two modes.
     */
    public final Object item;

    @Override
    public final void onClick(View view) {
        try {
            int kind = this.kind;
            if (kind != 0) {
                if (kind != 1) {
                    throw null;
                }

                String actionJson = ((AdItem) this.item).action;
                if (actionJson == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Throws JSONException if the text is not a JSON object; getString does too when a
                // key is missing, so {"actionType":"x"} fails on data.
                JSONObject action = new JSONObject(actionJson);
                ActionLauncher launcher = new ActionLauncher();
                String actionType = action.getString("actionType");
                Intrinsics.checkExpressionValueIsNotNull(actionType, "actionObj.getString(\"actionType\")");
                String data = action.getString("data");
                Intrinsics.checkExpressionValueIsNotNull(data, "actionObj.getString(\"data\")");
                // The launch runs only with a non-null adapter context; otherwise the click throws
                // after the JSON has already been parsed.
                Context context = ((RelatedAdapter) this.owner).context;
                if (context != null) {
                    launcher.launch(actionType, data, context);
                    return;
                }

                Intrinsics.throwNpe();
                throw null;
            } else {
                Context context = ((RelatedAdapter) this.owner).context;
                String url;
                if (context != null) {
                    String wikiUrl = context.getString(R.string.wikipedia_url);
                    Intrinsics.checkExpressionValueIsNotNull(wikiUrl, "context!!.getString(R.string.wikipedia_url)");
                    SharedPreferences prefs = ((RelatedAdapter) this.owner).prefs;
                    if (prefs != null) {
                        // Falls back to "en" when no language has been stored.
                        String lang = prefs.getString("lang", "en");
                        if (lang != null) {
                            Intrinsics.checkExpressionValueIsNotNull(lang, "pref!!.getString(\"lang\",\"en\")!!");
                            // Replaces every "[LANG]" in the template, case-sensitively; with lang
                            // "de" and info "Rosary", the URL is the template with "de" filled in,
                            // followed by "Rosary".
                            String localizedUrl = kotlin.text.StringsKt.replace(wikiUrl, "[LANG]", lang, false);
                            StringBuilder builder = (new StringBuilder()).append(localizedUrl);
                            String path = ((AdItem) this.item).info;
                            if (path != null) {
                                url = builder.append(path).toString();
                                Context ctx = ((RelatedAdapter) this.owner).context;
                                if (ctx != null) {
                                    Intrinsics.checkParameterIsNotNull(url, "url");
                                    Intrinsics.checkParameterIsNotNull(ctx, "context");
                                    Intrinsics.checkParameterIsNotNull(ctx, "ctx");
                                    Intrinsics.checkParameterIsNotNull(url, "urlStr");
                                    // The palette color comes from the default shared preferences,
                                    // with colorAccent as fallback when PALETTE_BG_COLOR was never
                                    // stored.
                                    SharedPreferences palettePrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                                    if (palettePrefs != null) {
                                        int bgColor = palettePrefs.getInt("PALETTE_BG_COLOR", ContextCompat.getColor(ctx, R.color.colorAccent));
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        // force the stored color to be fully opaque
                                        int opaqueColor = bgColor | 0xff000000;
                                        // A stored 0x00336699 becomes 0xFF336699, so the toolbar
                                        // and navigation bar never get a transparent color.
                                        Integer navigationBarColor = opaqueColor;
                                        Integer toolbarColor = opaqueColor;
                                        Integer secondaryToolbarColor = ContextCompat.getColor(ctx, R.color.colorAccent);
                                        SparseArray<Bundle> colorSchemes = new SparseArray<>();
                                        Bundle colorBundle = new Bundle();
                                        // The colors are boxed and null-checked in the manner of
                                        // the Custom Tabs builder; none can be null here, so all
                                        // three keys get set.
                                        if (toolbarColor != null) {
                                            colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
                                        }

                                        if (secondaryToolbarColor != null) {
                                            colorBundle.putInt("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", secondaryToolbarColor);
                                        }

                                        if (navigationBarColor != null) {
                                            colorBundle.putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", navigationBarColor);
                                        }

                                        // The color bundle is registered only under color scheme
                                        // key 2 inside COLOR_SCHEME_PARAMS, not as top-level
                                        // intent extras.
                                        colorSchemes.put(2, colorBundle);
                                        // The start animation is passed to startActivity below,
                                        // while the exit animation travels in the intent for the
                                        // browser to play on close.
                                        Bundle startAnimation = ActivityOptions.makeCustomAnimation(ctx, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                        intent.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE",
                                                ActivityOptions.makeCustomAnimation(ctx, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
                                        // A SESSION extra, even with a null binder, must be
                                        // present for a browser to treat the VIEW intent as a
                                        // Custom Tab; the check keeps any existing session.
                                        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                                            Bundle sessionBundle = new Bundle();
                                            sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null);
                                            intent.putExtras(sessionBundle);
                                        }

                                        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                                        intent.putExtras(new Bundle());
                                        Bundle schemeBundle = new Bundle();
                                        schemeBundle.putSparseParcelableArray("androidx.browser.customtabs.extra.COLOR_SCHEME_PARAMS", colorSchemes);
                                        intent.putExtras(schemeBundle);
                                        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                                        // startActivity throws ActivityNotFoundException when no
                                        // app handles the URL, and it propagates out of onClick.
                                        intent.setData(Uri.parse(url));
                                        ctx.startActivity(intent, startAnimation);
                                        return;
                                    }

                                    Intrinsics.throwNpe();
                                    throw null;
                                }

                                Intrinsics.throwNpe();
                                throw null;
                            }

                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }

                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        } catch (Throwable thrown) {
            // Every Throwable, checked or not, leaves onClick as thrown; nothing is caught or
            // logged here.
            throw sneakyThrow(thrown);
        }
    }

    public LinkClickListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    // rethrows checked exceptions (such as JSONException) unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler treat the throw as unchecked; the
        // RuntimeException return type exists only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
