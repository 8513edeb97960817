/*
 * Runs on the UI thread after a successful delete. It removes the item from the timer list adapter
 * by its curTime key and then redraws the list.
 */
package com.ws.up.ui.frags.scene;

final class DeleteRefreshTask implements Runnable {
    final DeleteResultCallback callback;

    DeleteRefreshTask(DeleteResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        TimerListAdapter.removeItemByTime(this.callback.callbackOwner.adapter, this.callback.callbackOwner.countdownItem.curTime);
        this.callback.callbackOwner.adapter.notifyDataSetChanged();
    }
}
