/*
 * Shows the dawn and dusk timers of connected devices in a list and copies the user's edits back
 * into the shared timer controller. onResume hands DayNightSaveTask to TaskScheduler. That task
 * pauses the timer controller, saves the database and then posts DayNightReloadTask to the UI
 * thread, which builds dayNightAdapter and selectedItems. onPause first logs every day/night
 * timer, then writes each row's times, modes and on flag into the matching on and off TimerNodes.
 */
package com.ws.up.ui.frags.scene;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.utils.DebugLog;
import com.ws.utils.TaskScheduler;

import java.util.ArrayList;

/**
 * Lists the day/night timers of connected devices. The list is built asynchronously after onResume(),
 * and the edits are written back in onPause().
 */
public class DayNightFragment extends Fragment
{
    private static final String TAG = DayNightFragment.class.getSimpleName();
    
    ListView listView;

    /**
     * Filled by DayNightReloadTask with the group items that received a row.
     */
    ArrayList< GroupCtrlItem > selectedItems = new ArrayList< GroupCtrlItem >(); 
    
    TimerListAdapter dayNightAdapter;
    
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without a parent, so its root layout parameters are not resolved
        // against the container.
        final View root = inflater.inflate(R.layout.frag_day_night, null);

        listView = (ListView) root.findViewById(R.id.lv_daynight);

        return root;
    }
    
    
    @Override
    public final void onResume()
    {
        super.onResume();
        TaskScheduler.getInstance().submit(new DayNightSaveTask(this));
    }
    
    
    @Override
    public final void onPause()
    {
        super.onPause();
        
        DebugLog.logLine(TAG, "start saving some data");
        
        // This loop only logs each timer and whether its device is found; it changes nothing.
        for (Long devid : CoreData.timerController.dnTimers.keySet()) {
            TimerNode node = CoreData.timerController.dnTimers.get(devid);
            BaseDevice device = CoreData.getInstance().idManager.findDeviceById(node.devid);
            if (device == null) {
                DebugLog.logLine(TAG, "device not connected!");
            } else {
                DebugLog.logLine(TAG, "device connected!");
            }
            DebugLog.logLine(TAG, node.toString());
        }
        
        // Nothing to copy until DayNightReloadTask has assigned dayNightAdapter.
        for (int i = 0; dayNightAdapter != null && i < dayNightAdapter.getCount(); i += 1) {
            CountdownItem item = dayNightAdapter.getItem(i);
            // Rows are matched back to group items by the address string stored in deviceAddr, and
            // rows whose item is no longer found are skipped.
            GroupCtrlItem ci = CoreData.getDefaultGroup().findItemByName(item.deviceAddr);
            if (ci==null) continue;
            UniId id = ci.getSlave().getId();
            TimerNode dawnNode = CoreData.timerController.findOnTimer(id);
            TimerNode duskNode = CoreData.timerController.findOffTimer(id);

            // Either timer may be missing, so only the timers present are updated, and both
            // receive the same isOn value.
            if (dawnNode != null) {
                dawnNode.countdownSeconds = item.dawnTime;
                dawnNode.last = item.onMode;
                dawnNode.isOn = item.isOn;
            }
            if (duskNode != null) {
                duskNode.countdownSeconds = item.duskTime;
                duskNode.last = item.offMode;
                duskNode.isOn = item.isOn;
            }
            
        }
    }
}
