/*
 * A FrameLayout that hosts a single Advertisement, which does the loading and showing. The view
 * passes refresh, close and showing-type queries through to it. setup must run first: before it,
 * refresh and close only log in debug mode, and getCurrentShowingAdType returns AdType.NULL.
 */
package com.mopub.ads.api.general;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.ads.api.AdType;
import com.mopub.ads.api.Cfg;
import com.mopub.ads.api.IAdEventCallBack;
import com.mopub.ads.internal.general.Advertisement;

import unnamed.LogUtils;

public class AdvertisementView extends FrameLayout {

    private Advertisement mAdvertisement;

    public AdvertisementView(Context context) {
        super(context);
    }

    public AdvertisementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdvertisementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void close() {

        if (mAdvertisement != null) {
            mAdvertisement.close();
        } else {
            if (Cfg.DEBUG) {
                LogUtils.log(new Exception("No resource to dispose."));
            }
        }

        // Detaching can throw, for example when getParent() returns null or something that is not
        // a ViewGroup. The catch keeps close from crashing and logs only in debug mode.
        try {
            removeAllViews();
            setVisibility(GONE);
            ((ViewGroup) getParent()).removeView(this);
        } catch (Exception e) {
            if (Cfg.DEBUG) {
                LogUtils.log(e);
            }
        }

    }

    public void setup(@Nullable Context context, @Nullable IDataCallback dataCallback, @Nullable IAdResElementIdCallBack adResElementIdCallBack, IAdEventCallBack
            iAdEventCallBack) {
        // Only the first setup builds the Advertisement; later calls are ignored even if they pass
        // different callbacks.
        if (mAdvertisement == null) {
            mAdvertisement = new Advertisement(context, this, dataCallback, adResElementIdCallBack, iAdEventCallBack);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public @AdType
    String getCurrentShowingAdType() {
        if (mAdvertisement != null) {
            return mAdvertisement.getCurrentShowingType();
        } else {
            return AdType.NULL;
        }
    }

    /**
     * @param indeed true : 立即真实加载广告  ; false: 给条件需要满足（准备好几个可用广告）
     */
    public void refresh(boolean indeed) {
        if (mAdvertisement != null) {
            mAdvertisement.refresh(indeed);
        } else {
            if (Cfg.DEBUG) {
                LogUtils.log(new Exception("setup must be call before refresh"));
            }
        }
    }

}
