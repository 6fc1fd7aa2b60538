/*
 * A started, unbound service. On creation it opens RecognitionUpdateActivity when that update is
 * enabled and has not run today, then subscribes to EventBus. On destruction it asks the system to
 * start it again, then unsubscribes.
 */
package com.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.smart.photomath.calculate.microblink.calculator.ui.activity.RecognitionUpdateActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.DateUtils;
import unnamed.IntentUtils;
import unnamed.PrefsUtils;
import unnamed.StopRefreshEvent;

public class KeepAliveService extends Service {

    public KeepAliveService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // restart itself when destroyed
        try {
            // Starting a new instance from onDestroy is what keeps the service running. A failed
            // start is ignored.
            startService(new Intent(this, KeepAliveService.class));
        } catch (Exception e) {
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void initialize() {
        // prepareState runs first. releaseState has an empty body.
        prepareState();
        releaseState();
    }

    private void releaseState() {

    }

    private void prepareState() {
        // The recognition update runs once a day while it is enabled.
        if (PrefsUtils.getBoolean("ENABLE_RECOGNITION_UPDATE", false) && !DateUtils.isToday(PrefsUtils.getLong("LAST_RECOGNITION_UPDATE_TIME", 0L))) {
            startActivity(IntentUtils.createIntent(this, RecognitionUpdateActivity.class));
        }
    }

    @Subscribe
    public void onEventMainThread(StopRefreshEvent event) {
    }

}
