/*
 * Base of the app's fragment-hosting screens, adding a typed view lookup and an exit hook.
 */
package com.colour.ewmobile.lib_ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class AbstractBaseActivity extends FragmentActivity {

    protected <T extends View> T findView(Class<T> cls, int id) {
        // Class.cast throws ClassCastException when the view has the wrong type; an id that is not
        // found gives null, which the cast passes through.
        return cls.cast(findViewById(id));
    }

    /**
     * Leaves the app from this screen; delay is for subclasses that wait before leaving.
     */
    protected void exitApp(boolean delay) {
        finish();
    }
}
