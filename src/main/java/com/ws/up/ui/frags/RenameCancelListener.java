/*
 * Cancel button of the rename dialog, which closes the dialog and leaves the slave's name
 * unchanged.
 */
package com.ws.up.ui.frags;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
