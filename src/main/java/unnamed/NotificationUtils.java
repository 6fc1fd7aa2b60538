/*
 * Helpers that close the system status panel by broadcast and open links from the application
 * context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;

public class NotificationUtils {

    public static void collapseStatusBar(Context context) {
        // ACTION_CLOSE_SYSTEM_DIALOGS asks the system to close the notification shade and other
        // system dialogs.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Opens the link in a browser.
     */
    public static void handleLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The application context is not an activity, so starting the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        ApplicationEx.getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
