package com.mopub.ads.internal.cache;

import android.content.Context;

import com.mopub.ads.internal.base.BaseAdLoader;
import com.mopub.ads.internal.base.LoaderFactory;
import com.mopub.ads.internal.cache.base.AdCacheContainer;
import com.mopub.ads.internal.cache.base.BaseAdCache;

/**
 * Cache that always loads and labels ads with the "facebook" type.
 */
public class FbCache extends BaseAdCache
{

    public FbCache(Context context,long cacheTime)
    {
        super(context,cacheTime);
    }

    public FbCache(Context context)
    {
        super(context);
    }

    @Override
    protected BaseAdLoader createAdLoader(Context context, String key)
    {
        return LoaderFactory.createLoader(context, "facebook", key);
    }

    @Override
    protected AdCacheContainer createAdContainer(String key, String adType, Object loadResult, long cacheTime)
    {
        // The adType argument is ignored in favour of "facebook", which matches the loader above.
        return new AdCacheContainer(loadResult, "facebook", key, cacheTime);
    }
}
