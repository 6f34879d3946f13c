// Stand-in for AgentWeb (com.just.agentweb), not the real library: only the members this app
// calls, written from its callers.
package com.just.agentweb;

import android.os.Build;
import android.webkit.CookieManager;

/** WebView-wide settings. */
public class AgentWebConfig {

    private AgentWebConfig() {
    }

    /** Clears every cookie of the WebViews. */
    @SuppressWarnings("deprecation")
    public static void removeAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
        }
    }
}
