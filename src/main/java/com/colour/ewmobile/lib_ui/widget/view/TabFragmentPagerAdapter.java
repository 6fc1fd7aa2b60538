/*
 * Serves a fixed list of pages to a pager. The page count is the list size, and each position
 * returns the same fragment instance held in the list.
 */
package com.colour.ewmobile.lib_ui.widget.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.colour.ewmobile.lib_ui.base.BaseV4Fragment;

import java.util.ArrayList;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseV4Fragment> fragments;

    public TabFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseV4Fragment> fragments) {
        super(fm);
        // Held by reference, not copied, so changes to the caller's list change what the pager
        // sees.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
