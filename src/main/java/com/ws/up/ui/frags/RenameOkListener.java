/*
 * Update button of the rename dialog: it measures the typed name in UTF-8 bytes and renames the
 * slave only when the name takes 1 to 15 bytes, otherwise showing a hint toast.
 */
package com.ws.up.ui.frags;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.ui.config.AppUtil;

import java.io.UnsupportedEncodingException;

final class RenameOkListener implements DialogInterface.OnClickListener {

        private final EditText input;
        private final StandardSlave slave;

        RenameOkListener(EditText input, StandardSlave slave) {
            this.input = input;
            this.slave = slave;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            int len = 0;
            try {
                // Bytes, not characters, are counted: five three-byte characters give 15 and pass,
                // while six give 18 and fail.
                len = input.getText().toString().getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                // If the encoding fails, len stays 0 and the name is rejected.
                CoreData.pushErrorReport(e);
            }
            if (len > 0 && len < 16) {
                dialog.dismiss();
                slave.setName(input.getText().toString());
            } else {
                AppUtil.showToast(R.string.modify_name_tip, false);
            }
        }
    }
