/*
 * Wraps one loaded ad object with its type, a video flag and the time it was wrapped, so callers
 * can compare its age against an optional maximum before using it.
 */
package com.mopub.ads.internal.base;

public class AdDataContainer<T>
{
    private T mAdData;
    private long mMaxValidTime;
    private long mRecordTime;
    private String mAdType;
    private boolean mIsVideo = false;

    public AdDataContainer(T adData, String adType)
    {
        mAdData = adData;
        mAdType = adType;
        mRecordTime = System.currentTimeMillis();
        // Long.MAX_VALUE means the ad stays valid until setMaxValidTime lowers the limit.
        mMaxValidTime = Long.MAX_VALUE;
    }

    public AdDataContainer(T adData, String adType, boolean isVideoAd)
    {
        mAdData = adData;
        mAdType = adType;
        mRecordTime = System.currentTimeMillis();
        mMaxValidTime = Long.MAX_VALUE;
        this.mIsVideo = isVideoAd;
    }

    public boolean isVideoAd()
    {
        return mIsVideo;
    }


    public T getAdData()
    {
        return mAdData;
    }

    public long getRecordTime()
    {
        return mRecordTime;
    }

    public String getAdType()
    {
        return mAdType;
    }

    public void setMaxValidTime(long time)
    {
        mMaxValidTime = time;
    }

    public boolean isValid()
    {
        // Age in milliseconds must be strictly below the limit: with a limit of 60000, an ad
        // recorded 59999 ms ago is valid and one recorded 60000 ms ago is not.
        return System.currentTimeMillis() - mRecordTime < mMaxValidTime;
    }
}
