/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package com.mopub.ads.internal.base;

public interface IAdShower {

}
