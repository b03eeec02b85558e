/*
 * Keeps promotional materials from the server config in a database table, plus an in-memory map of
 * the entries active right now, keyed by type. applyConfig wipes the table and stores the
 * unexpired items of each material list under a fixed type (1 splash, 2 banner, 3 loading, 4
 * finish). It then rebuilds the map and notifies registered listeners, and getBusiness reads that
 * map. Splash images are also pre-fetched into the image cache.
 */
package com.leo.wifi.business;

import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.leo.wifi.WMApplication;
import com.leo.wifi.dao.Business;
import com.leo.wifi.dao.BusinessDao;
import com.leo.wifi.network.protocol.data.BusinessConfig;
import com.leo.wifi.network.protocol.data.ConfigResult;
import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.utils.AppContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BusinessManager {
    /**
     * Field initialisers run before the constructor body, so the DAO is ready when the constructor
     * reloads from it.
     */
    private BusinessDao businessDao = AppContainer.getInstance().getDaoSession().getBusinessDao();

    private static volatile BusinessManager instance;

    private SparseArray<Business> businessesByType;

    /**
     * Double-checked locking on the volatile field creates a single shared instance even when
     * several threads make the first call at once.
     */
    public static BusinessManager getInstance() {
        if (instance == null) {
            synchronized (BusinessManager.class) {
                if (instance == null) {
                    instance = new BusinessManager();
                }
            }
        }
        return instance;
    }

    public BusinessManager() {
        reloadBusinesses();
    }

    public void applyConfig(ConfigResult config) {
        try {
            // When materials are missing the method returns before deleteAll, so previously stored
            // materials stay in effect.
            if (config == null
                    || config.data == null
                    || config.data.materials == null) {
                return;
            }
            // Every stored row is removed first, so a material list absent from this config leaves
            // no entries of its type.
            businessDao.deleteAll();
            if (config.data.materials.pull_to_refresh_loading != null) {
                saveLoadingMaterials(config.data.materials.pull_to_refresh_loading);
            }
            if (config.data.materials.connected_banner_bg != null) {
                saveBannerMaterials(config.data.materials.connected_banner_bg);
            }

            if (config.data.materials.splash_bg != null) {
                saveSplashMaterials(config.data.materials.splash_bg);
            }

            if (config.data.materials.pull_to_refresh_finish != null) {
                saveFinishMaterials(config.data.materials.pull_to_refresh_finish);
            }
            reloadBusinesses();
            notifyListeners();

        } catch (Exception ex) {
            DebugLog.error("Business", ex.getMessage());
        }
    }

    private void saveLoadingMaterials(List<BusinessConfig> list) {
        saveMaterials(list, 3);
    }

    private void saveSplashMaterials(List<BusinessConfig> list) {
        saveMaterials(list, 1);
    }

    private void saveBannerMaterials(List<BusinessConfig> list) {
        saveMaterials(list, 2);
    }

    private void saveFinishMaterials(List<BusinessConfig> list) {
        saveMaterials(list, 4);
    }

    /**
     * Returns null when no material of that type is active or the map was never built.
     */
    public Business getBusiness(int type) {
        return businessesByType != null ? businessesByType.get(type) : null;
    }

    private void reloadBusinesses() {
        if (businessesByType == null) {
            businessesByType = new SparseArray<Business>();
        } else {
            businessesByType.clear();
        }
        List<Business> allBusiness = businessDao.loadAll();
        DebugLog.debug("Business", "initBusinessData " + allBusiness.toString());
        long now = System.currentTimeMillis();
        for (Business each : allBusiness) {
            // The active window includes the start time and excludes the end time, so an entry
            // ending at 1000 is dropped when now is exactly 1000. When two active rows share a
            // type, the row loaded later replaces the earlier one.
            if (now >= each.getStartTime() && now < each.getEndTime()) {
                businessesByType.put(each.getType(), each);
            }
        }
    }

    private void saveMaterials(List<BusinessConfig> list, int businessType) {
        if (list != null) {
            List<Business> businesses = new LinkedList<Business>();
            long now = System.currentTimeMillis();
            for (BusinessConfig config : list) {
                // Items whose start date is still in the future are stored anyway. They appear in
                // the map once a later reload finds them inside their window.
                if (now < config.getEndDate()) { // 只保存未过期的，过期的不处理
                    final String url = config.getUrl();
                    Business business = new Business();
                    business.setStartTime(config.getStartDate());
                    business.setEndTime(config.getEndDate());
                    business.setType(businessType);
                    business.setUrl(config.getUrl());
                    business.setStorePath(url);
                    businesses.add(business);
                    // 闪屏素材预先缓存图片
                    if (businessType == 1) {
                        // Volley's ImageLoader must be used on the main thread, so the pre-fetch
                        // is posted there. The empty listener only warms the cache. The 0, 0 sizes
                        // in both calls request the unscaled image, so the cache check and the
                        // request use the same key.
                        WMApplication.getInstance().postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!WMApplication.getInstance().imageLoader.isCached(url, 0, 0)) {
                                    WMApplication.getInstance().imageLoader.get(url, new ImageLoader.ImageListener() {
                                        @Override
                                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    }, 0, 0);
                                }
                            }
                        });
                    }
                }
            }
            businessDao.insertInTx(businesses);
        }
    }

    private void notifyListeners() {
        DebugLog.traceBegin();
        if (listeners != null) {
            for (BusinessListener each : listeners) {
                each.onBusinessChanged();
            }
        }
    }

    private List<BusinessListener> listeners;

    public void addListener(BusinessListener listener) {
        // The list is created on the first registration and wrapped as synchronized; adding a
        // listener that is already present does nothing.
        if (listeners == null) {
            listeners = Collections.synchronizedList(new ArrayList<BusinessListener>());
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BusinessListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public static interface BusinessListener {
        void onBusinessChanged();
    }
}
