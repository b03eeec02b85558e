package com.leo.push.util;

/**
 * Told by UrlChecker whether its url answered HTTP 200.
 */
interface UrlCheckListener {
    void onReachable();

    void onUnreachable();
}
