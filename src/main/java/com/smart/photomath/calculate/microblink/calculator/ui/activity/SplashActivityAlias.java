/*
 * Subclass of the splash screen that adds no behavior of its own.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

public class SplashActivityAlias extends SplashActivity {
}
