/*
 * A foreground service that shows an ongoing toolbar notification. The notification's buttons send
 * ButtonClick broadcasts, which the service routes to a NotificationActionReceiver it registers
 * itself. On creation it shows the notification and schedules a periodic job that reposts it on
 * the main thread. EventBus events show or hide the notification and start or stop the refresh,
 * based on the NOTIFICATION_ENABLED preference and a remote-config flag. On destroy it
 * unregisters, cancels the refresh and restarts itself if both settings allow it.
 */
package com.base.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.base.broadcast.NotificationActionReceiver;
import com.smart.photomath.calculate.microblink.calculator.R;
import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;
import com.smart.photomath.calculate.microblink.calculator.ui.activity.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AsyncEvent;
import unnamed.DimenUtils;
import unnamed.IntentUtils;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import unnamed.RemoteConfig;
import unnamed.StartRefreshEvent;
import unnamed.StopRefreshEvent;
import unnamed.ThreadUtils;
import unnamed.ToolbarSwitchEvent;

public class grolarce extends Service {

    private Context context;
    /**
     * Set while a repost is queued on the main thread, so overlapping periodic runs skip instead
     * of stacking posts. getAndSet checks and sets it in one step.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Created on the first schedule and reused afterwards, so cancelRefresh hands ThreadUtils the
     * same object that was scheduled.
     */
    private Runnable refreshTask;
    private NotificationActionReceiver actionReceiver = new NotificationActionReceiver();
    public grolarce() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = ApplicationEx.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.smart.photomath.calculate.microblink.calculator.notification.ButtonClick");
        // Registered at runtime because the button broadcasts carry only an action and no
        // component. This receiver gets them only while the service lives.
        registerReceiver(actionReceiver,intentFilter);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The service enters the foreground in onCreate, which satisfies a start made through
        // startForegroundService.
        showNotification(true);
        scheduleRefresh();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * When enable is true, it builds the notification and calls startForeground with ID 1,
     * replacing the earlier notification with that ID. When false, it leaves the foreground and
     * removes the notification. Failures are swallowed, so the previous state stays.
     */
    private void showNotification(boolean enable) {
        try {
            if (enable) {
                Intent intent = IntentUtils.createIntent(this, MainActivity.class);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

                Notification notification;

                RemoteViews toolBarRemoteView = buildNotificationViews();

                // From Oreo on, a notification needs a channel. Creating it again with the same ID
                // on each refresh does not add a second channel.
                if (DimenUtils.isOreoOrLater()) {

                    String channelId = "cal_toolbar";
                    String channelName = context.getPackageName();
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                    NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    service.createNotificationChannel(mChannel);

                    Notification.Builder notificationBuilder = new Notification.Builder(context)
                            .setContent(toolBarRemoteView)
                            .setChannelId(channelId)
                            .setGroup("cal_toolbar")
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.ic_fx)
                            .setPriority(Notification.PRIORITY_MAX);
                    notification = notificationBuilder.getNotification();
                } else {
                    NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context);
                    notificationCompatBuilder.setContent(toolBarRemoteView)
                            .setWhen(System.currentTimeMillis())
                            .setGroup("cal_toolbar")
                            .setPriority(Notification.PRIORITY_MAX)
                            .setContentIntent(pendingIntent)
                            .setOngoing(true)
                            .setAutoCancel(false)
                            .setSmallIcon(R.drawable.ic_fx);
                    notification = notificationCompatBuilder.build();
                }

                // ongoing and not clearable by the user
                notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                startForeground(1, notification);

            } else {
                stopForeground(true);
            }
        } catch (Exception e) {
        }
    }

    private RemoteViews buildNotificationViews() {
        RemoteViews toolbarView = new RemoteViews(getPackageName(), R.layout.layout_forground_toolbar);

        // Each button uses a request code from 1 to 4 equal to its ButtonId. Because all four
        // share one action, equal codes would make the PendingIntents match, and
        // FLAG_UPDATE_CURRENT would then overwrite the ButtonId extra.
        Intent buttonNormalIntent = new Intent("com.smart.photomath.calculate.microblink.calculator.notification.ButtonClick");
        buttonNormalIntent.putExtra("ButtonId", 1);
        PendingIntent buttonNormalPendingIntent=PendingIntent.
                getBroadcast(this,1,buttonNormalIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // ButtonId 1 opens the normal tab and is attached to the container view.
        toolbarView.setOnClickPendingIntent(R.id.layout_notification_container,buttonNormalPendingIntent);


        Intent buttonCalInent = new Intent("com.smart.photomath.calculate.microblink.calculator.notification.ButtonClick");
        buttonCalInent.putExtra("ButtonId", 2);
        PendingIntent buttonCalPendingIntent=PendingIntent.
                getBroadcast(this,2,buttonCalInent,PendingIntent.FLAG_UPDATE_CURRENT);
        toolbarView.setOnClickPendingIntent(R.id.iv_notfi_f,buttonCalPendingIntent);


        Intent buttonEquationIent = new Intent("com.smart.photomath.calculate.microblink.calculator.notification.ButtonClick");
        buttonEquationIent.putExtra("ButtonId", 3);
        PendingIntent buttonEquationPendingIntent=PendingIntent.
                getBroadcast(this,3,buttonEquationIent,PendingIntent.FLAG_UPDATE_CURRENT);
        toolbarView.setOnClickPendingIntent(R.id.iv_notfi_x,buttonEquationPendingIntent);


        Intent buttonCameraIent = new Intent("com.smart.photomath.calculate.microblink.calculator.notification.ButtonClick");
        buttonCameraIent.putExtra("ButtonId", 4);
        PendingIntent buttonCameraPendingIntent=PendingIntent.
                getBroadcast(this,4,buttonCameraIent,PendingIntent.FLAG_UPDATE_CURRENT);
        toolbarView.setOnClickPendingIntent(R.id.iv_notfi_ca,buttonCameraPendingIntent);




        return toolbarView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Cleanup happens before the restart below, so the old instance stops its refresh and
        // leaves no registrations behind.
        if (actionReceiver!=null)
            unregisterReceiver(actionReceiver);
        cancelRefresh();
        try {
            // These are the same two conditions ServiceKeeper checks before starting key 2.
            if (PrefsUtils.getBoolean("NOTIFICATION_ENABLED", true)) {

                if (RemoteConfig.getInstance().getValue("", Boolean.class)) {
                    if (DimenUtils.isOreoOrLater()) {
                        startForegroundService(new Intent(this, grolarce.class));
                    } else {
                        startService(new Intent(this, grolarce.class));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.log(e);

        }
    }

    @Subscribe
    public void onEventAsync(ToolbarSwitchEvent event) {
        // When either setting is false, the notification is hidden and the refresh stops. When
        // both are true, the notification is reposted and the refresh is scheduled.
        boolean enable = PrefsUtils.getBoolean("NOTIFICATION_ENABLED", true) && RemoteConfig.getInstance().getValue("", Boolean.class);
        showNotification(enable);
        if (enable) {
            scheduleRefresh();
        } else {
            cancelRefresh();
        }
    }

    @Subscribe
    public void onEventAsync(AsyncEvent event) {
        // This is the same logic as the ToolbarSwitchEvent handler, triggered by AsyncEvent.
        boolean enable = (PrefsUtils.getBoolean("NOTIFICATION_ENABLED", true)) && RemoteConfig.getInstance().getValue("", Boolean.class);
        showNotification(enable);
        if (enable) {
            scheduleRefresh();
        } else {
            cancelRefresh();
        }
    }

    @Subscribe
    public void onEventMainThread(StopRefreshEvent event) {
        cancelRefresh();
    }

    @Subscribe
    public void onEventMainThread(StartRefreshEvent event) {
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        try {
            // Only the preference is checked here, not the remote-config flag.
            if (PrefsUtils.getBoolean("NOTIFICATION_ENABLED", true)) {

                if (refreshTask == null) {
                    synchronized (grolarce.class) {
                        refreshTask = new Runnable() {
                            @Override
                            public void run() {
                                if (refreshing.getAndSet(true)) return;
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNotification(true);
                                        refreshing.set(false);
                                    }
                                });
                            }
                        };
                    }
                }
                // The first run comes after 2,000 ms, then it repeats every 30 * 60 * 1000 =
                // 1,800,000 ms, which is 30 minutes.
                ThreadUtils.schedulePeriodic(2 * 1000l, 30 * 60 * 1000l, refreshTask);
            }
        } catch (Exception e) {
        }
    }

    private void cancelRefresh() {
        ThreadUtils.cancel(refreshTask);
    }

}
