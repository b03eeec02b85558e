/*
 * Reads the ad settings from a JSON file in the app's assets into one shared instance that the
 * rest of the platform queries. The top-level object must hold lifeCycle, cacheCount and a "slots"
 * object, and each slot name maps to an array of engine entries. loadConfig must run before
 * getConfigs can answer; until then every slot reads as null and the lifetime and batch size read
 * as 0.
 */
package com.leo.platformlib.business.config;

import android.content.Context;

import com.leo.platformlib.config.Constants;
import com.leo.platformlib.entity.EngineConfig;
import com.leo.platformlib.tools.Debug;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The slots' engine lists, the ads' lifetime and the preload batch size, read from the data file
 * shipped in assets.
 */
public class ConfigLoader {
    private static final String CONFIG_FILE = "leo_ad_config.json";
    /**
     * Created on first use and shared for the life of the process.
     */
    private static ConfigLoader instance;
    private Context context;
    private final Map<String, List<EngineConfig>> configs = new HashMap<>();
    private long lifeCycle;
    private int cacheCount;

    public static synchronized ConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        // Each call swaps in the given context, so the most recent caller's context is the one
        // loadConfig reads assets through.
        instance.context = context;
        return instance;
    }

    /**
     * On a read error the lists stay as they were.
     */
    public void loadConfig() {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // With the "\A" delimiter, next() returns the whole stream as one string. An empty
            // file throws here, and the catch below logs it.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // A missing key gives 0.
            lifeCycle = json.optLong("lifeCycle");
            // A missing key gives 1, so one ad per preload batch.
            cacheCount = json.optInt("cacheCount", 1);
            // A missing "slots" object throws before any slot is stored.
            JSONObject slots = json.getJSONObject("slots");
            for (Iterator<String> it = slots.keys(); it.hasNext(); ) {
                String slot = it.next();
                JSONArray list = slots.getJSONArray(slot);
                List<EngineConfig> engines = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    // "engine" is required, and a missing one throws at this entry. Slots stored
                    // earlier in the loop stay. A missing placementId gives an empty string, and a
                    // missing maxWait gives 0.
                    engines.add(new EngineConfig(item.getString("engine"), item.optString("placementId"), item.optLong("maxWait")));
                }
                // Replaces this slot's list. Slots that are absent from the file keep whatever an
                // earlier load stored for them.
                configs.put(slot, engines);
            }
        } catch (Exception e) {
            Debug.e(Constants.LOG_TAG, "load config failed: " + e);
        }
    }

    public List<EngineConfig> getConfigs(String slot) {
        // Null for a slot the file never named.
        return configs.get(slot);
    }

    /**
     * Seconds a loaded ad stays usable.
     */
    public long getLifeCycle() {
        return lifeCycle;
    }

    /**
     * Ads loaded in one preload batch.
     */
    public int getCacheCount() {
        return cacheCount;
    }
}
