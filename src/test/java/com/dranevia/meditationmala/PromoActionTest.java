/*
 * Checks where promo actions lead: the promo rows on the main screen, an opened push that carries
 * promo data, and the JavaScript bridge of the in-app web page. Each test seeds saved preferences,
 * triggers the action and reads the next started intent from the activity's shadow. assertOpens
 * compares an external view intent's action and data, while assertOpensPage checks an intent for
 * the app's own web view screen with its URL and title.
 */
package com.dranevia.meditationmala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.JsBridge;

import com.onesignal.OneSignal;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 20, 21, 26, 27: what a promo row, a push and the web page's bridge open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoActionTest {
    private static void assertOpens(Intent intent, String action, String data) {
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /**
     * A page opened by an action carries the app label as its title: in the bridge test the page
     * itself was started with the title Promo, yet the page it opens is expected with the label.
     */
    private static void assertOpensPage(Intent intent, String url) {
        assertEquals(CommonWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_label), intent.getStringExtra("title"));
    }

    @Test
    public void promoRowsRunTheirActionsAndInfoOpensWikipedia() throws Exception {
        // Reads the same stub config file the config server is given, putting only its
        // IN_HOUSE_ADS_DATA into preferences, so no server is needed.
        JSONObject config = new JSONObject(Files.readString(Paths.get("stubs/server/config.json")));
        // The saved language hi picks the Hindi Wikipedia for the info link, and the palette
        // colour is checked later in the custom tab.
        TestApp.prefs().edit().putBoolean("CAN_SHOW_SHOWCASE_MALA", false).putString("lang", "hi")
                .putString("ENABLE_IN_HOUSE_ADS", "Y").putString("IN_HOUSE_ADS_DATA", config.getJSONObject("IN_HOUSE_ADS_DATA").toString())
                .putInt("PALETTE_BG_COLOR", 0x00336699).commit();
        MainActivity main = TestApp.startMain();
        // The rows exist only once the list is measured and laid out, which layOut does.
        RecyclerView list = RemoteConfigTest.layOut(main);
        // In the stub config the three rows carry three action kinds: row 0 opens a page inside
        // the app, row 1 a web link and row 2 a store listing.
        list.getChildAt(0).findViewById(R.id.rudra_layout).performClick();
        assertOpensPage(shadowOf(main).getNextStartedActivity(), "https://en.wikipedia.org/wiki/Rudraksha");
        list.getChildAt(1).findViewById(R.id.rudra_layout).performClick();
        assertOpens(shadowOf(main).getNextStartedActivity(), Intent.ACTION_VIEW, "https://www.example.com/shop/mala");
        list.getChildAt(2).findViewById(R.id.rudra_layout).performClick();
        assertOpens(shadowOf(main).getNextStartedActivity(), Intent.ACTION_VIEW, "market://details?id=com.example.meditationtimer");

        // The info button opens the row's info text on Wikipedia in the saved language, in a
        // custom tab with a session and with the palette colour made opaque by setting the top
        // alpha byte.
        list.getChildAt(1).findViewById(R.id.info_btn).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertOpens(info, Intent.ACTION_VIEW, "https://hi.wikipedia.org/wiki/Japamala");
        assertTrue(info.hasExtra("android.support.customtabs.extra.SESSION"));
        SparseArray<Bundle> schemes = info.getExtras().getSparseParcelableArray("androidx.browser.customtabs.extra.COLOR_SCHEME_PARAMS");
        assertEquals(TestApp.prefs().getInt("PALETTE_BG_COLOR", 0) | 0xff000000,
                schemes.get(2).getInt("android.support.customtabs.extra.TOOLBAR_COLOR"));
    }

    @Test
    public void openedPushWithPromoDataRunsItsAction() throws Exception {
        MainActivity main = TestApp.startMain();
        // The push's additionalData holds promoData as a JSON string, not as an object; a STORE
        // action with a package name opens that package's store page.
        JSONObject promo = new JSONObject().put("actionType", "STORE").put("data", "com.example.offer");
        OneSignal.openNotification(new JSONObject().put("title", "Offer")
                .put("additionalData", new JSONObject().put("promoData", promo.toString())));
        assertOpens(shadowOf(main).getNextStartedActivity(), Intent.ACTION_VIEW, "market://details?id=com.example.offer");
    }

    @Test
    public void webBridgeOpensMergedActionForSavedLanguageAndSharesText() throws Exception {
        // The saved language de selects the de entry of appendData below.
        TestApp.prefs().edit().putBoolean("CAN_SHOW_SHOWCASE_MALA", false).putString("lang", "de").commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class)
                .putExtra("url", "https://www.example.com/promo").putExtra("title", "Promo");
        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, start).setup().get();
        JsBridge bridge = (JsBridge) shadowOf((WebView) page.findViewById(R.id.webViewID)).getJavascriptInterface("webPages");
        // appendData maps languages to actions: de has a full URL action, while en has only data
        // and no actionType.
        String append = new JSONObject().put("en", new JSONObject().put("data", "https://www.example.com/en"))
                .put("de", new JSONObject().put("actionType", "URL").put("data", "https://www.example.com/de")).toString();
        String header = new JSONObject().put("header", new JSONObject().put("action", new JSONObject()
                .put("actionType", "WEB").put("data", "https://www.example.com/any").put("appendData", append))).toString();

        // The bridge merges the entry for the saved language over the header action. de gives a
        // URL action, opened as an external view. ta has no entry, so the en data is used, and the
        // header's WEB type opens it as an in-app page.
        bridge.OpenPromoAct(header);
        // Idling the main looper lets any work the bridge queued finish before the intent is read.
        shadowOf(getMainLooper()).idle();
        assertOpens(shadowOf(page).getNextStartedActivity(), Intent.ACTION_VIEW, "https://www.example.com/de");
        TestApp.prefs().edit().putString("lang", "ta").commit();
        bridge.OpenPromoAct(header);
        shadowOf(getMainLooper()).idle();
        assertOpensPage(shadowOf(page).getNextStartedActivity(), "https://www.example.com/en");

        // shareText copies the text to the clipboard and also starts a send whose text is the
        // given text, a space and the app's link.
        bridge.shareText("Om");
        shadowOf(getMainLooper()).idle();
        assertEquals("Om", page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Om https://www.example.com/mala-counter", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
