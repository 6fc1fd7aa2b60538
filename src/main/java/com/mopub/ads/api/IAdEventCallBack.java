/*
 * Callbacks for an ad's lifecycle: load start, success with its data, failure with an isLast flag,
 * click and show.
 */
package com.mopub.ads.api;

import com.mopub.ads.internal.base.AdDataContainer;

public interface IAdEventCallBack {

    void onStartLoad(String adType); // 开始加载广告

    void onAdLoaded(AdDataContainer dataContainer); // 广告加载成功

    void onAdError(boolean isLast); // 广告加载失败

    void onAdClicked(String adType); // 广告点击

    void onAdShow(String adType); // 展示广告
}
