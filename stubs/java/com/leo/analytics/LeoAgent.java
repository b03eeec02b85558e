// Stand-in for the maker's update service: there is never a new version.
package com.leo.analytics;

import android.util.Log;

public class LeoAgent {

    /** Checks for a new version; the answer is always "no new version". */
    public static void checkUpdate() {
        Log.i("LeoAgent", "checkUpdate: no new version");
    }

    public static boolean hasNewVersion() {
        return false;
    }
}
