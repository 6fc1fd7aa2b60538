/*
 * Int constants for an ad's state, which lint checks through @IntDef: zero means no state,
 * negatives mean failure or timeout, and positives run from loading through closed.
 */
package com.mopub.ads.api;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({AdStatus.NULL, AdStatus.FAILED, AdStatus.TIMEOUT, AdStatus.LOADING, AdStatus.LOADED, AdStatus
        .SHOWING, AdStatus.CLICKED, AdStatus.CLOSED})
@Retention(value = RetentionPolicy.SOURCE)
public @interface AdStatus {

    int NULL = 0;

    int FAILED = -1;

    int TIMEOUT = -2;

    int LOADING = 1;

    int LOADED = 2;

    int SHOWING = 3;

    int CLICKED = 4;

    int CLOSED = 5;

}
