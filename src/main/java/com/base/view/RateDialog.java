/*
 * Both buttons follow one pattern: close the dialog first, then call the matching Listener method.
 * The listener therefore always acts after the dialog is gone.
 */
package com.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.smart.photomath.calculate.microblink.calculator.R;

/**
 * Asks for a rating: "rate" and "later" each close the dialog and tell the listener.
 */
public class RateDialog extends Dialog {

    public interface Listener {
        void onLater();

        void onRate();
    }

    /**
     * Must be non-null, because both click handlers call it without a check.
     */
    private Listener listener;

    public RateDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with back calls neither method; only the two buttons report to the
                // listener.
                dismiss();
                listener.onLater();
            }
        });
        findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRate();
            }
        });
    }
}
