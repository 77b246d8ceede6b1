/*
 * Drives the web page screen, CommonWebviewActivity, under Robolectric: each test starts it with a
 * URL and the title "Offers", then reads either the URL its WebView last loaded or the
 * WebViewClient. The tests cover placeholder filling in the start URL, the offline error panel and
 * its retry, links whose fragment marks an action, and requests answered from bundled copies of
 * jQuery and Bootstrap CSS.
 */
package com.dranevia.meditationmala;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static CommonWebviewActivity open(String url) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class)
                .putExtra("url", url).putExtra("title", "Offers");
        return Robolectric.buildActivity(CommonWebviewActivity.class, start).setup().get();
    }

    private static WebView webView(CommonWebviewActivity page) {
        return page.findViewById(R.id.webViewID);
    }

    @Test
    public void loadsUrlWithPlaceholdersReplaced() {
        // The [DID] placeholder is filled from this DEVICE_ID preference, so storing a known value
        // makes the loaded URL checkable.
        TestApp.prefs().edit().putString("DEVICE_ID", "dev42").commit();
        long before = System.currentTimeMillis();
        CommonWebviewActivity page = open("https://www.example.com/p?d=[DID]&t=[DT]&a=[APILEVEL]&s=[TS]");
        assertEquals("Offers", ((TextView) page.findViewById(R.id.section_title)).getText().toString());
        String[] loaded = shadowOf(webView(page)).getLastLoadedUrl().split("[?&]");
        assertEquals("https://www.example.com/p", loaded[0]);
        assertEquals("d=dev42", loaded[1]);
        // substring(2) drops the "t=" prefix so the rest parses as a number; a placeholder left
        // unreplaced would throw here.
        assertTrue(Long.parseLong(loaded[2].substring(2)) >= before);
        assertEquals("a=" + android.os.Build.VERSION.SDK_INT, loaded[3]);
        assertTrue(Long.parseLong(loaded[4].substring(2)) >= before);
    }

    @Test
    public void offlineShowsErrorAndTryAgainLoads() {
        RemoteConfigTest.setOnline(false);
        CommonWebviewActivity page = open("https://www.example.com/p");
        assertEquals(View.GONE, webView(page).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.onloaderror).getVisibility());
        assertEquals(page.getString(R.string.no_network), ((TextView) page.findViewById(R.id.set_error_msg)).getText().toString());
        TextView tryAgain = page.findViewById(R.id.tryagain);
        assertEquals(page.getString(R.string.try_again), tryAgain.getText().toString());
        // Tapping try again while still offline loads nothing, so the shadow still reports no last
        // URL.
        tryAgain.performClick();
        assertNull(shadowOf(webView(page)).getLastLoadedUrl());

        RemoteConfigTest.setOnline(true);
        tryAgain.performClick();
        assertEquals(View.VISIBLE, webView(page).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.onloaderror).getVisibility());
        assertEquals("https://www.example.com/p", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void handlesMarkedLinks() {
        CommonWebviewActivity page = open("https://www.example.com/p");
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A #share fragment sends the URL as shared text with the marker removed, and the %23 in
        // the path comes back as #, so the shared text is decoded.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.example.com/a%23b#share"));
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.example.com/a#b", share.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.example.com/out#blank"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://www.example.com/out", out.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(view, "http://com.example.app/#store"));
        assertEquals("market://details?id=com.example.app", shadowOf(page).getNextStartedActivity().getDataString());
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, as on a
        // phone with no store; the link still counts as handled and nothing is started.
        shadowOf(page.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "http://com.example.app/#store"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // Any other marker, here #self, returns false so the WebView loads the link itself and
        // nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.example.com/next#self"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void servesBundledJqueryAndBootstrapCss() throws Exception {
        CommonWebviewActivity page = open("https://www.example.com/p");
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Requests for jquery.min.js and bootstrap.min.css on a host other than the page's are
        // answered locally with the matching MIME type, byte for byte the WebJar copies.
        WebResourceResponse js = client.shouldInterceptRequest(view, "https://cdn.example.com/js/jquery.min.js");
        assertEquals("application/javascript", js.getMimeType());
        assertArrayEquals(webJar("jquery/3.7.1/jquery.min.js"), js.getData().readAllBytes());
        WebResourceResponse css = client.shouldInterceptRequest(view, "https://cdn.example.com/css/bootstrap.min.css");
        assertEquals("text/css", css.getMimeType());
        assertArrayEquals(webJar("bootstrap/3.4.1/css/bootstrap.min.css"), css.getData().readAllBytes());
        // Other URLs get null, which tells the WebView to fetch them itself.
        assertNull(client.shouldInterceptRequest(view, "https://www.example.com/page.html"));
    }

    /** The file as the WebJar on the test class path ships it. */
    private static byte[] webJar(String path) throws Exception {
        try (InputStream in = WebPageTest.class.getClassLoader().getResourceAsStream("META-INF/resources/webjars/" + path)) {
            return in.readAllBytes();
        }
    }
}
