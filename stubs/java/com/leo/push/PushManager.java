// Stand-in for the maker's push service client (not served): keeps what the app sets up; no push server is reached.
package com.leo.push;

import android.content.Context;

import com.leo.push.data.PushInvokeHelper;
import com.leo.push.util.PushLog;

public class PushManager {
    private static PushManager instance;

    public PushInvokeHelper uiHelper;
    public IPushStatHelper statHelper;
    public String channel;
    public int icon, layout, imageId, textId;
    public long lastShowTime;

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void setUiHelper(PushInvokeHelper helper) {
        uiHelper = helper;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setDebugLevel(int level) {
        PushConfig.logLevel = level;
    }

    public void startPush(String channel, int layout, int imageId, int textId) {
        this.channel = channel;
        this.layout = layout;
        this.imageId = imageId;
        this.textId = textId;
        PushLog.debug("PushManager", "startPush channel = " + channel);
    }

    public void registerStatHelper(IPushStatHelper helper) {
        statHelper = helper;
    }

    public void markLastShowTime() {
        lastShowTime = System.currentTimeMillis();
    }
}
