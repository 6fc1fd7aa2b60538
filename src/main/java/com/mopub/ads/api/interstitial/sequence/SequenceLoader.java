/*
 * Loads one interstitial by trying a list of loader configs one after another and stopping at the
 * first that delivers an ad. mCurrentLoadIndex starts at -1 and each startLoad call advances it,
 * so the first call tries index 0 and each failure schedules the next call. Running past the last
 * config, or being canceled, ends the attempt with an error report. A result reaches the listener
 * unless the loader was canceled, and then the loader unregisters itself from the manager. The
 * loaded ad is kept so showAd can display it later through ShowerProxy, passing show events on to
 * the caller's listener.
 */
package com.mopub.ads.api.interstitial.sequence;

import android.content.Context;

import com.mopub.ads.api.Cfg;
import com.mopub.ads.api.interstitial.advance.LoaderConfig;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.internal.base.IAdLoadListener;
import com.mopub.ads.internal.base.IAdShowListener;
import com.mopub.ads.internal.base.LoaderFactory;
import com.mopub.ads.internal.base.ShowerProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;
import unnamed.ThreadUtils;

public class SequenceLoader {
    private Context mContext;
    private ArrayList<LoaderConfig> mLoaderConfigList;
    private SequenceInterstitialAdLoadManager.IAdLoadListener mLoadListener;
    /**
     * Set only by a successful load; showAd depends on it being non-null.
     */
    private AdDataContainer mLoadedInterstitialAd;
    /**
     * Fixed at construction from hashCode(); the manager uses it as the registry key.
     */
    private int mId;

    public static SequenceLoader createDefaultLoader(Context context,
                                                      SequenceInterstitialAdLoadManager.IAdLoadListener listener,
                                                      List<LoaderConfig> configs) {
         // Copies the configs into the loader's own list, so the caller's list can change
         // afterwards without affecting the order tried.
         return new SequenceLoader(context, listener)
                .addConfig(configs);
    }

    private SequenceLoader(Context context, SequenceInterstitialAdLoadManager.IAdLoadListener loadListener) {
        this.mLoaderConfigList = new ArrayList<>();
        // Starts at -1 so that the first startLoad tries index 0.
        this.mCurrentLoadIndex = -1;
        this.mContext = context;
        this.mId = hashCode();
        this.mLoadListener = loadListener;
    }

    private SequenceLoader addConfig(List<LoaderConfig> configs) {
        this.mLoaderConfigList.addAll(configs);
        return this;
    }

    public int getId() {
        return mId;
    }
    private int mCurrentLoadIndex;
    /**
     * With two configs, successive calls try index 0, then index 1, then reach 2 >= 2 and report
     * an error. An empty list reports an error on the first call.
     */
    public void startLoad() {
        mCurrentLoadIndex += 1;
        // 加载完成
        if (mCanceled || mCurrentLoadIndex >= mLoaderConfigList.size()) {
            // When canceled this returns without notifying anyone, which ends the chain.
            responseError();
        } else {
            // 加载下个
            loadInternal();
        }
    }

    private boolean mCanceled;

    private void responseError() {
        if (mCanceled) {
            return;
        }

        if (Cfg.DEBUG) {
            LogUtils.log(SequenceInterstitialAdLoadManager.LOG_TAG + mId, "load error");
        }
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError();
        }
        // Unregisters itself only after the listener has been told, so a listener can still cancel
        // by id while the loader is registered.
        SequenceInterstitialAdLoadManager.getInstance().removeLoader(this);
    }

    private void responseSuccess() {
        if (mCanceled) {
            return;
        }
        if (Cfg.DEBUG) {
            LogUtils.log(SequenceInterstitialAdLoadManager.LOG_TAG + mId, "load success");
        }
        if (mLoadListener != null) {
            mLoadListener.onAdLoadSuccess(this);
        }
        SequenceInterstitialAdLoadManager.getInstance().removeLoader(this);
    }

    /**
     * True only when an ad was loaded and that ad still reports itself valid.
     */
    public boolean isValidCache() {
        return mLoadedInterstitialAd != null && mLoadedInterstitialAd.isValid();
    }

    private void loadInternal() {
        LoaderConfig config = mLoaderConfigList.get(mCurrentLoadIndex);
        if (Cfg.DEBUG) {
            LogUtils.log(SequenceInterstitialAdLoadManager.LOG_TAG + mId, "loadInternal: " + config.mAdType + " index: " + mCurrentLoadIndex);
        }
        // Each attempt creates a new loader from the factory using that config's ad type and key.
        LoaderFactory.createLoader(mContext, config.mAdType, config.mAdKey)
                .startLoad(new IAdLoadListener() {
                    @Override
                    public void onStartLoad(String adType) {

                    }

                    @Override
                    public void onAdLoaded(AdDataContainer adData) {
                        // Stored before responseSuccess so the listener can call showAd from
                        // inside onAdLoadSuccess.
                        mLoadedInterstitialAd = adData;
                        responseSuccess();
                    }

                    @Override
                    public void onAdLoadFail(Exception e) {
                        // The next config is tried in a posted task, not called directly, so it
                        // does not run nested inside the failing loader's callback.
                        ThreadUtils.runDelayed(0L, new Runnable() {
                            @Override
                            public void run() {
                                startLoad();
                            }
                        });
                    }
                });
    }


    /**
     * 展示广告
     */
    public void showAd(final IAdShowListener showListener) {
        // Does nothing when no ad was loaded. It does not check isValidCache first.
        if (mLoadedInterstitialAd != null) {
            ShowerProxy.showAd(mLoadedInterstitialAd, new IAdShowListener() {
                @Override
                public void onAdShow(String adType) {

                    if (Cfg.DEBUG) {
                        LogUtils.log(SequenceInterstitialAdLoadManager.LOG_TAG + mId, "show");
                    }
                    if (showListener != null) {
                        showListener.onAdShow(adType);
                    }
                }

                @Override
                public void onAdClosed() {
                    if (Cfg.DEBUG) {
                        LogUtils.log(SequenceInterstitialAdLoadManager.LOG_TAG + mId, "closed");
                    }
                    if (showListener != null) {
                        showListener.onAdClosed();
                    }
                }

                @Override
                public void onAdClicked() {
                    // After cancel, clicks are no longer forwarded, while show, close and error
                    // events still are.
                    if (mCanceled) {
                        return;
                    }
                    if (Cfg.DEBUG) {
                        LogUtils.log(SequenceInterstitialAdLoadManager.LOG_TAG + mId, "clicked");
                    }
                    if (showListener != null) {
                        showListener.onAdClicked();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (Cfg.DEBUG) {
                        LogUtils.log(SequenceInterstitialAdLoadManager.LOG_TAG + mId, "error");
                    }
                    if (showListener != null) {
                        showListener.onError(e);
                    }
                }
            });
        }
    }

    /**
     * Called by the manager's cancelLoad. Dropping the listener together with setting the flag
     * keeps any load still running from calling back.
     */
    void cancel() {
        mCanceled = true;
        mLoadListener = null;
    }
}
