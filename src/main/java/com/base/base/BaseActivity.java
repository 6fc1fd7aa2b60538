/*
 * Thin layer over AbstractBaseActivity for this app's screens: the typed lookup passes straight to
 * findView, and setToolbarTitle straight to setTitle.
 */
package com.base.base;

import android.view.View;

import com.colour.ewmobile.lib_ui.base.AbstractBaseActivity;

public class BaseActivity extends AbstractBaseActivity {

    protected <T extends View> T findViewOfType(Class<T> cls, int id) {
        return findView(cls, id);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }
}
