package com.daldavel.module.activeuser.useragree;

import android.app.Dialog;
import android.content.Context;

// a dialog over the agreement screen
public class AgreementDialog extends Dialog {
    public AgreementDialog(Context context) {
        super(context);
    }
}
