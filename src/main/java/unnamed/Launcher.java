/*
 * Opens a URI string with an ACTION_VIEW intent started from the given activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Launcher {

    public static void launch(Activity activity, String target) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
    }
}
