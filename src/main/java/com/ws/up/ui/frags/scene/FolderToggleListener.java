/*
 * Flips a countdown row between folded and unfolded on click. It copies the new flag into the
 * matching timer node's showDetails and redraws the list.
 */
package com.ws.up.ui.frags.scene;

import android.view.View;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;

final class FolderToggleListener implements View.OnClickListener {
    final TimerListAdapter owner;
    TimerListAdapter adapter;
    private CountdownItem item;

    public FolderToggleListener(TimerListAdapter owner, TimerListAdapter timerListAdapter, CountdownItem item) {
        this.owner = owner;
        this.item = item;
        this.adapter = timerListAdapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.dumpData("OnFolderChangedListener");
        this.item.isFolded = !this.item.isFolded;
        // Timers are keyed by curTime. If no node exists, only the item's flag changes.
        TimerNode node = CoreData.timerController.timers.get(this.item.curTime);
        if (node != null) {
            node.showDetails = this.item.isFolded;
        }
        adapter.notifyDataSetChanged();
    }
}
