package com.leo.platformlib;

import android.content.Context;

import com.leo.platformlib.business.config.ConfigLoader;
import com.leo.platformlib.entity.EngineConfig;
import com.leo.platformlib.tools.Debug;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry of the ad platform: holds the app context, the slots' config and the preload set.
 */
public class LeoAdPlatform {
    private static final LeoAdPlatform instance = new LeoAdPlatform();
    private static Context sContext;

    public ConfigLoader configLoader;
    /**
     * The platform settings (cache size) ship in the same data file as the slots, so this is the
     * same loader.
     */
    public ConfigLoader adConfig;
    public boolean broadcastEnabled = true;
    private final Set<String> preloadSet = new HashSet<>();

    public static LeoAdPlatform getInstance() {
        return instance;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Loads the slots' engine lists; debug turns the platform's debug logs on.
     */
    public void start(Context context, boolean debug) {
        sContext = context.getApplicationContext();
        Debug.enabled = debug;
        configLoader = adConfig = ConfigLoader.getInstance(sContext);
        configLoader.loadConfig();
    }

    public void setPreloadSet(List<String> slots) {
        preloadSet.clear();
        preloadSet.addAll(slots);
    }

    public void needBroadcastOnClick(boolean enabled) {
        broadcastEnabled = enabled;
    }

    /**
     * A slot has ads when its config names at least one engine.
     */
    public static boolean isSlotEnabled(String slot) {
        List<EngineConfig> configs = instance.configLoader.getConfigs(slot);
        return configs != null && !configs.isEmpty();
    }

    public static boolean isPreloadEnabled(String slot) {
        return instance.preloadSet.contains(slot);
    }
}
