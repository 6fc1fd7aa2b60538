/*
 * Process-wide registry that maps each ad type to its BaseAdCache, which CacheFactory builds the
 * first time preloadAd runs for that type. Lookups, expiry, removal and cache-time updates all go
 * to the cache for the given type. They return false or null, or do nothing, when that type has
 * not been preloaded yet. The Context from the latest preloadAd call is kept and used to build new
 * caches.
 */
package com.mopub.ads.api.cache;

import android.content.Context;

import com.mopub.ads.internal.cache.base.AdCacheContainer;
import com.mopub.ads.internal.cache.base.BaseAdCache;
import com.mopub.ads.internal.cache.base.CacheFactory;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.StringUtils;

public class AdCacheManager {

    private static volatile AdCacheManager sInstance;

    private ConcurrentHashMap<String, BaseAdCache> mAdCacheMap = new ConcurrentHashMap<>();
    private Context mContext;

    private AdCacheManager() {

    }

    /**
     * Double-checked locking: the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static AdCacheManager getInstance() {

        if (sInstance == null) {
            synchronized (AdCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new AdCacheManager();
                }
            }
        }

        return sInstance;
    }


    /**
     * 更新各个广告平台的缓存时间
     * 缓存过期的广告不会展示
     */
    public void updateMaxCacheTime(String adType, long cacheTime) {

        // This has no effect until preloadAd has created the cache for adType, so call it after
        // that type's first preload.
        BaseAdCache baseAdCache = mAdCacheMap.get(adType);
        if (baseAdCache != null) {
            baseAdCache.setMaxValidTime(cacheTime);
        }

    }

    /**
     * 针对某个广告平台判断是否有对应的广告
     *
     * @param placementId 广告key
     * @param adType   该广告平台
     */
    public boolean hasValidAdCache(String placementId, String adType) {

        BaseAdCache baseAdCache = mAdCacheMap.get(adType);
        if (baseAdCache == null) {
            return false;
        }

        return baseAdCache.hasValidAdCache(placementId);
    }


    /**
     * 判断是否有缓存的广告
     *
     * @param placementId 广告key
     */
    public boolean hasCachedAd(String placementId) {

        // Returns true as soon as any type's cache holds an ad for the placement.
        for (BaseAdCache value : mAdCacheMap.values()) {
            if (value.hasCachedAd(placementId)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasCachedAd(String placementId, String adType) {
        BaseAdCache baseAdCache = mAdCacheMap.get(adType);
        return baseAdCache != null && baseAdCache.hasCachedAd(placementId);

    }

    /**
     * Synchronized because addCache does a get followed by a put on the map; without the lock, two
     * first preloads of the same type could each build a cache.
     */
    public synchronized void preloadAd(Context context, String adType, final String placementId, String
            adKey, final IAdCacheEventListener listener) {

        // This must come before addCache, which passes mContext to CacheFactory.
        mContext = context;

        addCache(adType);

        BaseAdCache baseAdCache = mAdCacheMap.get(adType);
        // CacheFactory gave no cache for this type, so the listener gets a failure instead of a
        // load.
        if (baseAdCache == null) {
            if (listener != null) {
                listener.onAdLoadFail(new Exception("not find cache ->" + adType));
            }

            return;
        }

        baseAdCache.preloadAd(placementId, adKey, listener);

    }

    /**
     * 获取当前缓存的广告
     *
     * @param placementId 缓存允许广告位过滤
     */
    public AdCacheContainer getCachedAd(String adType, String placementId, boolean ignorePlacementId) {

        BaseAdCache baseAdCache = mAdCacheMap.get(adType);
        if (baseAdCache == null) {
            return null;
        }

        return baseAdCache.getCachedAd(placementId, ignorePlacementId);
    }


    /**
     * 获取当前缓存的广告 可忽略广告位ID
     */
    public AdCacheContainer getCachedAdIgnorePlacement(String adType) {
        // Passes a null placement id with ignorePlacementId set to true, which leaves the choice
        // of ad to the cache.
        return getCachedAd(adType, null, true);
    }

    /**
     * 删除过期的广告
     */
    public void removeExpiredAd() {

        for (BaseAdCache baseAdCache : mAdCacheMap.values()) {
            baseAdCache.removeExpiredAd();
        }


    }

    public void removeCachedAd(AdCacheContainer adCacheContainer) {

        // adCacheContainer must not be null: its type picks the cache and its cached id picks the
        // entry to remove.
        BaseAdCache baseAdCache = mAdCacheMap.get(adCacheContainer.getAdType());
        if (baseAdCache != null) {
            baseAdCache.removeById(adCacheContainer.getCachedId());
        }

    }


    private AdCacheManager addCache(String adType) {

        if (StringUtils.isEmpty(adType)) {
            return this;
        }

        BaseAdCache baseAdCache = mAdCacheMap.get(adType);
        if (baseAdCache == null) {
            // Only a non-null cache is stored, so a type that CacheFactory cannot build is tried
            // again on each preload.
            baseAdCache = CacheFactory.getCache(mContext, adType);
            if (baseAdCache != null) {
                mAdCacheMap.put(adType, baseAdCache);
            }
        }


        return this;
    }
}
