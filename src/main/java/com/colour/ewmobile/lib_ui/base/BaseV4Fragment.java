/*
 * Subclasses supply a layout and two setup hooks. onCreateView inflates the layout and keeps its
 * root, then calls initView before initData, so initData can rely on views that initView prepared.
 * The find helpers all read that kept root.
 */
package com.colour.ewmobile.lib_ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that inflates getLayoutId(), then runs initView and initData on it.
 */
public abstract class BaseV4Fragment extends Fragment {

    protected Activity activity;
    protected Context context;
    /**
     * Null until onCreateView runs. findView, findViewAs and setOnClickListeners need it;
     * setTabSelected checks it first.
     */
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both are set at attach time, before onCreateView, so the hooks can already use them.
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initData(savedInstanceState);
        return rootView;
    }

    protected <T extends View> T findViewAs(Class<T> cls, int id) {
        return cls.cast(findView(id));
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Every id must exist in the layout. A missing one makes findView return null, and the call
     * then throws.
     */
    protected void setOnClickListeners(int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            findView(id).setOnClickListener(listener);
        }
    }

    /**
     * Marks the page's view selected while its tab is the current one.
     */
    public void setTabSelected(boolean selected) {
        if (rootView != null) {
            rootView.setSelected(selected);
        }
    }
}
