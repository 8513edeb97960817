/*
 * Toggles one bulb row's selection on tap, keeping the BulbItem, the row view's selected state and
 * the icon in step, then plays the default animation on the icon.
 */
package com.ws.up.ui.frags;

import android.view.View;
import android.widget.ImageView;

import com.ws.up.ui.config.AnimationUtil;

final class BulbItemClickListener implements View.OnClickListener {

	final BulbListAdapter adapter;
	private final BulbItem item;
	private final ImageView icon;

	/*package*/ BulbItemClickListener(BulbListAdapter adapter, BulbItem item, ImageView icon) {
		this.adapter = adapter;
		this.item = item;
		this.icon = icon;
	}

	@Override
	public final void onClick(View v) {
		boolean state = item.selected ? false : true;
		item.setSelected(state);
		v.setSelected(state);
		icon.setImageResource(BulbItem.ICON_IDS[state ? 2 : 0]);
		AnimationUtil.playDefault(icon).start();
	}

}
