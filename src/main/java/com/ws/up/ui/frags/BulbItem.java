/*
 * Holds the state of one row in the bulb list: the wrapped GroupCtrlItem plus selected, expanded
 * and status values.
 */
package com.ws.up.ui.frags;

import com.ws.up.dishi.R;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.utils.Util;

public final class BulbItem {
	
	/**
	 * Indexed 0 off, 1 reachable, 2 on; selection display uses only indices 0 and 2.
	 */
	public static final int[] ICON_IDS = { R.drawable.bulb_off, R.drawable.bulb_reachable, R.drawable.bulb_on };
	/**
	 * statusIndex picks the dot colour here; reloadBulbs sets 1 or 2, otherwise 0 stays.
	 */
	public static final Util.UIColor[] STATUS_COLORS = {
			new Util.UIColor(0.0, 0.0, 0.62),
			new Util.UIColor(0.15555555555555556, 1.0, 1.0),
			new Util.UIColor(0.55, 0.98, 0.91),
	};
	public boolean expanded = false;
	public boolean selected = false;
	public int statusIndex = 0;
	public GroupCtrlItem item = null;
	
	public BulbItem(GroupCtrlItem item) {
		this.item = item;
	}
	
	public final void setSelected(boolean selection) {
		selected = selection;
	}
}
