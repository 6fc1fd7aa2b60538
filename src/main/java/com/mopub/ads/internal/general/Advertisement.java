/*
 * Runs a waterfall of ad networks for one view. The priority list and per-type keys come from
 * IDataCallback. refresh advances an index into that list, and startLoad reuses or creates one
 * loader per type. The inner listener either shows a loaded ad through ShowerProxy or, after a
 * failure, schedules the next refresh until the last type is reached. The string "null" marks
 * "nothing loading" or "nothing shown" in mCurrentLoadingAdType and mCurrentShowAdType. Once close
 * sets mIsClosed, every callback returns early.
 */
package com.mopub.ads.internal.general;

import android.content.Context;
import android.support.annotation.Nullable;

import com.mopub.ads.api.Cfg;
import com.mopub.ads.api.DefaultEventCallBackImpl;
import com.mopub.ads.api.IAdEventCallBack;
import com.mopub.ads.api.general.AdvertisementView;
import com.mopub.ads.api.general.IAdResElementIdCallBack;
import com.mopub.ads.api.general.IDataCallback;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.internal.base.BaseAdLoader;
import com.mopub.ads.internal.base.IAdLoadListener;
import com.mopub.ads.internal.base.IAdShowListener;
import com.mopub.ads.internal.base.LoaderFactory;
import com.mopub.ads.internal.base.ShowerProxy;
import com.mopub.ads.manager.AdViewClickManager;
import com.mopub.ads.util.AdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LogUtils;
import unnamed.ThreadUtils;

public class Advertisement {
    private static String LOG_TAG = "advertisement";

    private AdvertisementMaster mAdvertisementMaster;

    private Context mContext;

    private AdvertisementView mRootView;

    private HashMap<String, BaseAdLoader> mLoaderHashMap = new HashMap<>();

    private List<String> mPriorityList = new ArrayList<>();

    private IDataCallback mDataCallback;

    private IAdResElementIdCallBack mAdResElementIdCallBack;

    private IAdEventCallBack mAdEventCallBack;

    /**
     * Starts at -1 so the first increment in getAndUpdateAdIndex selects position 0.
     */
    private int mCurrentAdLoadIndex = -1;

    /**
     * Holds the literal string "null", not a Java null, and AdUtil.checkAdType compares against
     * it.
     */
    private String mCurrentLoadingAdType = "null";

    private String mCurrentShowAdType = "null";

    private Map<String, String> mKeyMap = new HashMap<>();

    private AdDataContainer mAdDataContainer;

    private int[] mAdmobBannerSize = new int[2];

    /**
     * Set only by close and never cleared, so a closed instance ignores every later callback.
     */
    private boolean mIsClosed;

    public Advertisement(@Nullable Context context, @Nullable AdvertisementView rootView, @Nullable IDataCallback dataCallback,
                         final @Nullable IAdResElementIdCallBack adResElementIdCallBack,
                         IAdEventCallBack adCallBack) {
        this.mContext = context;
        this.mDataCallback = dataCallback;
        this.mAdResElementIdCallBack = adResElementIdCallBack;
        this.mRootView = rootView;
        this.mAdvertisementMaster = new AdvertisementMaster();

        // Substituting a default lets every callback call mAdEventCallBack without null checks.
        mAdEventCallBack = adCallBack == null ? new DefaultEventCallBackImpl() : adCallBack;

        init();

        printLog();
    }

    private void init() {
        // Dereferences mDataCallback, so it must be non-null despite its annotation.
        this.mPriorityList = mDataCallback.getPriority();
        for (String adType : mPriorityList) {
            mKeyMap.put(adType, mDataCallback.getAdKey(adType));
        }
        mAdmobBannerSize = mDataCallback.getAdmobBannerSize(mContext);
    }

    public String getCurrentShowingType() {
        return mCurrentShowAdType;
    }

    /**
     * isReset restarts the waterfall from the first type. Returns whether a load actually began.
     */
    public boolean refresh(boolean isReset) {
        if(isReset) {
            mCurrentAdLoadIndex = -1;
        }

        boolean started = false;

        if(canRefresh()) {
            // If the index runs past the list, this becomes "null", which also leaves canRefresh
            // open for a later reset.
            mCurrentLoadingAdType = getAndUpdateAdIndex();

            if(!AdUtil.checkAdType(mCurrentLoadingAdType, "null")) {
                startLoad(mCurrentLoadingAdType);
                started = true;
            }
        }

        if (!started) {
            if (Cfg.DEBUG) {
                LogUtils.log(LOG_TAG, "can not refresh: mCurrentLoadingAdType->" + mCurrentLoadingAdType
                        + " mCurrentAdLoadIndex->" + mCurrentAdLoadIndex + " mPriorityList->" + mPriorityList);
            }
        }

        return started;
    }

    public void close() {
        mRootView = null;

        mIsClosed = true;

        for (Map.Entry<String, BaseAdLoader> baseAdLoaderEntry : mLoaderHashMap.entrySet()) {
            baseAdLoaderEntry.getValue().destroy();
        }

        mLoaderHashMap.clear();
    }

    private void startLoad(String currentAdLoadType) {
        if (Cfg.DEBUG) {
            LogUtils.log(LOG_TAG, "\tstartLoad: index->" + mCurrentAdLoadIndex + " type->" + currentAdLoadType);
        }

        // Loaders are kept per type, so the refresh interval is applied only when a loader is
        // first created.
        BaseAdLoader baseAdLoader = mLoaderHashMap.get(currentAdLoadType);
        if (baseAdLoader == null) {
            String adKey = mKeyMap.get(currentAdLoadType);
            baseAdLoader = LoaderFactory.createLoader(mContext, currentAdLoadType, adKey, mAdmobBannerSize);
            if (baseAdLoader != null) {
                mLoaderHashMap.put(currentAdLoadType, baseAdLoader);
                baseAdLoader.setRefreshInterval(mDataCallback.getRefreshInterval(currentAdLoadType));
            }
        }

        if (baseAdLoader != null) {
            baseAdLoader.startLoad(mAdvertisementMaster);
        } else {
            // An unsupported type goes through the normal failure path, so the waterfall moves on
            // to the next type.
            mAdvertisementMaster.onAdLoadFail(new Exception("Unsupported ad type->" + currentAdLoadType));
        }
    }

    /**
     * Example with [facebook, admob] and facebook disabled: the index goes -1→0, picks facebook,
     * skips to 1, and returns admob. With [admob, facebook], index 1 and facebook disabled give
     * index 2, which is not below 2, so the result is "null".
     */
    private String getAndUpdateAdIndex() {
        String currentAdLoadType;
        mCurrentAdLoadIndex++;

        currentAdLoadType = mPriorityList.get(getIndex());
        if (AdUtil.checkAdType(currentAdLoadType, "facebook")) {
            if (!AdUtil.isFacebookEnable(mContext)) {
                mCurrentAdLoadIndex++;
            }
        }

        currentAdLoadType = mCurrentAdLoadIndex < mPriorityList.size() ? mPriorityList.get(getIndex()) : "null";

        return currentAdLoadType;
    }


    private int getIndex() {
        // The modulo only keeps the get call inside bounds once the index reaches the list size;
        // the bound check after it still returns "null". An empty list would divide by zero, but
        // canRefresh rejects it first.
        return mCurrentAdLoadIndex % mPriorityList.size();
    }

    /**
     * Refuses while a load is pending. Allows a refresh when nothing is shown; otherwise defers to
     * the loader of the shown type.
     */
    private boolean canRefresh() {
        if (mPriorityList != null && !mPriorityList.isEmpty()) {

            if (!AdUtil.checkAdType("null", mCurrentLoadingAdType)) {
                if (Cfg.DEBUG) {
                    LogUtils.log(LOG_TAG, "CurrentLoadingAdType->"+mCurrentLoadingAdType);
                }
                return false;
            }

            if (AdUtil.checkAdType("null", mCurrentShowAdType)) {
                return true;
            }

            if (mLoaderHashMap.get(mCurrentShowAdType) != null) {
                return mLoaderHashMap.get(mCurrentShowAdType).canRefresh();
            } else {
                // Reached after close cleared the loaders while a type was still marked as shown.
                return false;
            }

        } else {
            if (Cfg.DEBUG) {
                LogUtils.log(LOG_TAG, "priority list is not valid->" + mPriorityList);
            }
            return false;
        }
    }

    private void printLog() {
        if (Cfg.DEBUG) {
            LogUtils.log("advertisement", "\npriority{\n");
            for (String adType : mPriorityList) {
                LogUtils.log("advertisement", "\tadType->" + adType + "\tkey->" + mKeyMap.get(adType));
            }
            LogUtils.log("advertisement", "\n}\n");
        }
    }

    /**
     * One instance serves as load listener for every loader and as show listener for ShowerProxy.
     */
    private class AdvertisementMaster implements IAdLoadListener, IAdShowListener {

        @Override
        public void onAdLoaded(AdDataContainer adDataContainer) {
            if (mIsClosed) {
                return;
            }

            // Clearing the marker lets canRefresh permit the next refresh.
            mCurrentLoadingAdType = "null";
            mAdDataContainer = adDataContainer;

            mAdEventCallBack.onAdLoaded(mAdDataContainer);

            ShowerProxy.showAd(mContext, mRootView, mAdDataContainer, mDataCallback, mAdResElementIdCallBack, mAdvertisementMaster);
        }

        @Override
        public void onError(Exception e) {
            if (mIsClosed) {
                return;
            }

            if (Cfg.DEBUG) {
                LogUtils.log(LOG_TAG, "loadIndex->" + mCurrentAdLoadIndex + " error:" + e.getMessage());
            }

            // Example with three types: index 2 gives true, and the waterfall stops; index 1 gives
            // false, and the next type is tried.
            final boolean isLast = mCurrentAdLoadIndex >= (mPriorityList.size() - 1);
            mAdEventCallBack.onAdError(isLast);
            if (isLast) {
                return;
            }

            // Close is checked again inside the task because it may have run by the time the task
            // executes.
            ThreadUtils.runDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    if (mIsClosed) {
                        return;
                    }

                    refresh(false);
                }
            });
        }

        @Override
        public void onAdLoadFail(Exception e) {
            if (mIsClosed) {
                return;
            }

            if(Cfg.DEBUG){
                LogUtils.log(LOG_TAG, "loadIndex->" + mCurrentAdLoadIndex + " onAdLoadFail: " + e.getMessage());
            }

            // Cleared before the retry, because canRefresh refuses while a type is marked as
            // loading.
            mCurrentLoadingAdType = "null";

            final boolean isLast = mCurrentAdLoadIndex >= (mPriorityList.size() - 1);
            mAdEventCallBack.onAdError(isLast);
            if (isLast) {
                return;
            }

            ThreadUtils.runDelayed(0L, new Runnable() {
                @Override
                public void run() {
                    if (mIsClosed) {
                        return;
                    }

                    refresh(false);
                }
            });

        }

        @Override
        public void onStartLoad(String adType) {
            if (mIsClosed) {
                return;
            }

            mAdEventCallBack.onStartLoad(adType);
        }

        @Override
        public void onAdShow(String showingType) {
            if (mIsClosed) {
                return;
            }

            mAdEventCallBack.onAdShow(showingType);
            // Remembered so canRefresh consults this type's loader and click events report it.
            mCurrentShowAdType = showingType;

            if (mCurrentShowAdType.equals("admob_fixed")) {

            } else if (mCurrentShowAdType.equals("admob_banner_fixed")) {

            }
        }

        @Override
        public void onAdClicked() {
            if (mIsClosed) {
                return;
            }

            mAdEventCallBack.onAdClicked(mCurrentShowAdType);

            if (Cfg.DEBUG) {
                LogUtils.log("advertisement", mCurrentShowAdType + "---->onAdClicked");
            }

            // Shows the click overlay, passing the block time taken from mDataCallback.
            AdViewClickManager.getInstance(mContext).showAdClickView(mDataCallback.blockBackCloseTime());
        }

        @Override
        public void onAdClosed() {
            if (mIsClosed) {
                return;
            }

        }
    }
}
