/*
 * Bit flags for Facebook ad click zones. Each flag is a distinct power of two from 1 to 64, so
 * zones combine with bitwise OR and are tested with AND.
 */
package com.mopub.ads.api;

public class ServerConfig {

    public static final int AD_CLICK_ZONE_SMALL_ICON = 0x01;
    public static final int AD_CLICK_ZONE_TITLE = 0x01 << 1;
    public static final int AD_CLICK_ZONE_CONTENT = 0x01 << 2;
    public static final int AD_CLICK_ZONE_BIG_IMG = 0x01 << 3;
    public static final int AD_CLICK_ZONE_BUTTON = 0x01 << 4;

    public static final int AD_CLICK_ZONE_BACKGROUND = 0x01 << 5;

    public static final int AD_CLICKABLE_EXCEPT_BACKGROUND = 0x01 << 6;

}
