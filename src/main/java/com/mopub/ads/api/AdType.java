/*
 * String constants that name ad networks and formats. @StringDef lets lint check annotated String
 * values against the listed constants, and SOURCE retention keeps the annotation out of compiled
 * classes.
 */
package com.mopub.ads.api;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({AdType.NULL, AdType.AD_MOPUB, AdType.AD_ADMOB_BANNER, AdType.AD_ADMOB_BANNER_FIXED, AdType.AD_PN, AdType
        .AD_AS, AdType.AD_SMT, AdType.AD_BAIDU, AdType.AD_ADMOB_INTERSITIAL, AdType.AD_FACEBOOK_BANNER, AdType
        .AD_FACEBOOK_INTERSITIAL, AdType.AD_IA, AdType.AD_ADMOB, AdType.AD_ADMOB_FIXED, AdType.AD_FACEBOOK, AdType
        .AD_MF, AdType.AD_AOL, AdType.AD_ADMOB_REWARD, AdType.AD_FACEBOOK_REWARD})
@Retention(value = RetentionPolicy.SOURCE)
public @interface AdType {
    String NULL = "null";

    String AD_MOPUB = "mopub";

    String AD_ADMOB_BANNER = "admob_banner";

    String AD_ADMOB_BANNER_FIXED = "admob_banner_fixed";

    String AD_ADMOB_INTERSITIAL = "admob_int";

    String AD_FACEBOOK_BANNER = "facebook_banner";

    String AD_FACEBOOK_INTERSITIAL = "facebook_int";

    String AD_IA = "ia_banner";

    String AD_PN = "pn_banner";

    String AD_AS = "as_banner";

    String AD_SMT = "smt_banner";

    String AD_BAIDU = "baidu";

    // The adx constants, AD_DISABLE_FLAG and AD_MOPUB_NATIVE are not in the @StringDef list above,
    // so lint warns when one is used where an @AdType value is expected.
    String AD_ADX_BANNER = "adx_banner";
    String AD_ADX_INTERSITIAL = "adx_int";
    String AD_ADX = "adx";

    String AD_ADMOB = "admob";
    String AD_ADMOB_FIXED = "admob_fixed";

    String AD_MF = "mf_banner";
    String AD_AOL = "aol_banner";

    String AD_ADMOB_REWARD = "admob_reward";
    String AD_FACEBOOK_REWARD = "facebook_reward";

    String AD_FACEBOOK = "facebook";

    String AD_DISABLE_FLAG = "none";

    String AD_MOPUB_NATIVE = "MOPUB_NATIVE";

}
