/*
 * All input arrives as intent extras. Missing booleans default to false, and missing strings leave
 * the text views empty. The waiting-ad check runs at the end of every onCreate, after the views
 * are bound.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.base.BaseActivity;
import com.smart.photomath.calculate.microblink.calculator.R;

import unnamed.AdPlacement;
import unnamed.InterstitialManager;
import unnamed.PrefsUtils;

/**
 * Shows the submitted equations with their answer, or the failure text, and the hint when asked:
 * a tap on the hint opens the recognition update, in its warning look after a failure. The
 * entry-result interstitial waiting for this screen is shown once, and counted.
 */
public class EquationResultActivity extends BaseActivity {

    public static final String EXTRA_EQUATION = "EXTRA_EQUATION";
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    public static final String EXTRA_IS_FAILED = "EXTRA_IS_FAILED";
    public static final String EXTRA_SHOW_HINT = "EXTRA_SHOW_HINT";
    public static final String EXTRA_HAS_ERROR = "EXTRA_HAS_ERROR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equation_result);
        findView(TextView.class, R.id.tv_equation).setText(getIntent().getStringExtra(EXTRA_EQUATION));
        TextView result = findView(TextView.class, R.id.tv_result);
        result.setText(getIntent().getStringExtra(EXTRA_RESULT));
        // Final so the hint's click handler can capture it. Without the extra it is false, and the
        // result keeps its default colour.
        final boolean failed = getIntent().getBooleanExtra(EXTRA_IS_FAILED, false);
        if (failed) {
            result.setTextColor(getResources().getColor(R.color.color_FFAB4406));
        }
        // The hint stays hidden unless the extra is true. The click handler is attached either
        // way, but a gone view gets no taps.
        findViewById(R.id.tv_hint).setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_HINT, false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same failure flag on under EXTRA_HAS_ERROR.
                startActivity(new Intent(EquationResultActivity.this, RecognitionUpdateInsideActivity.class).putExtra(EXTRA_HAS_ERROR, failed));
            }
        });
        // Checked on every onCreate, so a recreated screen shows and counts again if getWaitingAd
        // still returns an ad.
        InterstitialManager.InterstitialAd ad = InterstitialManager.getInstance().getWaitingAd(AdPlacement.ENTRY_RESULT);
        if (ad != null) {
            ad.show(false);
            // Read, increment and write on one preference key, starting from 0: the first showing
            // stores 1, the next 2. The count is raised right after show(false) returns.
            PrefsUtils.put("SHOW_ENTRY_RESULT_INT_COUNT", PrefsUtils.getInt("SHOW_ENTRY_RESULT_INT_COUNT", 0) + 1);
        }
    }
}
