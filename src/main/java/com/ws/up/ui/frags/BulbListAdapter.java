/*
 * Supplies ListView rows for the fragment's selectedItems list, which holds every listed BulbItem
 * whether selected or not. getView binds a new or recycled row to one BulbItem and looks up its
 * StandardSlave by UniId. When a slave exists it shows the expand, lock, delete, reset, access,
 * rename and locate controls and wires them to SlaveRowClickListener or SlaveActionClickListener;
 * otherwise it hides them. There is a single view type.
 */
package com.ws.up.ui.frags;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AppUtil;

import java.util.concurrent.atomic.AtomicBoolean;

final class BulbListAdapter extends BaseAdapter {

	final BulbSelectFragment fragment;

	/*package*/ BulbListAdapter(BulbSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		// Reads the fragment's list on each call, so replacing fragment.selectedItems and calling
		// notifyDataSetChanged is enough to show new data.
		return fragment.selectedItems.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.selectedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the bulb's UniId value, which the true hasStableIds relies on to match
		// rows across reloads.
		return ((BulbItem)fragment.selectedItems.get(position)).item.getUniId().getValue();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null entry returns convertView as given, which may itself be null.
		if (getItem(position) != null) {
			View v = convertView;
			if (v == null) {
				v = View.inflate(fragment.getActivity(), R.layout.adapter_bulb_select_lst_item, null);
			}
			final BulbItem bulb = (BulbItem) getItem(position);
			final GroupCtrlItem item = bulb.item;
			// Any device found for this id is cast to StandardSlave; a null result marks the row
			// as unconnected.
			final StandardSlave slave = (StandardSlave) CoreData.getInstance().idManager.findDeviceById(item.getUniId());
			final ImageView selectedView = (ImageView) v.findViewById(R.id.is_selected);
			final TextView statusDotView = (TextView) v.findViewById(R.id.status_dot);
			// A new listener is attached on every bind because a recycled row may still hold one
			// for a different bulb.
			v.setOnClickListener(new BulbItemClickListener(this, bulb, selectedView));

			selectedView.setImageResource(BulbItem.ICON_IDS[bulb.selected ? 2 : 0]);
			statusDotView.setTextColor(BulbItem.STATUS_COLORS[bulb.statusIndex].packedArgb());
			TextView nameView = (TextView) v.findViewById(R.id.name);
			TextView typeView = (TextView) v.findViewById(R.id.type);
			nameView.setText((slave != null) ? slave.getName() : "Unconnected light..");
			nameView.setTextColor(Color.DKGRAY);
			typeView.setText("");

			ImageView renameIcon = (ImageView) v.findViewById(R.id.rename);
			ImageView locateIcon = (ImageView) v.findViewById(R.id.locate);
			
			final ImageView expandedImage = (ImageView) v.findViewById(R.id.expand);
			final View expandedBoard = v.findViewById(R.id.expanded_board);
			// Reset to collapsed first so a recycled row does not keep another bulb's expansion;
			// the slave branch restores bulb.expanded.
			expandedBoard.setVisibility(View.GONE);
			expandedImage.setRotation(0);
			ImageView deleteIcon = (ImageView) v.findViewById(R.id.delete);
			ImageView resetIcon = (ImageView) v.findViewById(R.id.reset);
			ImageView accessIcon = (ImageView) v.findViewById(R.id.access_list);
			ImageView lockIcon = (ImageView) v.findViewById(R.id.lock);
			// Created per bind and shared only with this row's rename and locate listener.
			final AtomicBoolean locateState = new AtomicBoolean(false);
			if (slave != null) {
				// A recycled row may come from the branch below, so its controls are shown again.
				for (View control : new View[] { expandedImage, deleteIcon, resetIcon, accessIcon, lockIcon, renameIcon, locateIcon }) {
					control.setVisibility(View.VISIBLE);
				}
				expandedImage.setRotation(bulb.expanded ? 180.0F : 0.0F);
				expandedBoard.setVisibility(bulb.expanded ? View.VISIBLE : View.GONE);
				// Without permission the name gets a suffix and a reddish colour with alpha 157.
				if (!slave.commMachine.hasPermission()) {
					nameView.setText(slave.getName() + " (" + AppUtil.getString(R.string.no_permission) + ")");
					nameView.setTextColor(Color.HSVToColor(157, new float[]{ 0.02f, 0.95f, 0.90f }));
				}
				// Shows the slave's lock state as read at bind time.
				lockIcon.setImageResource((!slave.commMachine.isLocked()) ? R.drawable.icon_lock_off : R.drawable.icon_lock_on);
				// One row listener serves the board, expand arrow, delete, reset, access and lock
				// icons, and is given the views it may change.
				SlaveRowClickListener rowClickListener = 
						new SlaveRowClickListener(this, expandedBoard, bulb, expandedImage, slave, v, lockIcon);
				SlaveActionClickListener actionClickListener = 
						new SlaveActionClickListener(this, nameView, locateState, slave);
				expandedBoard.setOnClickListener(rowClickListener);
				expandedImage.setOnClickListener(rowClickListener);
				deleteIcon.setOnClickListener(rowClickListener);
				resetIcon.setOnClickListener(rowClickListener);
				accessIcon.setOnClickListener(rowClickListener);
				lockIcon.setOnClickListener(rowClickListener);
				
				renameIcon.setOnClickListener(actionClickListener);
				locateIcon.setOnClickListener(actionClickListener);
			}
			else {
				// No slave: the per-device controls become INVISIBLE, keeping their space, while
				// the board is GONE.
				expandedBoard.setVisibility(View.GONE);
				expandedImage.setVisibility(View.INVISIBLE);
				deleteIcon.setVisibility(View.INVISIBLE);
				resetIcon.setVisibility(View.INVISIBLE);
				accessIcon.setVisibility(View.INVISIBLE);
				lockIcon.setVisibility(View.INVISIBLE);
				renameIcon.setVisibility(View.INVISIBLE);
				locateIcon.setVisibility(View.INVISIBLE);
			}
			return v;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return (fragment.selectedItems.size() == 0);
	}

	@Override
	public boolean isEnabled(int position) {
		// True for every position, since getItemViewType always returns 0.
		return ((getItemViewType(position)) == 0);
	}
}
