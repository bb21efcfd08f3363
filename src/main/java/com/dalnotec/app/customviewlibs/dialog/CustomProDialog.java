/*
 * ProgressDialog that the back key cannot cancel, because its constructor calls
 * setCancelable(false).
 */
package com.dalnotec.app.customviewlibs.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框
 */
public class CustomProDialog extends ProgressDialog {

    public CustomProDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
