/*
 * Keeps the running Application in a static field, records when it started, and launches the
 * services at startup.
 */
package com.smart.photomath.calculate.microblink.calculator.base;

import android.app.Application;
import android.content.Context;

import com.base.service.ServiceKeeper;

/**
 * The application. Its start also starts the services that nothing else starts.
 */
public class ApplicationEx extends Application {

    /**
     * Null until onCreate runs; both static getters return it without a check.
     */
    private static ApplicationEx sInstance;
    private long startTime;

    public static Context getAppContext() {
        return sInstance;
    }

    public static ApplicationEx getInstance() {
        return sInstance;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        startTime = System.currentTimeMillis();
        // Runs after sInstance is set, so services started here can already call getAppContext.
        ServiceKeeper.startAllServices(this);
    }
}
