/*
 * Keeps loaded ads in per-placement queues and hands them out until they expire. Subclasses supply
 * a loader and a container type. preloadAd starts a loader, and on success wraps the data with the
 * current cache time and queues it under its placement. Every lookup walks the queues in insertion
 * order, returns the first entry whose isValid is true, and removes invalid entries it passes. The
 * map and queues are concurrent collections, so lookups and pruning can run from several threads
 * without external locking.
 */
package com.mopub.ads.internal.cache.base;

import android.content.Context;

import com.mopub.ads.api.cache.IAdCacheEventListener;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.internal.base.BaseAdLoader;
import com.mopub.ads.internal.base.IAdLoadListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.StringUtils;

public abstract class BaseAdCache {
    /**
     * Default cache time used by the single-argument constructor.
     */
    public final static long MAX_CACHE_TIME = 2880000L;

    private long mMaxCacheTime;

    private Context mContext;

    /**
     * ConcurrentHashMap rejects null keys, so a null placement id passed to get or put throws
     * NullPointerException.
     */
    private ConcurrentHashMap<String, ConcurrentLinkedQueue<AdCacheContainer>> mAdCachedMap = new ConcurrentHashMap<>();

    public BaseAdCache(Context context, long maxCacheTime) {
        mContext = context;
        setMaxValidTime(maxCacheTime);
    }

    public BaseAdCache(Context context) {
        this(context, MAX_CACHE_TIME);
    }

    /**
     * Zero or negative values are ignored and the previous time stays. A constructor call with 0
     * leaves the field at its default of 0.
     */
    public void setMaxValidTime(long maxCacheTime) {
        if (maxCacheTime > 0) {
            mMaxCacheTime = maxCacheTime;
        }
    }

    protected abstract BaseAdLoader createAdLoader(Context context, String adKey);

    protected abstract AdCacheContainer createAdContainer(String placementId, String adKey, Object adCacheObject, long maxCacheTime);

    /**
     * Each call builds a new loader. listener may be null, and each callback checks it before
     * forwarding.
     */
    public void preloadAd(final String placementId, final String adKey, final IAdCacheEventListener listener) {
        BaseAdLoader adLoader = createAdLoader(mContext, adKey);

        adLoader.startLoad(new IAdLoadListener() {
            @Override
            public void onStartLoad(String adType) {
                if (listener != null) {
                    listener.onStartLoad(adType);
                }
            }

            @Override
            public void onAdLoaded(AdDataContainer adDataContainer) {
                // The cache time is read when the load finishes, so a setMaxValidTime call made
                // during loading applies to this ad.
                AdCacheContainer adCacheContainer = createAdContainer(placementId, adKey, adDataContainer.getAdData(), mMaxCacheTime);

                // Queued before the listener hears of the load, so a listener that queries the
                // cache already sees this ad.
                addCacheAd(adCacheContainer);

                if (listener != null) {
                    listener.onAdLoaded(adDataContainer.getAdData(), adDataContainer.getAdType());
                }
            }

            @Override
            public void onAdLoadFail(Exception e) {
                if (listener != null) {
                    listener.onAdLoadFail(e);
                }
            }
        });
    }

    public long getAdMaxCacheTime() {
        return mMaxCacheTime;
    }

    //falls back to any cached ad when ignorePlacement is set and the placement has none
    public AdCacheContainer getCachedAd(String placementId, boolean ignorePlacement) {
        // The placement lookup is skipped only when the id is empty and ignorePlacement is true.
        // For example, ("", true) goes straight to the any-placement fallback, while ("", false)
        // looks up the "" key.
        if (!StringUtils.isEmpty(placementId) || !ignorePlacement) {
            ConcurrentLinkedQueue<AdCacheContainer> cachedAdList = mAdCachedMap.get(placementId);
            if (cachedAdList != null && !cachedAdList.isEmpty()) {
                Iterator<AdCacheContainer> iterator = cachedAdList.iterator();
                while (iterator.hasNext()) {
                    AdCacheContainer adCacheContainer = iterator.next();
                    if (adCacheContainer.isValid()) {
                        // The returned container stays queued, so repeated calls return it again
                        // until it expires or removeById drops it.
                        return adCacheContainer;
                    } else {
                        iterator.remove();
                    }

                }

                // If the placement had entries but all were expired, this falls back only when
                // ignorePlacement is set.
                return ignorePlacement ? getCachedAd() : null;
            }

            // Reached when the placement has no queue or an empty one.
            if (!ignorePlacement) {
                return null;
            }
        }
        return getCachedAd();
    }

    /**
     * Prunes invalid entries exactly as getCachedAd does, but reports only whether a valid one
     * exists.
     */
    public boolean hasValidAdCache(String placementId) {
        ConcurrentLinkedQueue<AdCacheContainer> cachedAdList = mAdCachedMap.get(placementId);
        if (cachedAdList != null && !cachedAdList.isEmpty()) {

            Iterator<AdCacheContainer> iterator = cachedAdList.iterator();
            while (iterator.hasNext()) {
                AdCacheContainer adCacheContainer = iterator.next();
                if (adCacheContainer.isValid()) {
                    return true;
                } else {
                    iterator.remove();
                }
            }
        }
        return false;
    }

    /**
     * Checks only that entries exist, not that they are valid, so it can return true where
     * hasValidAdCache returns false.
     */
    public boolean hasCachedAd(String placementId) {
        ConcurrentLinkedQueue<AdCacheContainer> cachedAdList = mAdCachedMap.get(placementId);
        return cachedAdList != null && !cachedAdList.isEmpty();
    }

    /**
     * Scans placements in ConcurrentHashMap iteration order, which is unspecified, so the
     * placement the fallback draws from is not predictable.
     */
    protected AdCacheContainer getCachedAd() {
        Iterator<ConcurrentLinkedQueue<AdCacheContainer>> iterator = mAdCachedMap.values().iterator();

        while (iterator.hasNext()) {
            Iterator<AdCacheContainer> adCacheContainerIterator = iterator.next().iterator();
            while (adCacheContainerIterator.hasNext()) {
                AdCacheContainer adCacheContainer = adCacheContainerIterator.next();

                if (adCacheContainer.isValid()) {
                    return adCacheContainer;
                } else {
                    adCacheContainerIterator.remove();
                }
            }
        }
        return null;
    }

    /**
     * Returns true if at least one entry was removed. Emptied queues stay in the map, and
     * hasCachedAd then reports false for them.
     */
    public boolean removeExpiredAd() {
        boolean isRemoved = false;
        Iterator<ConcurrentLinkedQueue<AdCacheContainer>> iterator = mAdCachedMap.values().iterator();

        while (iterator.hasNext()) {
            Iterator<AdCacheContainer> adCacheContainerIterator = iterator.next().iterator();

            while (adCacheContainerIterator.hasNext()) {
                AdCacheContainer adCacheContainer = adCacheContainerIterator.next();

                if (!adCacheContainer.isValid()) {
                    adCacheContainerIterator.remove();
                    isRemoved = true;
                }
            }
        }

        return isRemoved;
    }

    public void removeById(long id) {

        for (Map.Entry<String, ConcurrentLinkedQueue<AdCacheContainer>> entry : mAdCachedMap.entrySet()) {

            Iterator<AdCacheContainer> adCacheContainerIterator = entry.getValue().iterator();

            while (adCacheContainerIterator.hasNext()) {
                AdCacheContainer adCacheContainer = adCacheContainerIterator.next();
                // Matching entries are removed whether valid or not. Non-matching entries are
                // pruned in the same pass if invalid.
                if (adCacheContainer.getCachedId() == id) {
                    adCacheContainerIterator.remove();
                } else if (!adCacheContainer.isValid()) {
                    adCacheContainerIterator.remove();
                }
            }
        }
    }

    public void addCacheAd(AdCacheContainer adCacheContainer) {
        // Pruning runs before the null checks, so even a rejected call clears expired entries.
        removeExpiredAd();
        if (adCacheContainer == null || adCacheContainer.getAdData() == null) {
            return;
        }
        ConcurrentLinkedQueue<AdCacheContainer> cachedAdList = mAdCachedMap.get(adCacheContainer.getPlacementId());
        if (cachedAdList == null) {
            cachedAdList = new ConcurrentLinkedQueue<>();
            mAdCachedMap.put(adCacheContainer.getPlacementId(), cachedAdList);
        }
        // Adding the same ad data twice queues two entries, since queues permit duplicates despite
        // the equals override.
        cachedAdList.add(adCacheContainer);
    }
}
