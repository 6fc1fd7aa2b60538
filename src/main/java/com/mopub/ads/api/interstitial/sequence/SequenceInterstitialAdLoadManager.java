/*
 * Starts sequential interstitial loaders and tracks each one in a map keyed by its id until it
 * finishes or is canceled. loadInSequence registers the loader before starting it and returns the
 * id that cancelLoad expects. cancelLoad marks the loader canceled, which suppresses its later
 * success or error reports, and drops it from the map. A loader removes itself through
 * removeLoader once it reports a result.
 */
package com.mopub.ads.api.interstitial.sequence;

import android.content.Context;

import com.mopub.ads.api.Cfg;
import com.mopub.ads.api.interstitial.advance.LoaderConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LogUtils;

/**
 * 串行加载一个Inter广告，会上层回调出加载的实例
 */

public class SequenceInterstitialAdLoadManager {
    public static String LOG_TAG = "SequenceInterstitialAdLoadManager";
    private static volatile SequenceInterstitialAdLoadManager sInstance;

    public static SequenceInterstitialAdLoadManager getInstance() {
        if (sInstance == null) {
            synchronized (SequenceInterstitialAdLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new SequenceInterstitialAdLoadManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * 串行加载完成的回调
     */
    public interface IAdLoadListener {
        /**
         * 如果配置站全部加载完成了，后续的也不会再加载了
         */
        void onAdLoadError();

        /**
         * 加载出来一个广告
         */
        void onAdLoadSuccess(SequenceLoader loader);
    }


    /**
     * Guarded by synchronizing on the map itself. Keys are loader ids, which equal the loaders'
     * hash codes.
     */
    private Map<Integer, SequenceLoader> mCurrentLoadingLoader = new HashMap<>();

    /**
     * @return 然后 id，取消的时候需要
     */
    public int loadInSequence(Context context, IAdLoadListener callback, List<LoaderConfig> configs) {
        SequenceLoader loader = SequenceLoader.createDefaultLoader(context, callback, configs);
        synchronized (mCurrentLoadingLoader) {
            // Registered before startLoad because a loader with an empty config list reports an
            // error and calls removeLoader during startLoad itself.
            mCurrentLoadingLoader.put(loader.getId(), loader);
        }
        loader.startLoad();
        if (Cfg.DEBUG) {
            LogUtils.log(LOG_TAG, "loadInSequence: " + loader.getId());
        }
        return loader.getId();
    }


    /**
     * An id that is unknown or already finished is ignored.
     */
    public void cancelLoad(int id) {
        synchronized (mCurrentLoadingLoader) {
            if (mCurrentLoadingLoader.containsKey(id)) {
                mCurrentLoadingLoader.get(id).cancel();
                mCurrentLoadingLoader.remove(id);
                if (Cfg.DEBUG) {
                    LogUtils.log(LOG_TAG + id, "cancelLoad");
                }
            }


        }
    }

    void removeLoader(SequenceLoader loader) {
        synchronized (mCurrentLoadingLoader) {
            // Removing by hashCode works because each loader's id is set from hashCode() in its
            // constructor.
            mCurrentLoadingLoader.remove(loader.hashCode());
        }
    }
}
