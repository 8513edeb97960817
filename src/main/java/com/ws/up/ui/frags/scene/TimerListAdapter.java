/*
 * Backs a list of CountdownItem rows in one of two layouts chosen by AddMode. Day/night rows show
 * an on/off switch and dawn and dusk times; normal rows fold open to show timer details. getView
 * binds each item to its row and stores the row in item.onView. It gives every control a fresh
 * listener that holds the adapter and the item, and it clears switch callbacks first so a recycled
 * row never reports to its previous item. Static helpers search items by curTime, color the
 * weekday labels from repeatMask and show a not-connected toast.
 */
package com.ws.up.ui.frags.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.up.ui.view.SwitchListener;
import com.ws.utils.DebugLog;

/**
 * Rows are inflated with a null parent, which this annotation suppresses the warning for.
 */
@SuppressLint("InflateParams")
public final class TimerListAdapter extends ArrayAdapter<CountdownItem> implements OnItemClickListener
{
	public CountdownItem selectedItem;

	private LayoutInflater inflater;

	/**
	 * Selects the row layout in getView. A value other than the two handled modes yields a null
	 * row.
	 */
	private AddMode mode;

	/**
	 * The resource id only goes to ArrayAdapter; getView builds every row from its own layouts.
	 */
	public TimerListAdapter(Context context, int textViewResourceId, LayoutInflater inflater, AddMode mode)
	{
		super(context, textViewResourceId);

		this.inflater = inflater;
		this.mode = mode;
	}

	// removes the first item whose time matches
	static void removeItemByTime(TimerListAdapter adapter, long time)
	{
		DebugLog.logLine("zxcv", "adapter trying to remove:" + time);

		// The match is removed after the loop ends, not while scanning, and only the first exact
		// curTime match is taken. With no match, nothing is removed.
		CountdownItem found = null;

		for (int i = 0; i < adapter.getCount(); i++)
		{
			CountdownItem cdItem = adapter.getItem(i);
			DebugLog.logLine("zxcv", "adapter contained an item:" + cdItem.curTime);

			if (cdItem.curTime == time)
			{
				found = cdItem;
				break;
			}
		}

		if (found != null)
			adapter.remove(found);
	}

	/**
	 * Expects exactly eight views, Monday to Sunday followed by the repeat label. Bit i of
	 * repeatMask colors view i red when set and black when clear. For example, mask 0x81 (bits 0
	 * and 7) turns Monday and the repeat label red. An array of any other length is left
	 * untouched.
	 */
	private static void updateWeekdayColors(TextView[] weekdayViews, CountdownItem item)
	{
		if (weekdayViews.length == 8)
		{
			for (int i = 0; i < 8; i++)
			{
				if ((item.repeatMask & (1<<i)) != 0)
					weekdayViews[i].setTextColor(Color.RED);
				else
					weekdayViews[i].setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * Reads CoreData.app, so that must already be set when this is called.
	 */
	public static void showNotConnectedToast(String devName)
	{
		Resources res = CoreData.app.getResources();
		// Builds the message as the device word, the name and the not-connected text, joined by
		// single spaces.
		String template = res.getString(R.string.device) + " " + devName + " " + res.getString(R.string.not_connected);
    	AppUtil.showToast(template, false);
	}

	/**
	 * Returns the first item whose curTime equals time exactly, or null when none does.
	 */
	public final CountdownItem findItemByTime(long time)
	{
		for (int i = 0; i < getCount(); i++)
		{
			CountdownItem cdItem = getItem(i);

			if (cdItem.curTime == time)
				return cdItem;
		}

		return null;
	}

	/**
	 * Logs every adapter item and then every node in CoreData.timerController.timers between
	 * marker lines, so the two lists can be compared in the log.
	 */
	public final void dumpData(String fromOp)
	{
		DebugLog.logLine("dumpData", "===================start dump===================");
		DebugLog.logLine("dumpData", "from:" + fromOp);

		DebugLog.logLine("dumpData", ">>>start adapter dump");

		for (int i = 0; i < getCount(); i++)
			DebugLog.logLine("dumpData", "adapter contained item:" + getItem(i));

		DebugLog.logLine("dumpData", ">>>end adapter dump");
		DebugLog.logLine("dumpData", ">>>start node dump");

		for (Long key : CoreData.timerController.timers.keySet())
			DebugLog.logLine("dumpData", "core data node:" + CoreData.timerController.timers.get(key));

		DebugLog.logLine("dumpData", ">>>end node dump");
		DebugLog.logLine("dumpData", "===================end dump=====================");
	}

	/**
	 * Performs the same search as findItemByTime, with no logging: the first curTime match, or
	 * null.
	 */
	public final CountdownItem findItemLogged(long time)
	{
		for (int i = 0; i < getCount(); i++)
		{
			CountdownItem cdItem = getItem(i);

			if (cdItem.curTime == time)
				return cdItem;
		}

		return null;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView;

		switch (mode)
		{
			case ADD_DAYNIGHT:
				// A recycled row is reused as is; only a missing row is inflated.
				if (convertView == null)
					convertView = inflater.inflate(R.layout.timer_list_day_night, null);

				rowView = convertView;

				// Clears any click listener left on a recycled row.
				rowView.setOnClickListener(null);

				CountdownItem item = getItem(position);
				// The item keeps a reference to the row it is currently shown in.
				item.onView = rowView;

				DebugLog.logLine("getDayNightView", "called with item:" + item + ", pos:" + position);

				SimpleSwitch sswitch = (SimpleSwitch)rowView.findViewById(R.id.ss_start_stop);
				// Positions 1 and 3 are the on and off rest states. TimerSwitchListener acts on
				// the positions 0 and 2 that the user moves it to.
				sswitch.setState(item.isOn ? 1 : 3);
	    		// A new listener is built on each bind, so it copies the item's current dawn and
	    		// dusk values.
	    		TimerSwitchListener listener = new TimerSwitchListener(this, item);
	    		sswitch.callbacks.clear();
	    		sswitch.callbacks.add(listener);

	    		// The tag lets other code reach this row's switch listener from the switch view.
	    		sswitch.setTag(listener);

	        	TextView tvDevName = (TextView)rowView.findViewById(R.id.tv_dev_name);
	        	tvDevName.setText(item.deviceName);

	        	TextView tvDawnTime = (TextView)rowView.findViewById(R.id.tv_get_up_time);
	        	TextView tvDuskTime = (TextView)rowView.findViewById(R.id.tv_sleep_time);

	        	TextView tvDawnSum = (TextView)rowView.findViewById(R.id.tv_get_up_last);
	        	TextView tvDuskSum = (TextView)rowView.findViewById(R.id.tv_go_to_sleep_last);

	        	tvDawnTime.setText(TimerController.formatHm(item.dawnTime));
	        	tvDuskTime.setText(TimerController.formatHm(item.duskTime));

	        	tvDawnTime.setOnClickListener(new TimePickerHandler(this, item, this));
	        	tvDuskTime.setOnClickListener(new TimePickerHandler(this, item, this));

	        	tvDawnSum.setOnClickListener(new ValuePickerHandler(this, item, this));
	        	tvDuskSum.setOnClickListener(new ValuePickerHandler(this, item, this));

	    	    // "%2d" pads to two characters, so 5 is shown as " 5".
	    	    tvDawnSum.setText(String.format("%2d", item.onMode));
	    	    tvDuskSum.setText(String.format("%2d", item.offMode));

				break;

			case ADD_NORM:
				if (convertView == null)
		    		convertView = inflater.inflate(R.layout.timer_list_item, null);

				rowView = convertView;

				DebugLog.logLine(TimerListFragment.TAG, "getView called pos:" + position);

		    	// This reuses the item variable declared in the day/night case, since both cases
		    	// share one switch scope.
		    	item = getItem(position);

		    	// When the item is null, the recycled row is returned without being bound.
		    	if (item == null)
		    	{
		    		Log.e(TimerListFragment.TAG, "get item failed!");
		    		break;
		    	}

		    	item.onView = rowView;

		    	//handle folding
		    	RelativeLayout upperPanel = (RelativeLayout)convertView.findViewById(R.id.upper_panel);

		    	upperPanel.setOnClickListener(new FolderToggleListener(this, this, item));

		    	TextView tvName = (TextView)rowView.findViewById(R.id.tv_countdown_task_name);
		    	tvName.setText(item.name);

		    	ImageView ivType = (ImageView)rowView.findViewById(R.id.iv_type);
		    	// Type 1 is shown with a clock icon; every other type gets the countdown icon.
		    	int imageRes = item.type == 1 ? R.drawable.icon_clock : R.drawable.icon_countdown;
		    	ivType.setImageResource(imageRes);

		    	ImageView ivDel = (ImageView)rowView.findViewById(R.id.iv_del);

		    	ivDel.setOnClickListener(new DeleteClickListener(this, item, this));

		    	SimpleSwitch swtStartstop = (SimpleSwitch)rowView.findViewById(R.id.ss_start_stop);
		    	SwitchListener switchListener = new SceneSwitchListener(this, this, item);
		    	swtStartstop.callbacks.clear();
		    	swtStartstop.callbacks.add(switchListener);

		    	// The switch rests at 1 for on and 3 for off, matching the day/night rows.
		    	if (item.isOn)
		    		swtStartstop.setState(1);
		    	else
		    		swtStartstop.setState(3);

		    	ImageView ivSettings = (ImageView)rowView.findViewById(R.id.iv_settings);
		    	ivSettings.setOnClickListener(new EditClickListener(this, this, item));

		    	//check and remove previous view before adding a new one
		    	LinearLayout llRow = (LinearLayout)convertView.findViewById(R.id.ll_timer_row);
				// A recycled row may still hold the detail view of the item it showed before, so
				// that view is removed before deciding what to attach.
				View foldedView = llRow.findViewById(R.id.rl_timer_detail);

		    	if (foldedView != null)
		    		llRow.removeView(foldedView);

		    	if (item.isFolded) // folded: drop the detail view and get out
		    	{
		    		if (item.foldView != null)
		    		{
		    			// The cast assumes the detail view's parent is a LinearLayout, as llRow
		    			// is.
		    			LinearLayout foldViewParent = (LinearLayout)item.foldView.getParent();

		    			if (foldViewParent != null)
		    				foldViewParent.removeView(item.foldView);

		    			// Cleared so that the next unfold inflates a new detail view.
		    			item.foldView = null;
		    		}

		    		break;
		    	}
		    	else // unfolded: attach a fresh detail view
		    	{
		    		// Both branches end the same way: any old detail view is detached from
		    		// wherever it sits, and a freshly inflated one is appended to llRow.
		    		if (item.foldView != null)
		    		{
		    			if (item.foldView != null)
		    			{
		    				ViewParent viewParent = item.foldView.getParent();

		    				if (viewParent != null)
		    					if (viewParent instanceof ViewGroup)
		    						((ViewGroup)viewParent).removeView(item.foldView);
		    			}

		    			item.foldView = inflater.inflate(R.layout.timer_list_item_detail, null);
		    			llRow.addView(item.foldView);
		    		}
		    		else
		    		{
		    			item.foldView = inflater.inflate(R.layout.timer_list_item_detail, null);
		    			llRow.addView(item.foldView);
		    		}

		    	}

		    	//update the contents
	        	TextView tvTmpDevName = (TextView)item.foldView.findViewById(R.id.tv_dev_name);
	    	    TextView tvTmpTime = (TextView)item.foldView.findViewById(R.id.tv_countdown_time);
	    	    TextView tvTmpDesc = (TextView)item.foldView.findViewById(R.id.tv_desc);

	    	    tvTmpTime.setText(item.time);
	    	    tvTmpDevName.setText(item.deviceName);
	    	    tvTmpDesc.setText(item.weekDesc);

	    	    LinearLayout weekdaysLayout = (LinearLayout)item.foldView.findViewById(R.id.ll_weekdays);

	    	    // Only type 1 shows the weekday row; every other type hides it completely with
	    	    // GONE.
	    	    if (item.type == 1)
	    	    {
	    		    weekdaysLayout.setVisibility(View.VISIBLE);

		    		TextView tvMon = (TextView)weekdaysLayout.findViewById(R.id.tv_mon);
		    		TextView tvTue = (TextView)weekdaysLayout.findViewById(R.id.tv_tue);
		    		TextView tvWed = (TextView)weekdaysLayout.findViewById(R.id.tv_wed);
		    		TextView tvThu = (TextView)weekdaysLayout.findViewById(R.id.tv_thu);
		    		TextView tvFri = (TextView)weekdaysLayout.findViewById(R.id.tv_fri);
		    		TextView tvSat = (TextView)weekdaysLayout.findViewById(R.id.tv_sat);
		    		TextView tvSun = (TextView)weekdaysLayout.findViewById(R.id.tv_sun);
		    		TextView tvRepeat = (TextView)weekdaysLayout.findViewById(R.id.tv_repeat);
		    		// This order must match the bit order updateWeekdayColors uses: bit 0 is
		    		// Monday and bit 7 is the repeat label.
		    		TextView[] weekdayViews = new TextView[] { tvMon, tvTue, tvWed, tvThu, tvFri, tvSat, tvSun, tvRepeat };
		    		updateWeekdayColors(weekdayViews, item); // this will do color for us
	    	    }
	    	    else
	    		    weekdaysLayout.setVisibility(View.GONE);

				break;
		// Modes other than the two handled ones return a null row.
		default:
			rowView = null;
			break;
		}

        return rowView;
	}

	/**
	 * Does nothing on purpose; clicks are handled by the listeners set on each row's own views.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

}
