package com.mopub.ads.api.general;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Size;
import android.view.View;

import com.mopub.ads.api.AdType;
import com.mopub.ads.internal.base.AdDataContainer;

import java.util.List;

/**
 * T is the ad data type carried by AdDataContainer. getFBClickableZone returns ServerConfig
 * AD_CLICK_ZONE_* bits. getAdmobBannerSize is width then height, and lint enforces length 2.
 * getRefreshInterval is in milliseconds.
 */
public interface IDataCallback<T> {

    /**
     * @return 不需要小尺寸图标(false :loading 图会保留在 Icon View 上)
     */
    boolean hideIconViewWhenNone();

    /**
     * @return 是否是横幅
     */
    boolean isBanner();

    /**
     * 外部需要FB模拟点击，放在这里处理（返回是否覆盖模拟点击）
     */
    boolean coverFBEndSimulateClick();

    /**
     * 需要FB广告，决定可点击区域
     *
     * @return ServerConfig 相关flag
     */
    int getFBClickableZone();


    /**
     * 获取局部广告View到最外部布局的左右累计间距（用作判断是否需要请求新的广告）
     *
     * @return 左右间距累计 单位：dp
     */
    int getAdContainerSpaceX();


    /**
     * @return 整个广告布局的Root View
     */
    View rootLayout();

    /**
     * May return null, as the default adapter does.
     */
    Activity getActivity();


    /**
     * 自适应广告View大小
     */
    void adjustAdView(Context context, final AdDataContainer<T> adDataContainer, View adView);


    /**
     * 返回 adMob 固定尺寸
     *
     * @return 宽,高
     */
    @Size(2)
    int[] getAdmobBannerSize(Context context);


    /**
     * 获取有效的展示时间范围
     */
    List<Integer> getFixedValidShowTime();


    /**
     * 可指定获取某一个渠道的广告(调试用)
     */
    int getFixedTargetRate();




    /**
     * 当指定获取某一个渠道的广告时候，可设置广告跳转到 GooglePlay
     */
    boolean shouldFixedOnlyJumpToGooglePlay();


    /**
     * 存在相同优先级的广告时，根据该参数的比率来判断优先缓存哪一个
     */
    String getFixedItemWeight();

    /**
     * 获取广告优先级策略
     */
    List<String> getPriority();

    /**
     * 各个平台最小的刷新时间间隔
     *
     * @return 单位（毫秒）
     */
    long getRefreshInterval(@AdType String adType);


    /**
     * 获取渠道广告的 ADKEY
     */
    String getAdKey(String adType);

    /**
     * 提供广告布局id
     */
    @LayoutRes
    int getAdLayoutResId(final String adType);

    /**
     * @return blocking interval for closing dialog
     */
    long blockBackCloseTime();

    /**
     * 预处理 FB 广告的CoveredView的时间
     */
    long coveredFBViewTime();
}
