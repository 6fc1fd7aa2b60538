/*
 * Key-name constant for exit; its value equals its own name.
 */
package com.colour.ewmobile.lib_ui.base;

public class BaseConstants {

    public static final String KEY_EXIT = "KEY_EXIT";
}
