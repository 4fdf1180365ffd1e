/*
 * Full-screen activity that shows HTML passed in the "html" intent extra inside a WebView. The
 * extra is URL-decoded as UTF-8 and loaded with no base URL. JavaScript, DOM storage, a database,
 * an app cache and geolocation are all turned on.
 */
package com.quamevo.push.client.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLDecoder;

public class QuamevoWebView extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the WebView is
        // attached last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        web.setHorizontalScrollBarEnabled(true);
        web.setHorizontalScrollbarOverlay(true);
        web.getSettings().setDatabaseEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setAppCacheEnabled(true);

        // getDir creates private app directories on demand, giving fixed paths for the cache and
        // the geolocation database.
        String appCachePath = getDir("cache", 0).getPath();
        String databasePath = getDir("database", 0).getPath();
        web.getSettings().setAppCachePath(appCachePath);
        web.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
        // 8 * 1024 * 1024 caps the app cache at 8 MiB.
        web.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        web.getSettings().setGeolocationEnabled(true);
        web.getSettings().setGeolocationDatabasePath(databasePath);
        String html = this.getIntent().getStringExtra("html");
        System.out.println(html);
        // A malformed escape such as a lone '%' makes decode throw, and the undecoded string is
        // then loaded as is.
        try {
            html = URLDecoder.decode(html, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(html);
        web.loadDataWithBaseURL(null, html, "text/html",
                "utf-8", null);
        setContentView(web);
    }
}
