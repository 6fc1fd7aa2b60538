/*
 * Builds an Intent aimed at a component class, adding FLAG_ACTIVITY_NEW_TASK so that it can be
 * started from a context that is not an activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    /**
     * An intent that a receiver, a service or the application context can start.
     */
    public static Intent createIntent(Context context, Class<?> cls) {
        return new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
