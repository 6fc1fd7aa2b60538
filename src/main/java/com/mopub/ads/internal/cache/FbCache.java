/*
 * Ad cache fixed to the facebook type: BaseAdCache gets facebook loaders from LoaderFactory and
 * wraps each result in a container tagged with the same type.
 */
package com.mopub.ads.internal.cache;

import android.content.Context;

import com.mopub.ads.internal.base.BaseAdLoader;
import com.mopub.ads.internal.base.LoaderFactory;
import com.mopub.ads.internal.cache.base.AdCacheContainer;
import com.mopub.ads.internal.cache.base.BaseAdCache;

public class FbCache extends BaseAdCache
{

    public FbCache(Context context,long cacheTime)
    {
        super(context,cacheTime);
    }

    /**
     * Uses the BaseAdCache constructor that takes no cache time.
     */
    public FbCache(Context context)
    {
        super(context);
    }

    @Override
    protected BaseAdLoader createAdLoader(Context context, String key)
    {
        return LoaderFactory.createLoader(context, "facebook", key);
    }

    /**
     * The ad key is dropped; only the placement id and cache time go into the container.
     */
    @Override
    protected AdCacheContainer createAdContainer(String placementId, String adKey, Object loadResult, long cacheTime)
    {
        // Containers always carry "facebook", which matches the loader above.
        return new AdCacheContainer(loadResult, "facebook", placementId, cacheTime);
    }
}
