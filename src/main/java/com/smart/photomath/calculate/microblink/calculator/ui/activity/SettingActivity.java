/*
 * A settings screen with two checkbox rows backed by PrefsUtils: NOTIFICATION_ENABLED, which
 * defaults to true, and ENABLE_RECOGNITION_UPDATE, which defaults to false. The recognition update
 * screen's enable button also writes the second flag. Each tap reads the stored flag, inverts it,
 * saves it and redraws its icon, and the notification row also posts a ToolbarSwitchEvent. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.base.base.BaseActivity;
import com.smart.photomath.calculate.microblink.calculator.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AsyncEvent;
import unnamed.PrefsUtils;
import unnamed.RemoteConfig;
import unnamed.ToolbarSwitchEvent;

public class SettingActivity extends BaseActivity
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        initToggles();
        setupRowClicks();

    }

    private void initToggles()
    {
        setToolbarTitle(R.string.setting);

        // RemoteConfig is initialised before the lookup that can make the toolbar row visible.
        RemoteConfig.init();
        if (RemoteConfig.getValue("", Boolean.class))
        {
            findViewById(R.id.layout_toolbar).setVisibility(View.VISIBLE);
        }
        // The icons use the same defaults as the click handlers, so what is shown matches what the
        // first tap inverts.
        findView(ImageView.class, R.id.iv_toolbar).setImageResource(PrefsUtils.getBoolean("NOTIFICATION_ENABLED", true) ? R.drawable.ic_check_box_on : R.drawable.ic_check_box_off);
        findView(ImageView.class, R.id.iv_recognition_update).setImageResource(PrefsUtils.getBoolean("ENABLE_RECOGNITION_UPDATE", false) ? R.drawable.ic_check_box_on : R.drawable.ic_check_box_off);
    }

    private void setupRowClicks()
    {
        findViewById(R.id.layout_recognition_update).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The default must stay false to match initToggles. Otherwise the first tap on a
                // never-set flag would store the same state the icon already shows.
                boolean enabled = !PrefsUtils.getBoolean("ENABLE_RECOGNITION_UPDATE", false);
                PrefsUtils.put("ENABLE_RECOGNITION_UPDATE", enabled);
                findView(ImageView.class, R.id.iv_recognition_update).setImageResource(enabled ? R.drawable.ic_check_box_on : R.drawable.ic_check_box_off);
            }
        });
        findViewById(R.id.layout_toolbar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean enabled = !PrefsUtils.getBoolean("NOTIFICATION_ENABLED", true);
                PrefsUtils.put("NOTIFICATION_ENABLED", enabled);
                findView(ImageView.class, R.id.iv_toolbar).setImageResource(enabled ? R.drawable.ic_check_box_on : R.drawable.ic_check_box_off);
                // Posted after the preference is saved, so a subscriber that reads
                // NOTIFICATION_ENABLED sees the new value.
                EventBus.getDefault().post(new ToolbarSwitchEvent());
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * This empty handler gives the class a subscriber method, which EventBus requires before
     * register in onCreate can succeed.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(AsyncEvent asyncEvent)
    {

    }

}
