/*
 * Builds an on-screen keypad that edits up to three equation rows and sends them to be solved.
 * Keys insert text at the cursor of whichever row last reported a focus change. The enter key adds
 * a row. The delete key removes one character, or removes an empty row that is not the first.
 * Solving reads every row, keeps the rows that are non-empty after normalizing, and solves them in
 * a ThreadUtils.runAsync task through EquationSolver. It then opens EquationResultActivity with
 * the raw rows, the result, a failure flag and a hint flag. The submitted flag gates openResult.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.colour.ewmobile.lib_ui.base.BaseV4Fragment;
import com.smart.photomath.calculate.microblink.calculator.R;
import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;
import com.smart.photomath.calculate.microblink.calculator.ui.activity.EquationResultActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

import unnamed.DimenUtils;
import unnamed.EquationSolver;
import unnamed.EquationSubmitEvent;
import unnamed.ResourceUtils;
import unnamed.SolveCallback;
import unnamed.StringUtils;
import unnamed.ThreadUtils;

public class MainEquationFragment extends BaseV4Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Set on every focus change of a row's EditText, whether gained or lost, and null until the
     * first change.
     */
    private EditText focusedEdit;
    /**
     * Holds the raw text of every row, empty ones included. Its toString becomes EXTRA_EQUATION;
     * for example, rows "2x=4" and "" give "[2x=4, ]". It is cleared once a result opens.
     */
    private ArrayList<String> equationTexts = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equation_page;
    }

    @Override
    protected void initView(View rootView) {
        // With this flag the window does not interact with the soft keyboard, so rows are edited
        // only through the keypad keys.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        resetEquationRows();
        bindButtons();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes every row and adds one fresh row, which takes focus.
     */
    public void resetEquationRows() {
        findViewAs(LinearLayout.class, R.id.layout_container).removeAllViews();
        addEquationRow();
    }

    private void bindButtons() {
        // Every id here is handled in onClick; iv_enter here is the one found from the fragment
        // root.
        int[] buttons = new int[]{
                R.id.btn_symbol_x,
                R.id.btn_symbol_y,
                R.id.btn_index, R.id.iv_enter,
                R.id.btn_bracket_left,
                R.id.btn_bracket_right,
                R.id.btn_fallback,
                R.id.btn_divide,
                R.id.btn_digit7,
                R.id.btn_digit8,
                R.id.btn_digit9,
                R.id.btn_digit6,
                R.id.btn_digit5,
                R.id.btn_digit4,
                R.id.btn_digit3,
                R.id.btn_digit2,
                R.id.btn_digit1,
                R.id.btn_multiply,
                R.id.btn_reduce,
                R.id.btn_plus,
                R.id.btn_digit0,
                R.id.btn_dot,
                R.id.btn_equal,
                R.id.btn_solve,
                R.id.btn_symbol_z};
        setOnClickListeners(buttons, this);
        // Shows iv_bracket only while there is more than one row, and asks each row to lay out
        // again after every layout change of the container.
        findViewAs(LinearLayout.class, R.id.layout_container)
                .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        findView(R.id.iv_bracket).setVisibility(((ViewGroup)v).getChildCount() > 1 ? View.VISIBLE : View.GONE);
                        LinearLayout container = findViewAs(LinearLayout.class, R.id.layout_container);
                        for (int i = 0; i < container.getChildCount(); i++) {
                            View child = container.getChildAt(i);
                            child.requestLayout();
                        }
                    }
                });
        // A long press on delete clears the focused row. Returning true consumes the press, so
        // onClick does not also delete a character. With no focused row, the exception is
        // swallowed.
        findView(R.id.btn_fallback)
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            focusedEdit.setText("");
                        } catch (Exception e) {
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bracket_left:
                // Each key inserts its string resource at the cursor through insertText.
                insertText(ResourceUtils.getString(R.string.science_bracket_left));
                break;
            case R.id.btn_bracket_right:
                insertText(ResourceUtils.getString(R.string.science_bracket_right));
                break;
            case R.id.btn_index:
                insertText(ResourceUtils.getString(R.string.science_power));
                break;
            case R.id.btn_digit1:
                insertText(ResourceUtils.getString(R.string.science_one));
                break;
            case R.id.btn_digit2:
                insertText(ResourceUtils.getString(R.string.science_two));
                break;
            case R.id.btn_digit3:
                insertText(ResourceUtils.getString(R.string.science_three));
                break;
            case R.id.btn_digit4:
                insertText(ResourceUtils.getString(R.string.science_four));
                break;
            case R.id.btn_digit5:
                insertText(ResourceUtils.getString(R.string.science_five));
                break;
            case R.id.btn_digit6:
                insertText(ResourceUtils.getString(R.string.science_six));
                break;
            case R.id.btn_digit7:
                insertText(ResourceUtils.getString(R.string.science_seven));
                break;
            case R.id.btn_digit8:
                insertText(ResourceUtils.getString(R.string.science_eight));
                break;
            case R.id.btn_digit9:
                insertText(ResourceUtils.getString(R.string.science_nine));
                break;
            case R.id.btn_digit0:
                insertText(ResourceUtils.getString(R.string.science_zero));
                break;
            case R.id.btn_dot:
                insertText(ResourceUtils.getString(R.string.science_decimal));
                break;
            case R.id.btn_plus:
                insertText(ResourceUtils.getString(R.string.science_add));
                break;
            case R.id.btn_reduce:
                insertText(ResourceUtils.getString(R.string.science_reduce));
                break;
            case R.id.btn_multiply:
                insertText(ResourceUtils.getString(R.string.science_multiply));
                break;
            case R.id.btn_divide:
                insertText(ResourceUtils.getString(R.string.science_divide));
                break;
            case R.id.btn_symbol_x:
                insertText(ResourceUtils.getString(R.string.input_symbol_x));
                break;
            case R.id.btn_symbol_y:
                insertText(ResourceUtils.getString(R.string.input_symbol_y));
                break;
            case R.id.btn_symbol_z:
                insertText(ResourceUtils.getString(R.string.input_symbol_z));
                break;
            case R.id.btn_equal:
                insertText(ResourceUtils.getString(R.string.science_equal));
                break;
            // Adds a row, the same as a row's own enter icon.
            case R.id.iv_enter:
                addEquationRow();
                break;
            case R.id.btn_fallback:
                // The selection start is the cursor; a value below 1 means the cursor is at the
                // start of the row.
                int end = focusedEdit.getSelectionStart();
                if (end < 1) {
                    try {
                        // Deleting in an empty row removes it and moves focus to the row above
                        if (focusedEdit.getText().length() == 0 && findViewAs(LinearLayout.class, R.id.layout_container).indexOfChild((View) focusedEdit.getParent()) != 0) {
                            hideEnterIcons();
                            LinearLayout linearLayout = findViewAs(LinearLayout.class, R.id.layout_container);
                            int index = linearLayout.indexOfChild((View)focusedEdit.getParent());
                            linearLayout.removeViewAt(index);
                            linearLayout.getChildAt(index - 1).findViewById(R.id.iv_enter).setVisibility(View.VISIBLE);
                            linearLayout.getChildAt(index - 1).findViewById(R.id.edt_equation).requestFocus();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Deletes the character before the cursor; for "123" with the cursor at 2,
                    // delete(1, 2) leaves "13".
                    focusedEdit.getText().delete(end - 1, end);
                }
                break;
            case R.id.btn_solve:
                // The submit event is posted before solving starts.
                EventBus.getDefault().post(new EquationSubmitEvent());
                solveEquations();
                break;
        }
        if (!edited) {
            edited = true;
        }
    }

    /**
     * Hides the enter icon in every row; callers then show it again on the last row.
     */
    private void hideEnterIcons() {
        LinearLayout linearLayout = findViewAs(LinearLayout.class, R.id.layout_container);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View container = linearLayout.getChildAt(i);
            container.findViewById(R.id.iv_enter).setVisibility(View.GONE);
        }
    }

    private void addEquationRow() {
        // New rows are added only while there are fewer than three.
        int size = findViewAs(LinearLayout.class, R.id.layout_container).getChildCount();
        if (size < 3) {
            hideEnterIcons();
            // The row is inflated with no parent; its layout params are set in addView as full
            // width and 60 dp high.
            View container = LayoutInflater.from(ApplicationEx.getAppContext())
                    .inflate(R.layout.layout_equation_edittext, null);
            findViewAs(LinearLayout.class, R.id.layout_container).
                    addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(60)));
            container.findViewById(R.id.iv_enter)
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEquationRow();
                }
            });
            // A second row shows its enter icon because the count is 2, while a third row hides it
            // because the count is 3, so no further row can be asked for.
            container.findViewById(R.id.iv_enter).setVisibility(findViewAs(LinearLayout.class, R.id.layout_container).getChildCount() == 3 ? View.GONE : View.VISIBLE);
            // The focus listener is attached before requestFocus so the new row becomes
            // focusedEdit.
            container.findViewById(R.id.edt_equation).setOnFocusChangeListener(this);
            container.findViewById(R.id.edt_equation).requestFocus();
        }
    }

    private void solveEquations() {
        // Lets openResult run; the flag stays true once set.
        submitted = true;
        final long startTime = System.currentTimeMillis();
        equationTexts.clear();
        final ArrayList<String> validTexts = new ArrayList<>();
        LinearLayout linearLayout = findViewAs(LinearLayout.class, R.id.layout_container);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View container = linearLayout.getChildAt(i);
            EditText editText = container.findViewById(R.id.edt_equation);
            String editTextValue = editText.getText().toString();
            equationTexts.add(editTextValue);
            // Rows that normalize to empty are dropped from validTexts but stay in equationTexts.
            String normalized = EquationSolver.getInstance().normalize(editTextValue);
            if (!StringUtils.isEmpty(normalized)) {
                validTexts.add(normalized);
            }
        }
        // When every row is empty, the failure result opens with an empty source and no hint, and
        // no progress is shown.
        if (validTexts.isEmpty()) {
            openBlankResult();
            return;
        }
        // The progress layout is hidden again in both solver callbacks.
        findView(R.id.layout_progress).setVisibility(View.VISIBLE);
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // solveAll's LinkedHashMap keeps insertion order and is passed on to solve.
                LinkedHashMap<String, String> solved = EquationSolver.getInstance().solveAll(validTexts);
                EquationSolver.getInstance().solve(solved, new SolveCallback() {
                    @Override
                    public void onSuccess(final Object...results) {
                        // Results are handled through ThreadUtils.runDelayed with no delay.
                        ThreadUtils.runDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                findView(R.id.layout_progress).setVisibility(View.GONE);
                                boolean isHint = true;
                                // results[0] is the result text; the optional results[1] is the
                                // hint flag, which defaults to true.
                                if (results.length > 1) {
                                    isHint = (boolean) results[1];
                                }
                                openResult(equationTexts.toString(), (String) results[0], false, isHint);
                                equationTexts.clear();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object error) {
                        long elapsedTime = System.currentTimeMillis() - startTime;
                        long failureDelay = 2000;
                        // A failure reported in under 2000 ms waits a full 2000 ms more; for
                        // example, a failure at 500 ms opens at about 2500 ms. A failure at 2000
                        // ms or later opens at once.
                        ThreadUtils.runDelayed(elapsedTime >= failureDelay ? 0 : failureDelay, new Runnable() {
                            @Override
                            public void run() {
                                findView(R.id.layout_progress).setVisibility(View.GONE);
                                // A failure opens with the failure text and with isFailed and
                                // isHint both true.
                                openResult(equationTexts.toString(), ResourceUtils.getString(R.string.photo_identity_failed), true, true);
                                equationTexts.clear();
                            }
                        });
                    }
                });
            }
        });
    }

    private void openBlankResult() {
        openResult("", ResourceUtils.getString(R.string.photo_identity_failed), true, false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Records the row and sets that row's enter icon background by whether the row now has
        // focus.
        if (v instanceof EditText) {
            focusedEdit = (EditText) v;
            ((View)focusedEdit.getParent()).findViewById(R.id.iv_enter)
                    .setBackground(ResourceUtils.getDrawable(hasFocus ? R.drawable.edittext_ff009688 : R.drawable.edittext_42000000));
        }
    }

    /**
     * With no focused row yet, the exception is swallowed and the key is ignored.
     */
    private void insertText(String text) {
        try {
            int start = focusedEdit.getSelectionStart();
            focusedEdit.getText().insert(start, text);
        } catch (Exception e) {
        }
    }

    private void openResult(String source, String result, boolean isFailed, boolean isHint) {
        // Nothing opens until solveEquations has set submitted.
        if (!submitted) {
            return;
        }
        // The application context is used, so FLAG_ACTIVITY_NEW_TASK is needed to start the
        // activity.
        Intent intent = new Intent(ApplicationEx.getAppContext(), EquationResultActivity.class);
        intent.putExtra(EquationResultActivity.EXTRA_EQUATION, source);
        intent.putExtra(EquationResultActivity.EXTRA_RESULT, result);
        intent.putExtra(EquationResultActivity.EXTRA_IS_FAILED, isFailed);
        intent.putExtra(EquationResultActivity.EXTRA_SHOW_HINT, isHint);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationEx.getAppContext().startActivity(intent);
        // Turns off the transition animation on the host activity when one is attached.
        if (null != this.context) {
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }

    private boolean edited = false;
    private boolean submitted = false;
}
