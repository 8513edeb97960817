/*
 * Rebuilds the day/night list on the UI thread, replacing the fragment's adapter and selected
 * items each time it runs. Only group items whose slave has a current address with a connection in
 * state 4 get a row. Each row starts folded and is filled from that slave's on and off timers.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AppUtil;

final class DayNightReloadTask implements Runnable
{
    final DayNightSaveTask saveTask; 
    
    DayNightReloadTask(DayNightSaveTask saveTask) { this.saveTask = saveTask; }
        
    @Override
    public void run()
    {
        saveTask.fragment.dayNightAdapter = new TimerListAdapter(saveTask.fragment.getActivity(), R.layout.timer_list_day_night, saveTask.fragment.getActivity().getLayoutInflater(), AddMode.ADD_DAYNIGHT);
        saveTask.fragment.selectedItems.clear();
        for (GroupCtrlItem ctrlItem : CoreData.getDefaultGroup().getItems()) {
            // Items without a slave or a current address are skipped before the connection lookup.
            if (ctrlItem.getSlave() == null || ctrlItem.getSlave().getCurrentAddr() == null) continue;
            CommChannel channel = CoreData.getInstance().connManager.getConnection(ctrlItem.getSlave().getCurrentAddr());
            if (channel != null && channel.getState() == 4) {
                saveTask.fragment.selectedItems.add(ctrlItem);
                CountdownItem item = new CountdownItem();
                item.deviceAddr = ctrlItem.getSlave().getCurrentAddr().toString();
                item.deviceName = ctrlItem.getSlave().getName();
                item.isFolded = true;
                item.type = 2;
                TimerNode dawnNode = CoreData.timerController.findOnTimer(ctrlItem.getSlave().getId());
                TimerNode duskNode = CoreData.timerController.findOffTimer(ctrlItem.getSlave().getId());
                // A row is on only when both timers exist and both are on; a missing timer leaves
                // its time and mode fields at CountdownItem's defaults.
                if (dawnNode != null && duskNode != null && dawnNode.isOn && duskNode.isOn) item.isOn = true;
                if (dawnNode != null) {
                    item.dawnTime = dawnNode.countdownSeconds;
                    item.onMode = dawnNode.last;
                }
                if (duskNode != null) {
                    item.duskTime = duskNode.countdownSeconds;
                    item.offMode = duskNode.last;
                }
                saveTask.fragment.dayNightAdapter.add(item);
            }
        }
        // The rows appear only once the adapter is set here, after all of them are added. From
        // this point onPause finds dayNightAdapter non-null.
        saveTask.fragment.listView.setAdapter(saveTask.fragment.dayNightAdapter);
        // An empty selection means no connected device was found, so a toast reports it.
        if (saveTask.fragment.selectedItems.isEmpty()) AppUtil.showToast(R.string.alert_no_device_connected, false);
    }
}
