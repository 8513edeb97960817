/*
 * Builds a form for creating or editing a weekly alarm: a name, a time of day in hours, minutes
 * and seconds, the days it fires, a connected device and an action. The day choices and the
 * weekly-repeat choice live as bits in repeatMask. Spinner picks update selectedItem and taskId,
 * and the add button checks these values and returns them to the hosting activity as result extras
 * before finishing it. When the activity's intent carries a nonzero start_with_id, the matching
 * TimerNode prefills the form, and SpinnerSelectRunnable sets the spinners a second later.
 */
package com.ws.up.ui.frags.scene;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.utils.TaskScheduler;

import java.util.ArrayList;

public class TimerAlarmFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener
{
	private static final String TAG = TimerAlarmFragment.class.getSimpleName();
	
	private EditText nameEdit;
	private TextView sunView;//星期日
	private TextView monView;//星期一
	private TextView tueView;//星期二
	private TextView wedView;
	private TextView thuView;
	private TextView friView;
	private TextView satView;
	private TextView cancelView;//取消按钮
	private TextView addView;//添加按钮
	
	private CheckBox repeatCheckBox;
	
	private EditText hourEdit;
	private EditText minuteEdit;
	private EditText secondEdit;
	/**
	 * Package-private so SpinnerSelectRunnable can set their positions.
	 */
	Spinner deviceSpinner;
	Spinner actionSpinner;
	
	/**
	 * Id of the timer being edited, read from the intent; 0 means a new alarm, and the value is
	 * returned unchanged in the result.
	 */
	private long startWithId = 0;
	/**
	 * Set from the device spinner; null until a device is picked, and reset to null when no device
	 * is connected.
	 */
	private GroupCtrlItem selectedItem = null;
	private ArrayList deviceItems = new ArrayList();
	
	private String taskName = null;//计时器命令名称
	private String deviceAddress = null;
	/**
	 * Equals the action spinner position; -1 means no action has been chosen yet, and the add
	 * button refuses it.
	 */
	private int taskId = -1;//计时器命令类型
	
	/**
	 * Bits 0x01 to 0x20 are Monday through Saturday, 0x40 is Sunday, and 0x80 is the weekly-repeat
	 * checkbox.
	 */
	private byte repeatMask = 0;
	
	/**
	 * Alarm time as seconds since midnight, e.g. 12:34:56 is 45296.
	 */
	private long taskTime = 0;
	
	@Override
	public void onResume() {
		super.onResume();
		// Refills the device list each time the fragment resumes, so connections made or lost
		// while it was paused show up; on first display this runs after the call in onCreateView.
		loadDevices();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.frag_timer_add_alarm, null);
		nameEdit = (EditText) layout.findViewById(R.id.edt_alarm_task_name);
		deviceSpinner = (Spinner) layout.findViewById(R.id.sp_device_list);
		actionSpinner = (Spinner) layout.findViewById(R.id.sp_action_list);
		sunView = (TextView) layout.findViewById(R.id.tv_sun);
		monView = (TextView) layout.findViewById(R.id.tv_mon);
		tueView = (TextView) layout.findViewById(R.id.tv_tue);
		wedView = (TextView) layout.findViewById(R.id.tv_wed);
		thuView = (TextView) layout.findViewById(R.id.tv_thu);
		friView = (TextView) layout.findViewById(R.id.tv_fri);
		satView = (TextView) layout.findViewById(R.id.tv_sat);
		cancelView = (TextView) layout.findViewById(R.id.tv_cancle_op);
		addView = (TextView) layout.findViewById(R.id.tv_add_op);
		repeatCheckBox = (CheckBox) layout.findViewById(R.id.cb_reapeat_everyweek);
		
		hourEdit = (EditText) layout.findViewById(R.id.edt_hour);
		minuteEdit = (EditText) layout.findViewById(R.id.edt_minute);
		secondEdit = (EditText) layout.findViewById(R.id.edt_second);
		// Hours are limited to 0 to 23, and minutes and seconds to 0 to 59, as they are typed.
		hourEdit.setFilters(new InputFilter[] { new RangeInputFilter(0, 23) });
		minuteEdit.setFilters(new InputFilter[] { new RangeInputFilter(0, 59) });
		secondEdit.setFilters(new InputFilter[] { new RangeInputFilter(0, 59) });
		
		deviceSpinner.setOnItemSelectedListener(this);
		actionSpinner.setOnItemSelectedListener(this);
		
		sunView.setOnClickListener(this);
		monView.setOnClickListener(this);
		tueView.setOnClickListener(this);
		wedView.setOnClickListener(this);
		thuView.setOnClickListener(this);
		friView.setOnClickListener(this);
		satView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		addView.setOnClickListener(this);
		
		repeatCheckBox.setOnCheckedChangeListener(this);
		
		// Devices must be loaded before the intent is read, because the edit path searches
		// deviceItems for the node's device.
		loadDevices();
		
		Intent i = getActivity().getIntent();
		if (i != null)
		{
			// 0 when the extra is absent, which keeps the form in add mode.
			startWithId = i.getLongExtra("start_with_id", 0);
			if (startWithId != 0)
			{
				TimerNode node = CoreData.timerController.timers.get(startWithId);
				if (node != null)//need update the UI
				{
					UniId devId = node.devid;
					
					/* find the device pos */
					boolean devFound = false;
					int devPos = 0;
					// With no connected device the stored node is not applied; taskTime stays 0
					// and falls back to the current time below.
					if (!deviceItems.isEmpty())
					{
						// On a match the loop breaks with devPos at the device's index; otherwise
						// devPos ends at size(), and that value is not used.
						for (devPos = 0; devPos < deviceItems.size(); devPos++)
						{
							GroupCtrlItem deviceItem = (GroupCtrlItem) deviceItems.get(devPos);
							if (deviceItem.getSlave().getId().equals(devId))
							{
								devFound = true;
								break;
							}
						}
						
						if (!devFound)
						{
							Toast.makeText(getActivity(), R.string.alert_device_not_connected,
								Toast.LENGTH_LONG).show();
						}
						else
						{
							// The node's taskId is used directly as the action spinner position,
							// matching how onItemSelected maps positions to taskId.
							final int cmdPos = node.taskId;
							// The spinners are set one second later on the UI scheduler rather
							// than here; the setSelection calls in that runnable then fire
							// onItemSelected, which fills selectedItem and taskId.
							TaskScheduler.getUiScheduler().postDelayed(
								new SpinnerSelectRunnable(this, devPos, cmdPos), 1000);
							
							repeatMask = node.repeatMask;
							// The node's countdownSeconds becomes taskTime and is shown split into
							// hours, minutes and seconds.
							taskTime = node.countdownSeconds;
							showTime(taskTime);
							
							// Bit 0x80 drives the checkbox; if the state changes, setChecked
							// triggers onCheckedChanged, which writes the same bit again and
							// leaves the mask as loaded.
							if ((repeatMask & 0x80) != 0)
							{
								repeatCheckBox.setChecked(true);
							}
							else
							{
								repeatCheckBox.setChecked(false);
							}
							updateDayColors();
							
							/* show task name */
							nameEdit.setText(node.timerName);
							
							/* set add to update */
							addView.setText(R.string.update);
						}
					}
				}
			}
		}
		
		// Covers new alarms, nodes with a zero time, and devices that were not found: the fields
		// start at the current time of day from TimerController.secondOfDay().
		if (taskTime == 0)
		{
			taskTime = TimerController.secondOfDay();
			showTime(taskTime);
		}
		
		return layout;
	}
	
	/**
	 * Splits a seconds count into hour, minute and second text: 45296 gives 45296 % 60 = 56
	 * seconds, then 754 % 60 = 34 minutes, then 12 hours. Hours are not wrapped at 24.
	 */
	private void showTime(long totalSeconds)
	{
		long secs = totalSeconds % 60l;
		totalSeconds /= 60l;
		long mins = totalSeconds % 60l;
		totalSeconds /= 60l;
		long hours = totalSeconds;
		
		hourEdit.setText("" + hours);
		minuteEdit.setText("" + mins);
		secondEdit.setText("" + secs);
	}
	
	/**
	 * Paints each weekday label red when its bit in repeatMask is set and black otherwise; the
	 * 0x80 repeat bit has no label and is not read here.
	 */
	private void updateDayColors()
	{
		if ((repeatMask & 0x01) != 0)
		{
			monView.setTextColor(Color.RED);
		}
		else
		{
			monView.setTextColor(Color.BLACK);
		}
		if ((repeatMask & 0x02) != 0)
		{
			tueView.setTextColor(Color.RED);
		}
		else
		{
			tueView.setTextColor(Color.BLACK);
		}
		if ((repeatMask & 0x04) != 0)
		{
			wedView.setTextColor(Color.RED);
		}
		else
		{
			wedView.setTextColor(Color.BLACK);
		}
		if ((repeatMask & 0x08) != 0)
		{
			thuView.setTextColor(Color.RED);
		}
		else
		{
			thuView.setTextColor(Color.BLACK);
		}
		if ((repeatMask & 0x10) != 0)
		{
			friView.setTextColor(Color.RED);
		}
		else
		{
			friView.setTextColor(Color.BLACK);
		}
		if ((repeatMask & 0x20) != 0)
		{
			satView.setTextColor(Color.RED);
		}
		else
		{
			satView.setTextColor(Color.BLACK);
		}
		if ((repeatMask & 0x40) != 0)
		{
			sunView.setTextColor(Color.RED);
		}
		else
		{
			sunView.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Both spinners share this listener, so the spinner's view id tells which one changed.
		switch (parent.getId())
		{
			case R.id.sp_device_list:
				// The position indexes deviceItems directly, because loadDevices builds the
				// spinner names in the same order.
				selectedItem = (GroupCtrlItem) deviceItems.get(position);
				Log.d(TAG, selectedItem.getSlave().getCurrentAddr().toString());
				break;
				
			case R.id.sp_action_list:
				// Action positions serve as task ids directly, so the order of R.array.timer_tasks
				// defines the ids.
				taskId = position;
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			// Only bit 0x80 changes; the seven day bits are kept.
			repeatMask |= 0x80;
		}
		else
		{
			repeatMask &= ~0x80;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_sun:
				// Each day label toggles its own bit with XOR, so a second tap clears it, and the
				// colours are repainted right away.
				repeatMask ^= 0x40;
				updateDayColors();
				break;
			case R.id.tv_mon:
				repeatMask ^= 0x01;
				updateDayColors();
				break;
			case R.id.tv_tue:
				repeatMask ^= 0x02;
				updateDayColors();
				break;
			case R.id.tv_wed:
				repeatMask ^= 0x04;
				updateDayColors();
				break;
			case R.id.tv_thu:
				repeatMask ^= 0x08;
				updateDayColors();
				break;
			case R.id.tv_fri:
				repeatMask ^= 0x10;
				updateDayColors();
				break;
			case R.id.tv_sat:
				repeatMask ^= 0x20;
				updateDayColors();
				break;
			case R.id.tv_cancle_op:
				// Cancel finishes the activity with RESULT_CANCELED and no data.
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
				break;
				
			case R.id.tv_add_op:
				// Checks run in this order: task name, selected device, device address, action.
				// The first failure stops the rest and leaves the activity open.
				boolean fromOk = true;
				taskName = nameEdit.getText().toString();
				if (taskName == null || taskName.length() <= 0)
				{
					fromOk = false;
					Toast.makeText(getActivity(), R.string.alert_please_input_taskname, Toast.LENGTH_SHORT)
						.show();
				}
				
				if (fromOk)
				{
					if (selectedItem != null)
					{
						deviceAddress = selectedItem.getSlave().getCurrentAddr().toString();
						if (deviceAddress != null && deviceAddress.length() > 0)
						{
							if (taskId < 0)
							{
								Log.e(TAG, "task id is smaller than zero!");
								fromOk = false;
							}
							else
							{
								// Empty fields count as 0: hour "7", minute "" and second "5" give
								// 7 * 3600 + 0 + 5 = 25205 seconds.
								String hourText = valueOrZero(hourEdit.getText().toString());
								String minuteText = valueOrZero(minuteEdit.getText().toString());
								String secondText = valueOrZero(secondEdit.getText().toString());

								long hour = Long.parseLong(hourText);
								long minute = Long.parseLong(minuteText);
								long second = Long.parseLong(secondText);

								// A total of 0, which is midnight, is accepted here.
								taskTime = second;
								taskTime += minute * 60l;
								taskTime += hour * 3600l;
							}
						}
						else
						{
							Log.e(TAG, "device selected!, but no address?");
							fromOk = false;
							Toast.makeText(getActivity(), R.string.alert_please_select_a_device,
								Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Log.e(TAG, "no device selected!?");
						fromOk = false;
						Toast.makeText(getActivity(), R.string.alert_please_select_a_device,
							Toast.LENGTH_SHORT).show();
					}
				}
				
				if (fromOk)
				{
					// task_time is seconds since midnight, task_rep is the byte mask holding the
					// day bits and the 0x80 repeat bit, and start_with_id is 0 for a new alarm or
					// the id of the edited timer.
					Intent i = new Intent();
					i.putExtra("task_name", taskName);
					i.putExtra("task_time", taskTime);
					i.putExtra("task_id", taskId);
					i.putExtra("task_dev", deviceAddress);
					i.putExtra("task_rep", repeatMask);
					i.putExtra("start_with_id", startWithId);
					
					getActivity().setResult(Activity.RESULT_OK, i);
					getActivity().finish();
				}
				break;
		}
	}
	
	/**
	 * Maps null or empty text to "0" so Long.parseLong does not throw on a blank field; any other
	 * text is returned unchanged.
	 */
	private static String valueOrZero(String s)
	{
		String result = "0";
		if (s == null || s.length() <= 0)
		{
		}
		else
		{
			result = s;
		}
		return result;
	}
	
	/**
	 * Lists only group items that have a slave, an address and a channel whose state is 4.
	 * deviceItems and the name list grow together, so a spinner position indexes deviceItems. With
	 * no match the device spinner is emptied and no device stays selected; the action adapter is
	 * always reset.
	 */
	private void loadDevices()
	{
		// Cleared first because this runs from both onResume and onCreateView; without it the entries would be
		// duplicated.
		deviceItems.clear();
		ArrayList nameItems = new ArrayList();
		for (GroupCtrlItem ctrlItem : CoreData.getDefaultGroup().getItems())
		{
			if (ctrlItem.getSlave() != null && ctrlItem.getSlave().getCurrentAddr() != null)
			{
				CommChannel conn = CoreData.getInstance().connManager.getConnection(ctrlItem.getSlave()
					.getCurrentAddr());
				if (conn != null)
				{
					if (conn.getState() == 4)
					{
						deviceItems.add(ctrlItem);//only add valid device!
						nameItems.add(ctrlItem.getSlave().getName());
					}
				}
			}
		}
		
		if (nameItems.size() > 0)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_dropdown_item, nameItems);
			deviceSpinner.setAdapter(adapter);
		}
		else
		{
			deviceSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_dropdown_item, nameItems));
			selectedItem = null;
			Toast.makeText(getActivity(), R.string.no_connected_bulb, Toast.LENGTH_SHORT).show();
		}
		
		ArrayAdapter<CharSequence> actionAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.timer_tasks,
				android.R.layout.simple_spinner_item);
		actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		actionSpinner.setAdapter(actionAdapter);
	}
}
