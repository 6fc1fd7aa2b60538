/*
 * Shows the promo layout with one close button. The dialog reaches the dismiss listener given to
 * the constructor however it closes, whether by that button or any other way.
 */
package com.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.smart.photomath.calculate.microblink.calculator.R;

/**
 * Promotion dialog; the listener, which may be null, hears when it closes.
 */
public class PromoDialog extends Dialog {

    public PromoDialog(Context context, DialogInterface.OnDismissListener listener) {
        super(context);
        setOnDismissListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promo);
        // The lookup works only after setContentView. The button only dismisses the dialog, so any
        // reaction is left to the dismiss listener.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
