/*
 * Handles the result of a timer delete request and shows a success or failure toast. On success it
 * posts list cleanup with runOnUiThread, so the adapter is only changed on the UI thread.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.DeleteResultListener;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.ui.config.AppUtil;

final class DeleteResultCallback implements DeleteResultListener {
    final DeleteClickListener callbackOwner;

    DeleteResultCallback(DeleteClickListener owner) {
        this.callbackOwner = owner;
    }

    @Override
    public final void onDeleteResult(int errorCode, TimerController.TimerNode node) {
        // Codes 0 and 7 both count as success. Any other code shows the failure toast and leaves
        // the list unchanged.
        if (errorCode == 0 || errorCode == 7) {
            AppUtil.showToast(R.string.alert_delete_success, false);
            CoreData.activity.runOnUiThread(new DeleteRefreshTask(this));
        } else {
            AppUtil.showToast(R.string.alert_delete_failed, false);
        }
    }
}
