/*
 * Main-screen page that only inflates its layout. initView and initData are left empty, so all its
 * content comes from the layout itself.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.colour.ewmobile.lib_ui.base.BaseV4Fragment;
import com.smart.photomath.calculate.microblink.calculator.R;

public class MainPhotographFragment extends BaseV4Fragment {

    @Override
    protected int getLayoutId() {
        // Read once, by BaseV4Fragment.onCreateView.
        return R.layout.fragment_photograph_page;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
