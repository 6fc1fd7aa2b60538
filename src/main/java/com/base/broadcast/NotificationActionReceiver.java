/*
 * Handles clicks on the notification toolbar buttons, which are told apart by the ButtonId extra.
 * IDs 1 to 4 collapse the status bar, post a tab switch over EventBus when MainActivity is active,
 * and also launch MainActivity with that tab in an extra. ID 5 opens a link or MainActivity, but
 * only while AppStatus reports not ready. Other IDs and actions do nothing.
 */
package com.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;
import com.smart.photomath.calculate.microblink.calculator.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppStatus;
import unnamed.IntentUtils;
import unnamed.NotificationUtils;
import unnamed.StringUtils;
import unnamed.SelectTabEvent;

public class NotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored. A missing ButtonId defaults to 0, which falls through to
        // the default branch.
        if (action.equals("com.smart.photomath.calculate.microblink.calculator.notification.ButtonClick")) {
            int buttonId = intent.getIntExtra("ButtonId", 0);
            switch (buttonId) {
                case 1:

                    NotificationUtils.collapseStatusBar(context);
                    // The event switches a running MainActivity directly. The launch intent below
                    // carries the same tab, so the activity shows it whether it is started fresh
                    // or brought forward.
                    if (MainActivity.isActive)
                        EventBus.getDefault().post(new SelectTabEvent(MainActivity.tabNormal));
                    Intent normalIntent = IntentUtils.createIntent(context, MainActivity.class);
                    normalIntent.putExtra("NOTIFICATION_SELECT_TAB", MainActivity.tabNormal);
                    context.startActivity(normalIntent);
                    break;
                case 2:

                    NotificationUtils.collapseStatusBar(context);
                    if (MainActivity.isActive)
                        EventBus.getDefault().post(new SelectTabEvent(MainActivity.tabCalculator));
                    Intent calculatorIntent = IntentUtils.createIntent(context, MainActivity.class);
                    calculatorIntent.putExtra("NOTIFICATION_SELECT_TAB", MainActivity.tabCalculator);
                    context.startActivity(calculatorIntent);

                    break;
                case 3:
                    NotificationUtils.collapseStatusBar(context);
                    if (MainActivity.isActive)
                        EventBus.getDefault().post(new SelectTabEvent(MainActivity.tabEquation));

                    Intent equationIntent = IntentUtils.createIntent(context, MainActivity.class);
                    equationIntent.putExtra("NOTIFICATION_SELECT_TAB", MainActivity.tabEquation);
                    context.startActivity(equationIntent);
                    break;

                case 4:
                    NotificationUtils.collapseStatusBar(context);
                    if (MainActivity.isActive)
                        EventBus.getDefault().post(new SelectTabEvent(MainActivity.tabCamera, 1000L));

                    Intent cameraIntent = IntentUtils.createIntent(context, MainActivity.class);
                    cameraIntent.putExtra("NOTIFICATION_SELECT_TAB", MainActivity.tabCamera);
                    cameraIntent.putExtra("NOTIFICATION_SELECT_TAB_DELAY", 500);
                    context.startActivity(cameraIntent);
                    break;

                case 5:
                    // When AppStatus.isReady() is true, this button does nothing.
                    if (!AppStatus.isReady()) {
                        // A link is handled only when the open-link flag is true and the link is
                        // non-empty. Otherwise MainActivity starts from the application context,
                        // which is not an activity and so needs FLAG_ACTIVITY_NEW_TASK.
                        if (intent.getBooleanExtra(AppStatus.EXTRA_OPEN_LINK, false) &&
                                !StringUtils.isEmpty(intent.getStringExtra(AppStatus.EXTRA_LINK))) {
                            String link = intent.getStringExtra(AppStatus.EXTRA_LINK);
                            NotificationUtils.handleLink(link);
                        } else {
                            Intent mainIntent = new Intent(ApplicationEx.getInstance(), MainActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ApplicationEx.getInstance().startActivity(mainIntent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
