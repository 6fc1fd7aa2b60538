/*
 * Key-name constant for the last referrer; its value equals its own name.
 */
package com.colour.ewmobile.lib_ui.base;

public class BaseConfig {

    public static final String KEY_LAST_REFERRER = "KEY_LAST_REFERRER";
}
