// Stand-in for the maker's push service client settings (not served): the log level PushManager was given.
package com.leo.push;

import android.util.Log;

public class PushConfig {
    static int logLevel = Log.ERROR;

    public static int getLogLevel() {
        return logLevel;
    }
}
