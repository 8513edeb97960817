/*
 * Turns the error code of one LE send into a short toast: zero counts as success, and every other
 * code counts as failure.
 */
package com.ws.up.ui.frags.settings;

import com.ws.up.base.comm.CommListener;
import com.ws.up.ui.config.AppUtil;

/**
 * 发送回调
 *
 * @see CommListener
 */
final class SendResultCallback extends CommListener {

    SendResultCallback(final LeMessageTask messageTask) {
        this.outer = messageTask;
    }

    @Override
    public final void onResult(int errCode) {
        if (errCode == 0) {
            AppUtil.showToast("Send succ!", false);
        }
        else {
            AppUtil.showToast("Send failed!", false);
        }
    }

    /** 所属任务 */
    final LeMessageTask outer;
}
