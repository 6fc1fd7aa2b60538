/*
 * Base for network-specific ad loaders. startLoad checks the key, stamps the refresh time and
 * calls the loadInternal hook. Subclasses report back through responseLoadFinish or
 * responseLoadError, which clear the loading flag and forward to the listener. A successful load
 * is wrapped in an AdDataContainer tagged with this loader's type and the isVideo result.
 * canRefresh combines the loading flag with the refresh interval to throttle repeated loads.
 */
package com.mopub.ads.internal.base;

import android.content.Context;

import com.mopub.ads.api.Cfg;

import unnamed.LogUtils;
import unnamed.StringUtils;

public abstract class BaseAdLoader<T>
{
    protected IAdLoadListener mLoadListener;
    public String LOG_TAG = "advertisement";
    protected String mAdType;
    protected String mAdKey;
    protected boolean mIsLoading;
    private Context mContext;
    private long mRefreshInterval = 0;
    protected long mLastRefreshTime;

    public BaseAdLoader(Context context, String adType, String adKey)
    {
        mAdType = adType;
        mAdKey = adKey;
        mContext = context;
    }

    @Override
    public String toString()
    {
        return "Loader{" +
                "mAdType='" + mAdType + '\'' +
                ", mAdKey='" + mAdKey + '\'' +
                ", mIsLoading=" + mIsLoading +
                ", mRefreshInterval=" + mRefreshInterval +
                '}';
    }

    public void setRefreshInterval(long time)
    {
        mRefreshInterval = time;
    }

    protected Context getContext()
    {
        return mContext;
    }

    /**
     * Must run before either response method, since both dereference the listener stored here; an
     * empty key fails at once without calling loadInternal.
     */
    public void startLoad(IAdLoadListener listener)
    {
        mLoadListener = listener;
        mLoadListener.onStartLoad(mAdType);
        if (Cfg.DEBUG)
        {
            LogUtils.log(LOG_TAG, hashCode() + "-start load " + mAdType);
        }

        if (!isKeyValid())
        {
            responseLoadError(new Exception("Invalid ad key->" + mAdKey));
            
        } else
        {
            // Stamped before loading so canRefresh measures the interval from the start of this
            // attempt.
            mLastRefreshTime = System.currentTimeMillis();
            loadInternal();
            mIsLoading = true;
        }
    }

    protected void responseLoadFinish(T data)
    {
        if (Cfg.DEBUG)
        {
            LogUtils.log(LOG_TAG, hashCode() + "-load success->" + mAdType);
        }

        mIsLoading = false;
        AdDataContainer<T> adDataContainer = new AdDataContainer<>(data, this.mAdType, isVideo(data));
        mLoadListener.onAdLoaded(adDataContainer);
    }

    /**
     * Hook for subclasses to mark the container as video; the base version always returns false.
     */
    protected boolean isVideo(T data)
    {
        return false;
    }


    public abstract void destroy();



    protected void responseLoadError(Exception e)
    {
        if (Cfg.DEBUG)
        {
            LogUtils.log(LOG_TAG, hashCode() + "-" + mAdType + ", key->" + mAdKey + " load failed. ");
        }
        mIsLoading = false;
        mLoadListener.onAdLoadFail(e);
    }

    public boolean canRefresh()
    {
        // With an interval of 30000, an idle loader last started 20000 ms ago returns false and
        // one started 30000 ms ago returns true; with the default interval of 0, only the loading
        // flag matters.
        boolean result = !mIsLoading && (System.currentTimeMillis() - mLastRefreshTime) >= mRefreshInterval;
        if (!result)
        {
            if (Cfg.DEBUG)
            {
                LogUtils.log(LOG_TAG, mAdType + " is loading or in refresh interval.");
            }
        }
        return result;
    }

    public String getAdType()
    {
        return mAdType;
    }

    private boolean isKeyValid()
    {
        return !StringUtils.isEmpty(mAdKey);
    }

    protected void loadInternal()
    {

    }

}
