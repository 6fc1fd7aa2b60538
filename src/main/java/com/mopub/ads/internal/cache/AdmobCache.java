/*
 * Ad cache for a single configurable type, supplying BaseAdCache with loaders from LoaderFactory
 * and with containers stamped with that type.
 */
package com.mopub.ads.internal.cache;

import android.content.Context;

import com.mopub.ads.internal.base.BaseAdLoader;
import com.mopub.ads.internal.base.LoaderFactory;
import com.mopub.ads.internal.cache.base.AdCacheContainer;
import com.mopub.ads.internal.cache.base.BaseAdCache;

public class AdmobCache extends BaseAdCache
{
    private String mAdType;

    public AdmobCache(Context context, String adType,long cacheTime)
    {
        super(context,cacheTime);
        mAdType = adType;
    }

    /**
     * Uses the BaseAdCache constructor that takes no cache time.
     */
    public AdmobCache(Context context, String adType)
    {
        super(context);
        mAdType = adType;
    }

    @Override
    protected BaseAdLoader createAdLoader(Context context, String key)
    {
        // Returns null when the factory does not recognise the type.
        return LoaderFactory.createLoader(context, mAdType, key);
    }

    /**
     * The ad key argument is not stored in the container.
     */
    @Override
    protected AdCacheContainer createAdContainer(String placementId, String adKey, Object loadResult, long cacheTime)
    {
        // Containers always carry the type given to the constructor.
        return new AdCacheContainer(loadResult, mAdType, placementId, cacheTime);
    }
}
