/*
 * Keeps a per-slot pool of preloaded native ads and refills it in the background. updateSourceList
 * records each slot's ordered source configs and empties that slot's pool when they change.
 * setCache adds loaded ads and, for the two preload ad classes, starts icon downloads on a worker
 * thread. takeCachedAd picks a random usable ad, discarding stale ones, then schedules
 * preloadSlot, which loads through preloadFromSource; preloadNextSource continues with the
 * following config while a shared RetryCounter lasts. Every addition to or removal from the pool
 * happens while holding this manager's monitor.
 */
package com.leo.platformlib.business.request.engine;

import static com.leo.platformlib.config.Constants.LOG_TAG;

import android.text.TextUtils;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.config.Constants;
import com.leo.platformlib.entity.EngineConfig;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.DownloadNativeAdIconTask;
import com.leo.platformlib.tools.ListUtils;
import com.leo.platformlib.tools.ReflectUtils;
import com.leo.platformlib.tools.ThreadUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdCacheManager {
    /**
     * An ad triggers the icon download in setCache only if its exact runtime class is one of
     * these, because the check uses Class.equals, so subclasses do not match.
     */
    private static final Class<? extends BaseNativeAd>[] preloadClasses = new Class[]{
            FBPreloadNativeAd.class,
            MaxPreloadNativeAd.class
    };
    // 广告缓存池
    private Map<String, LinkedList<BaseNativeAd>> adCache = new HashMap<>();
    /**
     * Holds each slot's ordered source configs; the map itself is synchronized and is read from
     * worker threads in preloadSlot and preloadNextSource.
     */
    private Map<String, List<EngineConfig>> sourceConfigs = Collections.synchronizedMap(new HashMap<>());


    /**
     * Slots without preload enabled are ignored. When the list differs from the stored one, as
     * judged by ListUtils.isSameList, the new list replaces it and the slot's cached ads are
     * released, so ads loaded for the old list are not served after a change.
     */
    public void updateSourceList(String slotId, List<EngineConfig> newSource) {
        if (!LeoAdPlatform.isPreloadEnabled(slotId)) {
            Debug.d(LOG_TAG, slotId + "--该广告位未设置预加载缓存");
            return;
        }
        boolean isSame = ListUtils.isSameList(newSource, sourceConfigs.get(slotId));
        if (!isSame) {
            Debug.d("AD_LOG_PL1", " source list change ----------");
            sourceConfigs.put(slotId, newSource);
            // clear cache
            clearCache(slotId);

        }
    }

    private static AdCacheManager instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }

        return instance;
    }

    /**
     * Returns a usable cached ad or null. The chosen ad stays in the slot's list and is not
     * removed here. Unless either try block catches an exception, a background preloadSlot is
     * scheduled afterwards, even when null is returned.
     */
    public BaseNativeAd takeCachedAd(String slotId) {
        BaseNativeAd cachedAd = null;
        try {
            if (!adCache.isEmpty() && adCache.get(slotId) != null) {
                // Each pass either removes one rejected ad or breaks on an acceptable one, so the
                // loop runs at most as many times as the list had entries.
                while (adCache.get(slotId).size() > 0) {
                    BaseNativeAd baseNativeAd;
                    synchronized (this) {
                        baseNativeAd = null;
                        // 获取缓存槽当前广告数量
                        int size = adCache.get(slotId).size();
                        Debug.d(LOG_TAG, "广告adache size " + size);
                        // nextInt(size) yields 0 to size-1; for example, size 3 gives index 0, 1
                        // or 2.
                        int randomIndex = new Random().nextInt(size);
                        if (randomIndex < size) {
                            baseNativeAd = adCache.get(slotId).get(randomIndex);
                            Debug.d(LOG_TAG, "随机广告下标是 " + randomIndex);
                        }
                        // Preload ads whose native object is not ready, as reported by
                        // isNativeOkey, are released and removed before any other check.
                        if (baseNativeAd instanceof FBPreloadNativeAd) {
                            if (!((FBPreloadNativeAd) baseNativeAd).isNativeOkey()) {
                                baseNativeAd.release();
                                adCache.get(slotId).remove(randomIndex);
                                baseNativeAd = null;
                                continue;
                            }
                        }
                        if (baseNativeAd instanceof MaxPreloadNativeAd) {
                            if (!((MaxPreloadNativeAd) baseNativeAd).isNativeOkey()) {
                                baseNativeAd.release();
                                adCache.get(slotId).remove(randomIndex);
                                baseNativeAd = null;
                                continue;
                            }
                        }
                        // Ads reported as out by isOut are released and removed.
                        if (baseNativeAd.isOut()) {
                            baseNativeAd.release();
                            adCache.get(slotId).remove(randomIndex);
                            baseNativeAd = null;
                            continue;
                        }
                        // An ad is rejected if it has been shown MAX_SHOW_COUNT times or more, or
                        // if its data is null or empty. Only an ad with at least one data item is
                        // returned.
                        if (baseNativeAd.getAdShowCount() >= BaseNativeAd.MAX_SHOW_COUNT) {
                            baseNativeAd.release();
                            adCache.get(slotId).remove(randomIndex);
                            baseNativeAd = null;
                        } else if (baseNativeAd != null && baseNativeAd.getData() == null) {
                            baseNativeAd.release();
                            adCache.get(slotId).remove(randomIndex);
                            baseNativeAd = null;
                        } else if (baseNativeAd != null && baseNativeAd.getData() != null && baseNativeAd.getData().size() <= 0) {
                            baseNativeAd.release();
                            adCache.get(slotId).remove(randomIndex);
                            baseNativeAd = null;
                        } else {
                            Debug.d("AD_LOG_PL1", "广告来源缓存");
                            cachedAd = baseNativeAd;
                            break;
                        }
                    }
                    cachedAd = baseNativeAd;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return cachedAd;
        }

        if (cachedAd != null) {
            try {
                // The stored address is the toString value that removeCacheAd later matches on.
                if (cachedAd.engineKey.equals(Constants.facebookKey) || cachedAd.engineKey.equals(Constants.maxkey)) {
                    // For Facebook and Max ads whose icon is not yet downloaded, the first data
                    // item's mPreviewUrl field is set by reflection to its original image URL.
                    if (!DownloadNativeAdIconTask.isDownloaded(cachedAd)) {
                        ReflectUtils.setField(cachedAd.getData().get(0), "mPreviewUrl", cachedAd.getData().get(0).getImageOrigUrl());
                    }
                    cachedAd.setObjectAddress(cachedAd.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return cachedAd;
            }
        }

        try {
            // The refill runs on a worker thread, so the caller gets its ad without waiting for a
            // load.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    preloadSlot(slotId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedAd;
    }

    /**
     * Uses the slot's first config, or the second when the first is Max. It gives up when the only
     * config, or both of the first two, are Max. It loads only when the slot holds at most one
     * cached ad. Each call starts a fresh RetryCounter.
     */
    private void preloadSlot(String slotId) {
        RetryCounter retryCounter = new RetryCounter();
        EngineConfig nextSource = null;
        if (sourceConfigs.get(slotId) != null && sourceConfigs.get(slotId).size() > 0) {
            if (sourceConfigs.get(slotId).size() > 0) {
                nextSource = sourceConfigs.get(slotId).get(0);
                int itemIndex = 0;

                // 第一位广告源是max时改用第二位，第二位也是max则返回
                if (nextSource.engineKey.equals(Constants.maxkey)) {
                    if (sourceConfigs.get(slotId).size() == 1) {
                        return;
                    }
                    nextSource = sourceConfigs.get(slotId).get(1);
                    // itemIndex records which config was used, so preloadNextSource can continue
                    // from the one after it.
                    itemIndex = 1;
                    if (nextSource.engineKey.equals(Constants.maxkey)) {
                        return;
                    }
                }

                String sourceKey = nextSource.engineKey;
                if (adCache.get(slotId) != null && !adCache.get(slotId).isEmpty()) {
                    int cacheSize;
                    synchronized (this) {
                        cacheSize = adCache.get(slotId).size();
                    }

                    // Refilling starts once the pool is nearly empty: with two cached ads nothing
                    // happens, while with one a load is requested.
                    if (cacheSize <= 1) {
                        Debug.d("AD_LOG_PL1", "need to preload : " + slotId + " 缓存只有一个了");
                        preloadFromSource(slotId, nextSource.placementId, sourceKey, itemIndex, retryCounter);
                    }
                } else {
                    Debug.d("AD_LOG_PL1", "need to preload : " + slotId + " 缓存为空");
                    preloadFromSource(slotId, nextSource.placementId, sourceKey, itemIndex, retryCounter);
                }

            }
        }
    }

    /**
     * Spends one retry on every call, before the key is checked. Only the Facebook key starts a
     * load; any other key just uses up the retry. The task receives this manager, the config index
     * and the shared counter.
     */
    private void preloadFromSource(String slotId, String placementId, String sourceKey, int itemIndex, RetryCounter retryCounter) {
        // With the counter starting at 2, the first load leaves 1. One fallback through
        // preloadNextSource leaves 0, after which preloadNextSource stops.
        retryCounter.remainingRetries--;
        if (sourceKey != null) {
            Debug.d("AD_LOG_PL1", "preload slot : " + slotId + " source : " + sourceKey);
            switch (sourceKey) {
                case Constants.facebookKey:
                    FacebookPreloadTask fb = new FacebookPreloadTask();
                    fb.init(slotId, placementId, AdCacheManager.this, itemIndex, retryCounter);
                    fb.load();
                    break;
            }
        }
    }


    public void onCleanup() {
    }

    /**
     * 预加载下一个广告源
     */
    public void preloadNextSource(String slotId, String placementId, int itemIndex, final AdCacheManager.RetryCounter retryCounter) {

        // Once the chain has used up its counter, no further source is tried.
        if (retryCounter.remainingRetries <= 0) return;

        int nextItemIndex = itemIndex + 1;
        // Moves forward only while another config exists. A Max config at the next index ends the
        // chain instead of being skipped.
        if (nextItemIndex < sourceConfigs.get(slotId).size()) {

            final EngineConfig nextSource = sourceConfigs.get(slotId).get(nextItemIndex);
            if (nextSource.engineKey.equals(Constants.maxkey)) {
                return;
            }
            Debug.d("AD_LOG_PL1", "广告位 slot :" + slotId + " 第一位广告源拉取失败了，开始拉第二位置： " + nextSource.engineKey);

            // The next load also runs on a worker thread, carrying the same counter and the
            // advanced index.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    preloadFromSource(slotId, nextSource.placementId, nextSource.engineKey, nextItemIndex, retryCounter);
                }
            });
        }


    }

    // 清理缓存
    public void clearCache(String slotId) {
        // Each ad is released before the slot's entry is dropped. Nothing happens when the whole
        // pool is empty, and errors are logged instead of thrown.
        try {
            if (!adCache.isEmpty()) {
                synchronized (this) {
                    LinkedList<BaseNativeAd> cachedAds = adCache.get(slotId);
                    if (cachedAds != null && cachedAds.size() > 0) {
                        while (!cachedAds.isEmpty()) {
                            BaseNativeAd ad = cachedAds.poll();
                            if (ad != null) {
                                ad.release();
                            }
                        }
                    }
                    adCache.remove(slotId);
                }
            }
        } catch (Exception e) {
            Debug.e(LOG_TAG, "error at clearCache : " + e.getMessage());
        }
    }

    /**
     * 缓存广告列表
     */
    public synchronized void setCache(String slotId, LinkedList<BaseNativeAd> ads) {

        try {
            // Called first on every invocation, including when slotId is empty.
            DownloadNativeAdIconTask.prepare(slotId);
            if (!TextUtils.isEmpty(slotId)) {
                if (adCache.containsKey(slotId)) {
                    adCache.get(slotId).addAll(ads);
                } else {
                    adCache.put(slotId, ads);
                }
            }

            if (adCache != null && slotId != null && !ads.isEmpty()) {
                BaseNativeAd baseNativeAd = ads.get(0);
                if (baseNativeAd != null) {
                    for (Class<?> preloadClass : preloadClasses) {
                        if (baseNativeAd.getClass().equals(preloadClass)) {
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The download task gets a new LinkedList built from ads when
                                    // the runnable runs.
                                    new DownloadNativeAdIconTask(slotId, new LinkedList<>(ads)).start();
                                }
                            });
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Debug.e(LOG_TAG, "error in setCache : " + e.getMessage());
        }

    }

    // 定义重试计数器
    public class RetryCounter {
        /**
         * Allows the first load plus one fallback, as traced in preloadFromSource.
         */
        public int remainingRetries = 2;
    }

    /**
     * 移除缓存
     */
    public synchronized void removeCacheAd(String slotId, String adKey) {
        if (slotId != null && adKey != null && adCache != null && !adCache.isEmpty()) {
            LinkedList<BaseNativeAd> cachedAds = adCache.get(slotId);
            if (cachedAds != null) {
                BaseNativeAd toRemove = null;
                for (BaseNativeAd item : cachedAds) {
                    if (item != null && item.toString().equals(adKey)) {
                        toRemove = item;
                    }
                }
                if (toRemove != null) {
                    cachedAds.remove(toRemove);
                }
            }
        }
    }

    /**
     * Returns the manager's own map rather than a copy, so callers' changes affect the pool
     * directly.
     */
    public synchronized Map<String, LinkedList<BaseNativeAd>> getCacheMap() {
        return this.adCache;
    }


    // 定义回调接口
    interface PreloadCallback {
        void onReady();

        void onFailed(String error);
    }
}
