/*
 * Loads one ad for a slot by trying its configured engines in order until one fills, and keeps the
 * loaded native ad for view registration and clicks. loadSequence turns the slot's engine configs
 * into a queue, and load pops engines one at a time through nextEngine and doLoad. Each doLoad
 * posts timeoutRunnable after the engine's maxWait, and whichever of success, failure or timeout
 * comes first decides the outcome. Failures and timeouts both go through the shared
 * engineListener, which advances to the next engine or reports "no ad". A non-empty cached ad from
 * AdCacheManager is returned at once, with req and fill reports and no network request.
 */
package com.leo.platformlib.business.request.engine;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.config.ConfigLoader;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.report.RequestHelper;
import com.leo.platformlib.business.request.report.Report.ReportAction;
import com.leo.platformlib.business.request.report.Report.ReportEntry;
import com.leo.platformlib.entity.AdTypeObject;
import com.leo.platformlib.entity.EngineConfig;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.RequestParams;
import com.leo.platformlib.tools.ThreadUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告对象
 */

public class Ad {
    /**
     * Slot id used for config lookup, cache lookup and removal, click callbacks and reports.
     */
    private String mSlot;
    /**
     * Shared cache singleton; cached ads are taken from it in load and removed from it on click.
     */
    private AdCacheManager preloadManager;
    private AdTypeObject mRequestType;
    private LeoListener mLeoListener;
    /**
     * The ad currently held. It is replaced by each doLoad or cache hit and released whenever the
     * queue advances.
     */
    private BaseNativeAd mBaseNativeAd;

    //服务源池
    private LinkedList<BaseEngine> engines = new LinkedList<>();
    //当前使用的引擎
    private BaseEngine mCurrentEngine;

    //上报
    private RequestHelper mHelper = RequestHelper.getInstance();

    /**
     * Timeouts for the current engine are posted to and removed from this handler.
     */
    private Handler handler = ThreadUtils.getHandler();

    /**
     * Set true only in onLoadFinished; reset to false at the start of each load.
     */
    private boolean isCompleted = false;

    //错误常量
    public static final int ERR_OK = 0;

    /**
     * The queue is built here and rebuilt again by every load call.
     */
    public Ad(String slot) {
        mSlot = slot;
        preloadManager = AdCacheManager.getInstance();
        loadSequence();
    }

    /**
     * Only MaxNativeAd instances are told about the click; other ad types ignore it.
     */
    public void adBeClicked() {
        if (mBaseNativeAd != null && mBaseNativeAd instanceof MaxNativeAd) {
            ((MaxNativeAd) mBaseNativeAd).beClicked();
        }
    }

    private void clearEngine() {
        if (!engines.isEmpty()) {
            engines.clear();
        }
    }

    /**
     * Pops the next engine and makes it current. On an empty queue it reports -9999 "no ad" to the
     * listener, if one is set, and returns null, leaving mCurrentEngine unchanged.
     */
    private BaseEngine nextEngine() {
        if (engines.isEmpty()) {
            if (mLeoListener != null)
                mLeoListener.onAdLoadFailed(-9999, "no ad");

            return null;
        }

        // The previous engine's ad is released before switching, so it cannot keep the old request
        // alive.
        if (mBaseNativeAd != null) {
            mBaseNativeAd.release();
        }

        mCurrentEngine = engines.pop();
        return mCurrentEngine;
    }


    //引擎请求网络广告
    private void doLoad(BaseEngine baseEngine) {
        // The engine's ad is stored before the timer starts. Example: maxWait 3000 means that if
        // neither onLoadFinished nor onEngineFailed arrives within 3000 ms, timeoutRunnable fails
        // this engine.
        if (baseEngine != null) {
            Debug.d("AD_LOG_PL", baseEngine.engineKey + " load 正常请求");
            mBaseNativeAd = baseEngine.loadAd(mSlot, mRequestType, engineListener);
            handler.postDelayed(timeoutRunnable, baseEngine.maxWait);
        }
    }

    //引擎请求回调
    public interface EngineListener {
        /**
         * engineKey is compared with the current engine's key, so only the active engine can move
         * the queue on.
         */
        void onEngineFailed(String engineKey);

        void onLoadFinished();

        void onAdClicked(Campaign campaign, String adPos);
    }

    /**
     * One listener instance is given to every engine and to cached ads, so all their callbacks
     * reach this Ad.
     */
    private EngineListener engineListener = createEngineListener();

    private EngineListener createEngineListener() {
        return new EngineListener() {

            @Override
            public void onAdClicked(Campaign campaign, String adPos) {
                // The listener receives this Ad's slot, while the broadcast and cache removal
                // below use adPos.
                if (mLeoListener != null) {
                    mLeoListener.onLeoAdClick(campaign, mSlot);
                }

                // An ordered broadcast carrying adPos is sent only when broadcasting is enabled
                // and a context exists.
                if (LeoAdPlatform.getInstance().broadcastEnabled) {
                    Context context = LeoAdPlatform.getContext();
                    Intent intent = new Intent();
                    intent.setAction("com.leo.platformlib.ad.onclick");
                    intent.putExtra("adPos", adPos);
                    if (context != null)
                        context.sendOrderedBroadcast(intent, null);
                }


                // The clicked ad is dropped from the cache by position and object address, so it
                // is not served again.
                if (mBaseNativeAd != null) {
                    String objectAddress = mBaseNativeAd.getObjectAddress();
                    Debug.d("AD_LOG_PL", "广告 " + mBaseNativeAd.getData().get(0).getAppName());
                    preloadManager.removeCacheAd(adPos, objectAddress);
                }
            }

            @Override
            public void onLoadFinished() {
                // With no held ad the callback does nothing, and the timeout stays pending.
                if (mBaseNativeAd != null) {
                    if (mBaseNativeAd.getData() != null) {
                        Debug.d("AD_LOG_PL", "["+(mBaseNativeAd.getData().size() > 0?mBaseNativeAd.getData().get(0).getAppName():"") + "]被申請回來了");
                    }
                    isCompleted = true;
                    // Cancelling the timeout here stops a later timeout from failing an engine
                    // that already filled.
                    handler.removeCallbacks(timeoutRunnable);
                    if (mLeoListener != null) {
                        mLeoListener.onLeoAdLoadFinished(ERR_OK, mBaseNativeAd.getData(), "ok");
                    }
                }

            }

            @Override
            public void onEngineFailed(String engineKey) {
                // A failure from any engine other than the current one is ignored, so a late
                // failure from a replaced engine cannot advance the queue. Otherwise the next
                // engine is tried; once none remain, nextEngine reports "no ad".
                if (mCurrentEngine != null) {
                    if (mCurrentEngine.engineKey.equals(engineKey)) {
                        // The old timer is cancelled first; otherwise it would fire against the
                        // next engine and skip it.
                        handler.removeCallbacks(timeoutRunnable);
                        if (mBaseNativeAd != null) {
                            mBaseNativeAd.release();
                        }
                        mBaseNativeAd = null;

                        // If nextEngine finds the queue empty, mCurrentEngine stays null, so any
                        // later failure is ignored.
                        mCurrentEngine = null;
                        BaseEngine baseEngine = nextEngine();
                        if (baseEngine != null) {
                            doLoad(baseEngine);
                        }
                    }
                }
            }
        };
    }

    //超时: the current engine has had its maxWait and counts as failed
    public Runnable timeoutRunnable = new Runnable() {
        // Routed through onEngineFailed so a timeout follows the same advance path as a reported
        // failure.
        @Override
        public void run() {
            engineListener.onEngineFailed(mCurrentEngine.engineKey);
        }
    };

    /**
     * Each call starts over from the first configured engine with a fresh queue.
     */
    public void load(AdTypeObject requestType, LeoListener listener) {
        // Cancels a timeout still pending from a previous unfinished request.
        if (!isCompleted)
            handler.removeCallbacks(timeoutRunnable);

        clearEngine();
        loadSequence();

        isCompleted = false;

        mLeoListener = listener;
        mRequestType = requestType;


        //获取第一个源
        BaseEngine baseEngine = nextEngine();

        // An empty queue has already produced "no ad" in nextEngine. An empty slot returns with
        // the first engine popped but never loaded.
        if (TextUtils.isEmpty(mSlot) || baseEngine == null) {
            return;
        }


        if (listener != null) {
            // The cache is used only when a listener exists and the slot is enabled.
            if (LeoAdPlatform.isSlotEnabled(mSlot)) { //知道是否有广告开关
                BaseNativeAd cachedAd = preloadManager.takeCachedAd(mSlot);

                if (cachedAd != null) {
                    cachedAd.setEngineListener(engineListener);
                    mBaseNativeAd = cachedAd;

                    // A cached ad with no campaigns is replaced by a network load from the engine
                    // just popped.
                    if (mBaseNativeAd.getData() == null || mBaseNativeAd.getData().size() <= 0) {
                        doLoad(baseEngine);
                    } else {
                        // Cache hit: a new request id comes from the built params' "id". A req
                        // report carrying the params and a fill report without them are both
                        // tagged type=slot. The listener is then called synchronously, with no
                        // timeout posted.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("type", "slot");
                        JSONObject params = RequestParams.buildParams(LeoAdPlatform.getContext());
                        mBaseNativeAd.setReqId(params.optString("id"));
                        ReportEntry entry = mHelper.createReport(mBaseNativeAd.engineKey, mBaseNativeAd.mReqId, ReportAction.req, mSlot);
                        if (entry != null) {
                            entry.setParams(params);
                            entry.setValues(contentValues);
                            mHelper.sendReport(entry);
                        }
                        ReportEntry fillEntry = mHelper.createReport(mBaseNativeAd.engineKey, mBaseNativeAd.mReqId, ReportAction.fill, mSlot);
                        if (fillEntry != null) {
                            fillEntry.setValues(contentValues);
                            mHelper.sendReport(fillEntry);
                        }


                        listener.onLeoAdLoadFinished(ERR_OK, mBaseNativeAd.getData(), "ok");
                        return;
                    }
                } else {
                    doLoad(baseEngine);
                }
            } else {
                doLoad(baseEngine);
            }
        } else {
            //listener没有赋值,不管是不是命中缓存都需要申请广告
            doLoad(baseEngine);
        }
    }

    /**
     * Does nothing before an ad is held or for a null view; each registration increments the ad's
     * show count.
     */
    public void registView(View view, Campaign campaign) {
        if (mBaseNativeAd == null || view == null) {
            return;
        }

        mBaseNativeAd.adShowCountIncre();
        mBaseNativeAd.registerView(view, campaign);
    }

    /**
     * Releases the ad, cancels the timeout, then drops the runnable and both listeners.
     */
    public void destory() {
        if (mBaseNativeAd != null) {
            mBaseNativeAd.release();
        }
        mBaseNativeAd = null;
        handler.removeCallbacks(timeoutRunnable);

        timeoutRunnable = null;
        engineListener = null;
        mLeoListener = null;
    }


    /**
     * Reads the slot's configs, forcing ConfigLoader.loadConfig and reading again when none are
     * found.
     */
    private void loadSequence() {
        List<EngineConfig> engineConfigs = LeoAdPlatform.getInstance().configLoader.getConfigs(mSlot);
        if (engineConfigs == null || engineConfigs.size() <= 0) {
            Debug.d("AD_LOG_PL", "读取之前的广告源");
            ConfigLoader.getInstance(LeoAdPlatform.getContext()).loadConfig();
            engineConfigs = LeoAdPlatform.getInstance().configLoader.getConfigs(mSlot);
        }
        if (engineConfigs != null && engineConfigs.size() > 0) {
            // Cleared before refilling so a rebuild never appends to an old queue.
            engines.clear();
            for (EngineConfig engineConfig : engineConfigs) {
                //跳过admob
                if (engineConfig.engineName.equals("admob")) {
                    // Example: configs [facebook, admob, max] give the queue facebook, max. Names
                    // that instanceEngine does not know also produce no entry.
                    continue;
                }
                BaseEngine baseEngine = BaseEngine.instanceEngine(engineConfig.engineName);
                if (baseEngine != null) {
                    baseEngine.maxWait = engineConfig.maxWait;
                    baseEngine.placementId = engineConfig.placementId;
                    engines.add(baseEngine);
                }
            }

            // The full config list, including skipped admob entries, is handed to the cache
            // manager.
            preloadManager.updateSourceList(mSlot, engineConfigs);
        } else {
            // With no configs the queue is left as it was; load has already cleared it.
            Debug.d("AD_LOG_PL", "广告位" + " slot :" + mSlot + " 没有配置广告源");
        }
    }
}
