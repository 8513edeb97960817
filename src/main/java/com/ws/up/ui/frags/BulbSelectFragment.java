/*
 * Screen for choosing which discovered bulbs to connect. ReloadTask fills targetGroup (group 1)
 * with one item per known connection, and reloadBulbs turns those items into BulbItems with a
 * status colour. It carries selection and expansion over by UniId and hands the new list to the UI
 * thread. onStart seeds the list from sourceGroup (group 0) with every item selected, onResume
 * starts the refresh, reload and scan tasks and the device listener, and BulbSelectClickListener
 * commits the choice.
 */
package com.ws.up.ui.frags;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.frame.devices.DeviceListener;
import com.ws.up.frame.group.Group;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.utils.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * The main fragment of Slaves management.
 */
public class BulbSelectFragment extends BaseFragment {

	/*package*/ static final String TAG = BulbSelectFragment.class.getSimpleName();
	
	//UI components
	private TextView connectAllView;
	private TextView disconnectAllView;
	private TextView connectSelectedView;
	private TextView quitView;
	/*package*/ ListView bulbList;
	
	private View.OnClickListener clickHandler = new BulbSelectClickListener(this);
	/*package*/ int[] counts = new int[10];
	private final Runnable reloadTask = new ReloadScheduler(this);
	private final Runnable scanTask = new ScanIntervalTask(this);
	private DeviceListener deviceListener = new BulbDeviceListener(this);
	/*package*/ List selectedItems;
	/*package*/ BaseAdapter listAdapter;
	/*package*/ Group targetGroup;
	/*package*/ Group sourceGroup;
	
	/**
	 * Groups 1 and 0 are looked up once here, so the fragment keeps the same Group objects for its
	 * lifetime.
	 */
	public BulbSelectFragment() {
		selectedItems = new ArrayList<BulbItem>();
		listAdapter = new BulbListAdapter(this);
		targetGroup = CoreData.getInstance().groupManager.getGroup(1);
		sourceGroup = CoreData.getInstance().groupManager.getGroup(0);
	}
	
	/*package*/ final void reloadBulbs() {
		// A new list is built rather than editing selectedItems, so the list the adapter reads is
		// replaced only on the UI thread.
		List itemList = new ArrayList<BulbItem>();
		List<GroupCtrlItem> items = targetGroup.getItems();
		for (GroupCtrlItem item : items) {
			BulbItem bulb = new BulbItem(item);
			BaseDevice target = CoreData.getInstance().idManager.findDeviceById(item.getUniId());
			// A device with no known entry gets a null connection and takes the else branch.
			CommChannel conn = (target == null) ? null : CoreData.getInstance().connManager.getConnection(target.getCurrentAddr());
			if (conn != null) {
				// Connection state 4 shows as status 2 and state 8 as status 1; other states keep
				// status 0, and no connection gives status 1.
				switch (conn.getState()) {
				case 4:
					bulb.statusIndex = 2;
					break;
				case 8:
					bulb.statusIndex = 1;
					break;
				default: break;
				}
			}
			else {
				bulb.statusIndex = 1;
			}
			
			itemList.add(bulb);
		}
		// Copies selection and expansion from the current list by UniId value, so rows keep their
		// state across reloads; bulbs new to the list start unselected and collapsed.
		for (Object obj0 : selectedItems) {
			for (Object obj1 : itemList) {
				BulbItem item0 = (BulbItem) obj0;
				BulbItem item1 = (BulbItem) obj1;
				if (item0.item.getUniId().getValue() == item1.item.getUniId().getValue()) {
					item1.selected = item0.selected;
					item1.expanded = item0.expanded;
				}
			}
		}
		// UpdateListTask swaps the list in and notifies the adapter on the UI thread.
		getActivity().runOnUiThread(new UpdateListTask(this, itemList));
	}
	
	public final void clearSelection() {
		// Only empties the list; the adapter is not notified here.
		selectedItems.clear();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_bulb_select, null);
		
		connectAllView = (TextView) v.findViewById(R.id.connect_all);
		disconnectAllView = (TextView) v.findViewById(R.id.disconnect_all);
		connectSelectedView = (TextView) v.findViewById(R.id.connect_selected);
		quitView = (TextView) v.findViewById(R.id.quit);
		connectAllView.setOnClickListener(clickHandler);
		disconnectAllView.setOnClickListener(clickHandler);
		connectSelectedView.setOnClickListener(clickHandler);
		quitView.setOnClickListener(clickHandler);
		
		bulbList = (ListView) v.findViewById(R.id.bulb_list);
		bulbList.setAdapter(listAdapter);
		
		// Sets the host's keep-alive flag while this view exists.
		notifyHost(true);
		
		return v;
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Each onStart appends sourceGroup's items as selected; reloadBulbs then replaces the list
		// with targetGroup's items, taking over those selections by UniId.
		for (GroupCtrlItem item : sourceGroup.getItems()) {
			BulbItem bulb = new BulbItem(item);
			bulb.selected = true;
			selectedItems.add(bulb);
		}
		reloadBulbs();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// onPause() cancels both tasks and removes the listener, so these registrations must stay paired
		// with it.
		TaskScheduler.getInstance().schedule(new RefreshCommTask(this));
		// Reloading starts 650 ms and scanning 1000 ms after resume.
		TaskScheduler.getInstance().schedule(reloadTask,  650, 0);
		TaskScheduler.getInstance().schedule(scanTask, 1000, 0);
		CoreData.getInstance().idManager.eventQueue.addListener(deviceListener);
	}

	@Override
	public final void onPause() {
		// The listener is removed before the tasks are cancelled and before super.onPause.
		CoreData.getInstance().idManager.eventQueue.removeListener(deviceListener);
		TaskScheduler.getInstance().cancel(reloadTask);
		TaskScheduler.getInstance().cancel(scanTask);
		super.onPause();
	}
	
	@Override
	public final void onStop() {
		super.onStop();
	}
}
