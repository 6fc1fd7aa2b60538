/*
 * Shows a single non-touchable overlay, inflated from R.layout.bszc, at the top of the screen for
 * a given number of milliseconds and then removes it. A process-wide singleton keeps the window
 * manager, layout parameters, inflated view and the mIsAlreadyShow flag, so that at most one copy
 * is attached at a time. showAdClickView checks permission and duration, attaches the view, then
 * starts a CountDownTimer whose onFinish detaches it and clears the flag.
 */
package com.mopub.ads.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.colour.ewmobile.lib_ad.R;

/**
 * 控制指定广告展示浮窗
 *
 */
public class AdViewClickManager {

    private Context mContext;

    private WindowManager mWindowMgr;

    private boolean mIsAlreadyShow;

    private WindowManager.LayoutParams mAdClickViewParams;
    private LinearLayout mAdClickViewGroup;
    private static volatile AdViewClickManager sInstance;

    /**
     * Double-checked locking on a volatile field. The context from the first call is kept, and
     * contexts passed later are ignored.
     */
    public static AdViewClickManager getInstance(Context pContext) {
        if (sInstance == null) {
            synchronized (AdViewClickManager.class) {
                if (sInstance == null) {
                    sInstance = new AdViewClickManager(pContext);
                }
            }
        }
        return sInstance;
    }

    private AdViewClickManager(Context pContext) {
        mContext = pContext;
        mWindowMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The type, format and flags given here are all overwritten below; only the wrap-content
        // size and top gravity survive as set.
        mAdClickViewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);

        mAdClickViewParams.gravity = Gravity.TOP;

        // Later checks override earlier ones. API 18 and below and API 19 to 22 end with
        // TYPE_SYSTEM_ERROR, API 23 to 25 with TYPE_TOAST, and API 26 and up with
        // TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAdClickViewParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mAdClickViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mAdClickViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAdClickViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        mAdClickViewParams.format = PixelFormat.RGBA_8888;
        // Replaces the earlier flags entirely, so the window no longer lays out in screen or
        // fullscreen and lets touches pass through to what lies beneath.
        mAdClickViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        mAdClickViewParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mAdClickViewParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * * 显示广告点击浮窗
     *
     * @param pTime 浮窗显示时间
     */
    public void showAdClickView(long pTime) {

        // On API 23 and up, the method returns silently when overlay permission has not been
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
            return;
        }

        if (mIsAlreadyShow) {
            return; // 只显示一个
        }

        // A zero or negative duration is a no-op.
        if (pTime <= 0) {
            return;
        }

        try {
            // The view is inflated once and reused on later shows.
            if (mAdClickViewGroup == null) {
                mAdClickViewGroup = (LinearLayout) LayoutInflater.from(mContext).inflate(
                        R.layout.bszc, null);
            }

            mWindowMgr.addView(mAdClickViewGroup, mAdClickViewParams);

            // Set only after addView succeeds; if addView throws, nothing is attached, no timer
            // starts and the flag stays false.
            mIsAlreadyShow = true;

        } catch (Exception e) {
            return;
        }

        // Both CountDownTimer and addView rely on the calling thread's Looper, such as the main
        // thread. Ticks every 100 ms are ignored, so only the end matters: with pTime 3000 the
        // view is removed after about 3 seconds.
        new CountDownTimer(pTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Removal errors are swallowed, and the flag is cleared either way so a later call
                // can show the view again.
                try {
                    mWindowMgr.removeView(mAdClickViewGroup);
                } catch (Exception e) {
                    // ignore
                }

                mIsAlreadyShow = false;
            }
        }.start();
    }
}
