/*
 * Declares a static show entry point shaped like the other showers', taking a context, container,
 * ad data, a data callback and a non-null element-id callback.
 */
package com.mopub.ads.internal.general.shower;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.mopub.ads.api.general.IAdResElementIdCallBack;
import com.mopub.ads.api.general.IDataCallback;
import com.mopub.ads.internal.base.AdDataContainer;

public class MopubShower {
    public static void show(Context context, ViewGroup container, final AdDataContainer adData, IDataCallback dataCallback, @NonNull IAdResElementIdCallBack elementCallback) {

    }
}
