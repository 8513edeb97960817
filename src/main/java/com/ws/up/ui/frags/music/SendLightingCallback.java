/*
 * Result handler for a lighting send that shows a short toast: result 0 reads as success and any
 * other value as failure.
 */
package com.ws.up.ui.frags.music;

import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.up.ui.config.AppUtil;

final class SendLightingCallback extends ActResultCallback
{
    final SendLightingTask task;

    SendLightingCallback(SendLightingTask task)
    {
        this.task = task;
    }

    @Override
    public void onResult(int result)
    {
        AppUtil.showToast((result == 0) ? "Send succ!" : "Send failed!", false);
    }
}
