/*
 * Shows the data URI of the launching intent as HTML in a WebView. The URI's string form, with
 * each U+25CF bullet character turned into an <li> tag, is loaded directly as page content rather
 * than fetched. Before use, the WebView's cookies, cache, form data and history are cleared,
 * third-party cookies are refused, and local file access, content access and DOM storage are
 * turned off while JavaScript stays on. The back key walks WebView history before onBackPressed
 * finishes the activity, and downloads go through DownloadManager. A long press on an image or
 * link builds a context menu whose items depend on whether the target URL contains "https".
 */
package com.evvatra.inkblot;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class InkblotBrowser extends AppCompatActivity {

        WebView webView;

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.inkblotbrowser); // Web Surfing


            this.webView = findViewById(R.id.webView); // Web Surfing
            // Registering makes long presses on the WebView call onCreateContextMenu below.
            registerForContextMenu(webView);

            // This client is replaced by the one set further down. With a default client, links
            // open inside the WebView rather than in an external browser.
            webView.setWebViewClient(new WebViewClient());

            Intent intent = getIntent();
            Uri uri = intent.getData();

            // The intent must carry data. The URI's string form, not the content it points to,
            // becomes the page.
            String fileString = uri.toString();

            // The MIME type declares UTF-8 HTML, so the <li> tags produced by the replacement
            // render as list items.
            webView.loadData(fileString.replace("\u25cf","<li>"), "text/html; charset=utf-8", "UTF-8");

            // Sends a fixed mobile browser user agent with every request the page makes.
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 9; Unspecified Device) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.0.0 Mobile Safari/537.36");

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Third-party cookies are refused only from API 21, where this call exists.
                cookieManager.setAcceptThirdPartyCookies(webView,false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager cmngr = CookieManager.getInstance();
                // A null callback removes session cookies without waiting for a result.
                cmngr.removeSessionCookies(null);
            }
            CookieManager cmngr = CookieManager.getInstance();
            // removeExpiredCookie is the older call and runs on every version.
            cmngr.removeExpiredCookie();

            // Passing true deletes the disk cache as well as the in-memory one.
            webView.clearCache(true);

            webView.clearFormData();

            webView.clearHistory();


            // Special Features in your WebView
            // Important Features  ---------------------------------------------- //
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.WHITE);
            webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER); // disable overscroll in webview
            webView.getSettings().setAllowContentAccess(false); // disable content URL access
            webView.getSettings().setAllowFileAccess(false); // disable access to local files
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setLoadsImagesAutomatically(true);
            // With DOM storage off, pages cannot keep data in localStorage or sessionStorage.
            webView.getSettings().setDomStorageEnabled(false);
            webView.getSettings().setSupportZoom(true);

            // pinch to zoom
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);
            // Together these lay the page out at its viewport width and zoom out so it fits the
            // screen.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);

            // Replaces the earlier client with an empty subclass, so default page loading stays
            // inside the WebView.
            webView.setWebViewClient(new WebViewClient() {
            });

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = this.getWindow();
                window.setNavigationBarColor(this.getResources().getColor(R.color.colorPrimary));
            }


            //Web Surfing ------------------------------------------------------------------------- //

            // back key navigates back through the webview history
            webView.setOnKeyListener((v, keyCode, event) -> {
                // Only key-down events are handled. The listener returns true only when it
                // navigated back; otherwise false lets the back key reach onBackPressed, which
                // finishes the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;

                    }
                }
                return false;
            });


            // download image or file dynamics
            webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
                // Download file names are guessed from the URL, the Content-Disposition header and
                // the MIME type, then used both as the file name in the public Downloads folder
                // and as the notification title.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                String str = URLUtil.guessFileName(url, contentDisposition, mimeType);
                request.allowScanningByMediaScanner();
                // The notification shows while the file downloads and stays after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, str);
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                request.setDescription("Downloading file...");
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The returned id is not kept, and the system service carries on with the download
                // independently of this activity.
                dm.enqueue(request);
                // The toast confirms only that the request was queued, not that the download
                // finished.
                Toast.makeText(getApplicationContext(), "Downloading...",
                        Toast.LENGTH_SHORT).show();
            });

        }


        @Override
        public void onBackPressed() {
        finish();
        }
        // -------------------------------------------------------------------------------------- //


        private static final int MENU_ITEM_IMAGE_OPEN = 1;
        /**
         * These are ids for context-menu items. Image and link ids share values: image open and
         * link view are both 1, and image share and link share are both 2. The image menu adds
         * items with the link ids while its handler switches on the image ids, so each pair must
         * keep equal values.
         */
        private static final int MENU_ITEM_LINK_VIEW = 1;
        private static final int MENU_ITEM_LINK_SHARE = 2;
        private static final int MENU_ITEM_LINK_COPY = 3;
        private static final int MENU_ITEM_IMAGE_SHARE = 2;

    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        // The hit test reports what was long-pressed. Only image, image-inside-link and plain-link
        // results add items; other targets get an empty menu.
        super.onCreateContextMenu(menu, v, menuInfo);

        // Get a reference to the Web View so it can be used in callback methods.
        WebView webView = (WebView) v;


        // Get a reference to the hit test result
        WebView.HitTestResult hr = webView.getHitTestResult();
        int type = hr.getType();

        // Get the app context with which you can read text resources.
        Context appContext = this.getApplicationContext();

        switch (type) {
            // SRC_IMAGE_ANCHOR_TYPE falls through to the image case, so an image inside a link is
            // handled as an image, using the image URL from getExtra.
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                // Prompt the user about what action to take on an image.
                String extra = hr.getExtra();

                // contains matches "https" anywhere in the URL string, not only as the scheme.
                if (extra.contains("https")) {
                    // Opens the image URL in another app with ACTION_VIEW, or shares the URL as
                    // plain text. Returning true marks the click as handled.
                    MenuItem.OnMenuItemClickListener handler = item -> {

                        switch (item.getItemId()) {
                            case MENU_ITEM_IMAGE_OPEN:
                                Intent viewIntent = new Intent("android.intent.action.VIEW",
                                        Uri.parse(extra));
                                startActivity(viewIntent);
                                webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                break;
                            case MENU_ITEM_IMAGE_SHARE:
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, extra);
                                // The share intent is started directly, without a chooser.
                                startActivity(shareIntent);
                                webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                break;
                        }
                        return true;
                    };


                    // The menu header shows the full URL, and the order values 0 and 1 put open
                    // before share.
                    menu.setHeaderTitle(extra);
                    menu.add(0, MENU_ITEM_LINK_VIEW, 0, appContext.getString(R.string.open3)).setOnMenuItemClickListener(handler);
                    menu.add(0, MENU_ITEM_LINK_SHARE, 1, appContext.getString(R.string.shareimage)).setOnMenuItemClickListener(handler);
                } else {
                    // The handler only consumes the click, so the single item acts as a message to
                    // the user.
                    MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {

                            }
                            return true;
                        }
                    };

                    menu.setHeaderTitle("Image not secure or poorly formatted.");
                    menu.add(0, MENU_ITEM_LINK_VIEW, 0, appContext.getString(R.string.http)).setOnMenuItemClickListener(handler);
                }
                break;

            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                // Prompt the user about what action to take on a link.
                String extra2 = hr.getExtra();

                // Secure links get open, share and copy items. All three share handler2, which
                // picks the action from the item id.
                if (extra2.contains("https")) {
                    MenuItem.OnMenuItemClickListener handler2 = item -> {

                        switch (item.getItemId()) {
                            case MENU_ITEM_LINK_VIEW:
                                Intent viewIntent = new Intent("android.intent.action.VIEW",
                                        Uri.parse(extra2));
                                startActivity(viewIntent);
                                webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                break;
                            case MENU_ITEM_LINK_SHARE:
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, extra2);
                                startActivity(shareIntent);
                                webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                break;
                            case MENU_ITEM_LINK_COPY:
                                // Copies the link URL to the clipboard as plain text under the
                                // label "label", and a toast confirms the copy.
                                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", extra2);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(getApplicationContext().getApplicationContext(), "Copied.",
                                        Toast.LENGTH_SHORT).show();
                                webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                break;
                        }
                        return true;
                    };

                    menu.setHeaderTitle(extra2);
                    // The order values 1, 2 and 3 fix the menu order as open, share, copy.
                    menu.add(0, MENU_ITEM_LINK_VIEW, 1, appContext.getString(R.string.open)).setOnMenuItemClickListener(handler2);
                    menu.add(0, MENU_ITEM_LINK_SHARE, 2, appContext.getString(R.string.share)).setOnMenuItemClickListener(handler2);
                    menu.add(0, MENU_ITEM_LINK_COPY, 3, appContext.getString(R.string.copy)).setOnMenuItemClickListener(handler2);
                } else {
                    // Links without "https" get only the open item. Its handler has just the view
                    // case.
                    MenuItem.OnMenuItemClickListener handler2 = item -> {

                        switch (item.getItemId()) {
                            case MENU_ITEM_LINK_VIEW:
                                Intent viewIntent = new Intent("android.intent.action.VIEW",
                                        Uri.parse(extra2));
                                startActivity(viewIntent);
                                webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                break;

                        }
                        return true;
                    };


                    menu.setHeaderTitle(extra2);
                    menu.add(0, MENU_ITEM_LINK_VIEW, 0, appContext.getString(R.string.open3)).setOnMenuItemClickListener(handler2);
                }


                break;
                
        }


    }
}
