/*
 * Robolectric tests of the browser activity, started with an ACTION_VIEW intent whose data is
 * markup using "●" bullets. They check how that markup is loaded into the WebView and which
 * WebView settings are applied. They also cover back-key history, downloads handed to
 * DownloadManager, and long-press context menus for links and images. longPress() sets the
 * hit-test result, opens the context menu and runs the main looper, then returns the newest
 * dialog. titles() and click() read that dialog's items and the activity the clicked item started.
 */
package com.evvatra.inkblot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InkblotBrowserTest {

    /**
     * A new activity is built for each test, because JUnit creates a new instance of the test
     * class for every test method.
     */
    InkblotBrowser browser = Robolectric.buildActivity(InkblotBrowser.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("<ul>\u25cfone\u25cftwo</ul>"))).setup().get();
    WebView webView = browser.findViewById(R.id.webView);

    /** Long-presses whatever the hit test gives and returns the context menu's dialog. */
    AlertDialog longPress(int type, String extra) {
        // The hit-test type and URL decide which menu the activity builds.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        assertTrue(webView.showContextMenu());
        // Idling the main looper runs any posted work, so the dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static List<String> titles(AlertDialog menu) {
        List<String> titles = new ArrayList<>();
        ListAdapter items = menu.getListView().getAdapter();
        // Titles come from each adapter item's toString, in display order.
        for (int i = 0; i < items.getCount(); i++) titles.add(items.getItem(i).toString());
        return titles;
    }

    /** Clicks item i of the menu and returns what it started. */
    Intent click(AlertDialog menu, int i) {
        shadowOf(menu).clickOnItem(i);
        return shadowOf(browser).getNextStartedActivity();
    }

    @Test
    public void showsTheHtmlWithItsSettings() {
        // The "●" markers in the intent data are expected to arrive as <li> tags, loaded with an
        // explicit UTF-8 charset.
        ShadowWebView.LoadData loaded = shadowOf(webView).getLastLoadData();
        assertEquals("<ul><li>one<li>two</ul>", loaded.data);
        assertEquals("text/html; charset=utf-8", loaded.mimeType);
        assertEquals("UTF-8", loaded.encoding);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        // File and content access are expected off and JavaScript on.
        assertFalse(settings.getAllowFileAccess());
        assertFalse(settings.getAllowContentAccess());
        assertTrue(settings.getBuiltInZoomControls());
    }

    @Test
    public void backKeyStepsBackWhileThereIsHistory() {
        // WebView hands its keys to its engine, which calls the OnKeyListener as View does.
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no history the key is not consumed, so back falls through to the activity.
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        shadowOf(webView).pushEntryToHistory("https://one.example/");
        shadowOf(webView).pushEntryToHistory("https://two.example/");
        // With two entries the back key steps back once and reports the key as handled.
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // After that step only one entry remains, so the listener no longer consumes the key.
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void downloadGoesToTheDownloadManager() {
        // The content disposition is empty, so the file name "report.pdf" has to come from the URL
        // and the mime type.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://files.example/report.pdf",
                "agent", "", "application/pdf", 1234);
        DownloadManager manager = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals(Uri.parse("https://files.example/report.pdf"), request.getUri());
        // The file goes to the public Downloads directory, under the same name as its title.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "report.pdf")), request.getDestination());
        assertEquals("report.pdf", request.getTitle().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkMenuOffersOpenShareCopyOnlyForHttps() {
        String link = "https://site.example/page";
        AlertDialog menu = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        assertEquals(Arrays.asList("Open link", "Share link", "Copy link"), titles(menu));
        Intent open = click(menu, 0);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
        // A fresh menu is opened for each item that is tested.
        Intent share = click(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link), 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        click(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link), 2);
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is copied as the first item of the primary clip.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied.", ShadowToast.getTextOfLatestToast());

        String plain = "http://site.example/page";
        menu = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, plain);
        // A plain http link gets a single "Open" item, with no share or copy.
        assertEquals(Arrays.asList("Open"), titles(menu));
        assertEquals(plain, click(menu, 0).getDataString());
    }

    @Test
    public void imageMenuOffersOpenShareOnlyForHttps() {
        String image = "https://site.example/cat.png";
        AlertDialog menu = longPress(WebView.HitTestResult.IMAGE_TYPE, image);
        assertEquals(Arrays.asList("Open", "Share image"), titles(menu));
        assertEquals(image, click(menu, 0).getDataString());
        // An image inside a link gets the same menu as a bare image.
        Intent share = click(longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, image), 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(image, share.getStringExtra(Intent.EXTRA_TEXT));

        menu = longPress(WebView.HitTestResult.IMAGE_TYPE, "http://site.example/cat.png");
        // A non-https image gets no items, only a warning as the menu title.
        assertEquals("Image not secure or poorly formatted.", shadowOf(menu).getTitle().toString());
    }

    @Test
    public void backClosesTheScreen() {
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
