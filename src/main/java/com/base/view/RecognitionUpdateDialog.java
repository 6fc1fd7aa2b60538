/*
 * Reports confirm and every dismissal to one Listener. The dismiss hook is installed in onCreate,
 * so any close, whether by the confirm button or by back, ends in onDismiss.
 */
package com.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.smart.photomath.calculate.microblink.calculator.R;

/**
 * Guide that offers to turn on the recognition update.
 */
public class RecognitionUpdateDialog extends Dialog {

    public interface Listener {
        void onDismiss();

        void onConfirm();
    }

    /**
     * Must be non-null, because both handlers call it without a check.
     */
    private Listener listener;

    public RecognitionUpdateDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recognition_update);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order on confirm: onConfirm runs first, then dismiss fires the hook set above,
                // so the listener hears onConfirm followed by onDismiss.
                listener.onConfirm();
                dismiss();
            }
        });
    }
}
