package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.base.BaseActivity;
import com.smart.photomath.calculate.microblink.calculator.R;

/**
 * Shows the submitted equations with their answer, or the failure text, and the hint when asked.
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
        if (getIntent().getBooleanExtra(EXTRA_IS_FAILED, false)) {
            result.setTextColor(getResources().getColor(R.color.color_FFAB4406));
        }
        findViewById(R.id.tv_hint).setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_HINT, false) ? View.VISIBLE : View.GONE);
    }
}
