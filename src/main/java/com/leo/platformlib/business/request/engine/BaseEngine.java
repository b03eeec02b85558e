/*
 * Base class for ad sources, with default methods that do nothing and a factory that maps source
 * names to engines. Ad creates engines through instanceEngine and sets maxWait and placementId
 * from the slot config. It then calls loadAd(slot, type, listener) to get a BaseNativeAd, and
 * compares engineKey to route failure callbacks.
 */
package com.leo.platformlib.business.request.engine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.entity.AdTypeObject;

/**
 * 源基类，继承开拓其他源
 */

public class BaseEngine {
    /**
     * Reset only by the Context-based loadAd.
     */
    protected boolean adLoadCompleted = false;
    protected boolean alreadyTimeout = false;
    public static final String MAP_KEY_TOKEN = "token";
    protected String MAP_KEY_TYPE = "type";
    protected String MAP_KEY_SOURCE = "source";
    public static final String MAP_KEY_ENGINE = "engine";
    protected String MAP_ACTION_REQUEST = "request";
    protected String MAP_ACTION_IMP = "imp";
    protected String MAP_ACTION_CLICK = "click";
    /**
     * Source name given at construction; Ad matches failure callbacks against it.
     */
    protected String engineKey;
    /**
     * Milliseconds Ad waits for this engine before treating it as failed.
     */
    protected long maxWait;
    protected String placementId;
    protected Campaign mCampaign;


    //引擎异常
    public static final int ERR_PARAMS_NULL = -1000;
    public static final int ERR_FAIL = -1001;
    public static final int ERR_RESULT_NULL = -1002;
    public static final int ERR_UNITID_NULL = -1003;
    public static final int ERR_TIME_OUT = -1004;

    public BaseEngine(String engine) {
        this.engineKey = engine;
    }

    /**
     * Only resets the completion and timeout flags.
     */
    public void loadAd(Context context, String name, LeoListener leoListener) {
        alreadyTimeout = false;
        adLoadCompleted = false;
    }

    public void registerView(View view) {

    }
    /**
     * Default returns null. Ad then holds no ad, and the posted timeout still fails this engine
     * after maxWait.
     */
    public BaseNativeAd loadAd(String slot,AdTypeObject type,Ad.EngineListener listener){
        return null;
    }
    /**
     * Stores the campaign, then delegates to the single-argument registerView.
     */
    public void registerView(View view, Campaign campaign) {
        mCampaign = campaign;
        registerView(view);
    }

    public void releaseAD(String slot){
    }

    /**
     * "facebook" gives a FacebookEngine and "max" a MaxEngine; an empty name or any other name
     * gives null.
     */
    public static BaseEngine instanceEngine(String engine) {
        BaseEngine baseEngine = null;

        if (TextUtils.isEmpty(engine)) {
            return null;
        }
        if (engine.equals("facebook")) {
            baseEngine = new FacebookEngine();
        } else if (!engine.equals("admob") && engine.equals("max")) {
            baseEngine = new MaxEngine();
        }
        return baseEngine;
    }

}
