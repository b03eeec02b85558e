/*
 * Checks that BusinessManager keeps only the materials in a config whose end date has not passed,
 * serves them by type, and mirrors them in the Business table. It also checks that configs without
 * a materials object leave both the served entries and the table untouched. Configs are parsed
 * from lenient JSON with Gson, and stored() flattens the table into one string for comparison.
 */
package com.leo.wifi.business;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.leo.wifi.dao.Business;
import com.leo.wifi.network.protocol.data.ConfigResult;
import com.leo.wifi.utils.AppContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessManagerTest {
    static ConfigResult config(String json) {
        return new Gson().fromJson(json, ConfigResult.class);
    }

    /**
     * Concatenates the url and type of each stored row in load order, so one string compares the
     * whole table; an empty table gives "".
     */
    static String stored() {
        String urls = "";
        for (Business b : AppContainer.getInstance().getDaoSession().getBusinessDao().loadAll()) {
            urls += b.getUrl() + b.getType();
        }
        return urls;
    }

    @Test
    public void applyConfigStoresNotEndedAndIgnoresConfigWithoutMaterials() {
        long now = System.currentTimeMillis(), d = 86400000L;
        BusinessManager bm = new BusinessManager();
        // With d as one day in ms, "ended" ran from two days ago to yesterday, "future" runs from
        // tomorrow to two days ahead, and "now" spans yesterday to tomorrow. Going by the stored
        // text expected below, loading materials get type 3 and finish materials get type 4.
        bm.applyConfig(config("{data:{materials:{pull_to_refresh_loading:[{url:ended,startDate:" + (now - 2 * d)
                + ",endDate:" + (now - d) + "},{url:future,startDate:" + (now + d) + ",endDate:" + (now + 2 * d)
                + "}],pull_to_refresh_finish:[{url:now,startDate:" + (now - d) + ",endDate:" + (now + d) + "}]}}}"));
        // Type 3 holds only "future", which has not started, so nothing is served for it even
        // though its row is stored.
        assertNull(bm.getBusiness(3));
        assertEquals("now", bm.getBusiness(4).getUrl());
        assertEquals("future3now4", stored());

        // A data object without materials, a config without data, and a null config must each
        // leave the served entry and the table as they were.
        bm.applyConfig(config("{data:{}}"));
        bm.applyConfig(config("{}"));
        bm.applyConfig(null);
        assertEquals("now", bm.getBusiness(4).getUrl());
        assertEquals("future3now4", stored());
        // An empty materials object does count as a config, and it clears every stored row.
        bm.applyConfig(config("{data:{materials:{}}}"));
        assertEquals("", stored());
    }
}
