/*
 * Wraps one cached ad's data together with the placement it was loaded for and a maximum valid
 * time passed to the superclass. Equality and hashing follow the wrapped ad data when it is
 * present, so two containers holding the same ad object count as the same entry.
 */
package com.mopub.ads.internal.cache.base;

import com.mopub.ads.internal.base.AdDataContainer;

public class AdCacheContainer extends AdDataContainer {

    private String mPlacementId;

    public AdCacheContainer(Object adData, String type, String placementId, long maxValidTime) {
        super(adData, type);

        mPlacementId = placementId;
        setMaxValidTime(maxValidTime);

    }

    public String getPlacementId() {
        return mPlacementId;
    }

    /**
     * the record time serves as the cache id
     */
    public long getCachedId() {
        return getRecordTime();
    }

    @Override
    public int hashCode() {
        if (getAdData() != null) {
            return getAdData().hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Only a non-null ad data on this side switches to data comparison; otherwise the
        // superclass decides.
        if (obj instanceof AdCacheContainer && getAdData() != null) {
            return getAdData().equals(((AdCacheContainer) obj).getAdData());
        }

        return super.equals(obj);
    }
}
