package com.ws.up.ui.frags.scene;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.utils.DebugLog;
import com.ws.utils.TaskScheduler;

import java.util.ArrayList;

/**
 * Lists the day/night timers of connected devices. The list is built asynchronously after n(), and
 * the edits are written back in o().
 */
public class DayNightFragment extends Fragment
{
    private static final String TAG = DayNightFragment.class.getSimpleName();
    
    ListView listView;

    ArrayList< GroupCtrlItem > selectedItems = new ArrayList< GroupCtrlItem >(); 
    
    TimerListAdapter dayNightAdapter;
    
    
    @Override
    public final View a(LayoutInflater inflater, ViewGroup container)
    {
        final View root = inflater.inflate(R.layout.frag_day_night, null);

        listView = (ListView) root.findViewById(R.id.lv_daynight);

        return root;
    }
    
    
    @Override
    public final void n()
    {
        super.n();
        // Stopping, saving and then rebuilding the list happens in the background; listView only
        // gets dayNightAdapter once DayNightReloadTask runs.
        TaskScheduler.getInstance().submit(new DayNightSaveTask(this));
    }
    
    
    @Override
    public final void o()
    {
        super.o();
        
        DebugLog.logLine(TAG, "start saving some data");
        
        // Only logs each timer node and whether its device is known; it changes nothing.
        for (Long devid : CoreData.timerController.nodeMap.keySet()) {
            TimerNode node = CoreData.timerController.nodeMap.get(devid);
            UniId id = CoreData.getInstance().idManager.findDevice(node.devid);
            if (id == null) {
                DebugLog.logLine(TAG, "device not connected!");
            } else {
                DebugLog.logLine(TAG, "device connected!");
            }
            DebugLog.logLine(TAG, node.toString());
        }
        
        // Requires DayNightReloadTask to have run first, because it assigns dayNightAdapter.
        for (int i = 0; i < dayNightAdapter.getCount(); i += 1) {
            CountdownItem item = (CountdownItem)dayNightAdapter.getItem(i);
            GroupCtrlItem ci = CoreData.getDefaultGroup().findItem(item.deviceAddr);
            // Devices no longer in the default group are skipped.
            if (ci==null) continue;
            UniId id = ci.getSlave().getId();
            TimerNode dawnNode = CoreData.timerController.getOnNode(id);
            TimerNode duskNode = CoreData.timerController.getOffNode(id);

            String dawnStr = i + "," + dawnNode;
            String duskStr = i + "," + duskNode;

            // Edits are copied only into nodes that already exist; no node is created here. The
            // same isOn goes to both nodes.
            if (dawnNode != null) {
                dawnNode.time = item.dawnTime;
                dawnNode.last = item.onMode;
                dawnNode.isOn = item.isOn;
            }
            if (duskNode != null) {
                duskNode.time = item.duskTime;
                duskNode.last = item.offMode;
                duskNode.isOn = item.isOn;
            }
            
            String dawnMessage = "pause, on:"+dawnNode;
            String duskMessage = "pause, off:"+duskNode;
        }
    }
}
