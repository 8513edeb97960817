/*
 * Closes the dialog on any button press; SwitchChangeListener attaches it as the OK button of the
 * widget tip dialog.
 */
package com.ws.up.ui.frags.settings;

import android.content.DialogInterface;

/** 取消对话框监视器 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    DismissDialogListener(final SwitchChangeListener parent) {
        this.outer = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /** 关联的开关 */
    final SwitchChangeListener outer;
}
