/*
 * Abstract base for a loaded native ad, held both by Ad and by the cache. Subclasses supply
 * loading, the campaign list, view registration, release and abort. The base keeps the request id
 * used in reports, a show counter, a birth time used by isOut for expiry, and an object address
 * that, with the position, identifies the ad for cache removal. Its listener is kept through a
 * SoftReference.
 */
package com.leo.platformlib.business.request.engine;

import android.view.View;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.report.RequestHelper;
import com.leo.platformlib.tools.Debug;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 作为用于引导类的基类，所有广告都需要继承该类
 * 主要声明 基本的属性 供广击类的生命周期 等
 * cache和Ad类都使用该对象来存储缓存
 */

public abstract class BaseNativeAd {


    //提前加载(准备去的广告提前去机器加载了)
    abstract public void loadAd();

    //取广告
    abstract public List<Campaign> getData();

    //是否获取广告完成
    protected abstract boolean readyToShow();

    abstract public void registerView(View view, Campaign campaign);

    abstract public void release();

    /**
     * Set through setEngineListener; Ad passes its own listener when it takes an ad from the
     * cache.
     */
    protected Ad.EngineListener mEngineListener;

    abstract public void setEngineListener(Ad.EngineListener listener);

    /**
     * Source key reported with req and fill entries on a cache hit.
     */
    public String engineKey;

    protected List<Campaign> campaignList;

    /**
     * Empty until Ad sets a request id on a cache hit.
     */
    protected String mReqId="";

    /**
     * Held softly, so the listener may be collected; readers get null from get() in that case.
     */
    protected SoftReference<AdListener> mListener;

    /**广告展示次数*/
    private int adShowCount = 0;
    /**
     * Lifetime in seconds from config times 1000, read once per class load and shared by all ads.
     */
    private static long lifeCycleMillis = LeoAdPlatform.getInstance().configLoader.getLifeCycle()*1000;

    /**
     * Creation time, the start point for expiry.
     */
    private long birth = System.currentTimeMillis();

    protected void setAdListener(AdListener listener){
        mListener = new SoftReference<>(listener);
    }
    /**
     * Example: a config lifetime of 0 becomes 300000 ms, so an ad is out once more than 300000 ms
     * have passed since birth. A lifetime of 60 gives 60000 ms.
     */
    public boolean isOut(){
        Debug.d("AD_LOG_PL", "lift cycle : "+lifeCycleMillis);
        long currentTime = System.currentTimeMillis();
        if(lifeCycleMillis == 0){
            lifeCycleMillis = 300000;
        }
        return (currentTime-birth)>lifeCycleMillis;
    }

    RequestHelper mHelper = RequestHelper.getInstance();

    public void setReqId(String reqId) {
        mReqId = reqId;
    }


    /**
     * Key used with the ad position to remove this ad from the cache on click.
     */
    private String objectAddress;
    public void setObjectAddress(String address){
        objectAddress = address;
    }
    public String getObjectAddress(){
        return objectAddress;
    }

    /**
     * 最多显示的次数
     */
    public static final int MAX_SHOW_COUNT = 10;
    public abstract void abort();

    public int getAdShowCount() {
        return adShowCount;
    }
    protected String mSlot;
    /**
     * Incremented by Ad.registView on each view registration.
     */
    public void adShowCountIncre() {
        adShowCount++;
    }
}
