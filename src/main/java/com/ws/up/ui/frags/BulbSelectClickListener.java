/*
 * Handles the four buttons of the bulb selection screen. connect_all marks every listed bulb
 * selected and disconnect_all empties the list; connect_selected and quit change no selection. The
 * default group is then rebuilt from the selected bulbs and started, bulbs that left it are
 * stopped 3000 ms later, and the activity finishes.
 */
package com.ws.up.ui.frags;

import android.view.View;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.group.Group;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.TaskScheduler;

final class BulbSelectClickListener implements View.OnClickListener {
	
	final BulbSelectFragment fragment;
	
	/*package*/ BulbSelectClickListener(BulbSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Every click, on any id, runs the commit below and finishes getActivity().
		AnimationUtil.playDefault(v).start();
		switch(v.getId()) {
		case R.id.connect_all:
			for (Object obj : fragment.selectedItems) {
				BulbItem item = (BulbItem) obj;
				item.selected = true;
			}
			break;
		case R.id.disconnect_all:
			// With the list empty, the loop below adds nothing, so the default group ends empty
			// and all its former members are stopped.
			fragment.clearSelection();
			break;
		case R.id.connect_selected:
			break;
		case R.id.quit:
			break;
		default: break;
		}
		
		
		// Starts as a copy of the current default group; each bulb that stays selected is removed,
		// leaving only those to stop.
		Group toDisconnect = new Group();
		
		for (GroupCtrlItem item : CoreData.getDefaultGroup().getItems()) {
			toDisconnect.addItem(item);
		}
		CoreData.getDefaultGroup().clearAll();
		for (Object obj : fragment.selectedItems) {
			BulbItem item = (BulbItem) obj;
			if (item.selected) {
				CoreData.getDefaultGroup().addItem(item.item);
				toDisconnect.removeItem(item.item.getUniId());
			}
		}
		CoreData.getDefaultGroup().startDevices();
		// The stop runs after the activity has finished; the task holds this group, not the
		// fragment's list.
		TaskScheduler.getInstance().schedule(new DisconnectTask(fragment, toDisconnect), 3000);
		// The connecting toast is skipped for quit or when no bulb was kept.
		if (CoreData.getDefaultGroup().getItemCount() > 0 && v.getId() != R.id.quit) {
			AppUtil.showToast(R.string.connecting, false);
		}
		fragment.getActivity().finish();
	}
}
