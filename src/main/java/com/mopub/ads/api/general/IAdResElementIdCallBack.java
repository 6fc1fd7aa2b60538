/*
 * Supplies, for each ad type, the view resource IDs of an ad layout's call-to-action, content,
 * icon, root, media view and title.
 */
package com.mopub.ads.api.general;

import android.support.annotation.IdRes;

public interface IAdResElementIdCallBack {
    @IdRes
    int getCallToActionId(String adType);

    @IdRes
    int getContentId(String adType);

    @IdRes
    int getIconId(String adType);

    @IdRes
    int getRootId(String adType);

    @IdRes
    int getMediaViewId(String adType);

    @IdRes
    int getTitleId(String adType);
}
