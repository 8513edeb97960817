/*
 * Builds a form for creating or editing a countdown timer: a name, a duration in hours, minutes
 * and seconds, a connected device and an action. Spinner picks update selectedItem and taskId, and
 * the add button validates them and returns them to the hosting activity as result extras. With a
 * nonzero start_with_id in the activity's intent, the matching TimerNode prefills the name and the
 * remaining time, and selectedItem is looked up before loadDevices runs. loadDevices then posts
 * PostToUiRunnable, which later runs SelectDeviceRunnable on the UI thread to set both spinners.
 * TAG, the spinners and selectedItem are package-private for those runnables.
 */
package com.ws.up.ui.frags.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.utils.TaskScheduler;

import java.util.ArrayList;

/**
 * 计时器界面
 * */
public class TimerCountdownFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	static final String TAG = TimerCountdownFragment.class.getSimpleName();
	
	private TextView cancelView;//取消按钮
	private TextView addView;//添加按钮
	private EditText nameEdit;
	private EditText hourEdit;
	private EditText minuteEdit;
	private EditText secondEdit;
	Spinner deviceSpinner;
	Spinner actionSpinner;
	
	/**
	 * The texts last parsed by the add button, already mapped from empty to "0".
	 */
	private String hourText;
	private String minuteText;
	private String secondText;
	
	/**
	 * Id of the timer being edited; 0 means a new timer, and it also decides whether loadDevices
	 * schedules the spinner restore.
	 */
	private long startWithId = 0;
	private ArrayList deviceItems = new ArrayList();
	
	private String taskName = null;
	
	/**
	 * Countdown length in seconds: the remaining time when editing, then the parsed form value on
	 * add.
	 */
	private long totalSeconds = 0;
	
	/**
	 * Read by SelectDeviceRunnable to find the device spinner position by slave name.
	 */
	GroupCtrlItem selectedItem = null;
	
	/**
	 * -1 until an action is picked or restored; the add button refuses negative values.
	 */
	private int taskId = -1;
	
	/**
	 * Null or empty text becomes "0"; anything else is returned as it is.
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
	 * The taskId parameter shadows the field and is only passed on as the action spinner position
	 * to restore.
	 */
	private void loadDevices(int taskId) {
		deviceItems.clear();
		ArrayList devNames = new ArrayList();
		for (GroupCtrlItem ctrlItem : CoreData.getDefaultGroup().getItems()) {
			if (ctrlItem.getSlave() != null && ctrlItem.getSlave().getCurrentAddr() != null) {
				CommChannel conn = CoreData.getInstance().connManager.getConnection(ctrlItem.getSlave()
						.getCurrentAddr());
				if (conn != null) {
					if (conn.getState() == 4) {
						deviceItems.add(ctrlItem);//only add valid device!
						devNames.add(ctrlItem.getSlave().getName());
					}
				}
			}
		}
		
		// With no connected device only a toast appears: the device spinner keeps whatever adapter
		// it had, and selectedItem is left unchanged.
		if (devNames.size() > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_dropdown_item, devNames);
			deviceSpinner.setAdapter(adapter);
		} else {
			Toast.makeText(getActivity(), R.string.no_connected_bulb, Toast.LENGTH_SHORT).show();
		}
		
		ArrayAdapter<CharSequence> actionAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.timer_tasks,
				android.R.layout.simple_spinner_item);
		actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		actionSpinner.setAdapter(actionAdapter);
		
		Log.d(TAG, "connected device count:" + devNames.size());
		
		if (startWithId != 0) {
			// Only in edit mode: after 1.5 s on the work scheduler, PostToUiRunnable hands
			// devNames and the action position to SelectDeviceRunnable.
			TaskScheduler.getWorkScheduler().postDelayed(new PostToUiRunnable(this, devNames, taskId), 1500);
		}
	}
	
	@Override
	public final void onResume()
	{
		// The device list is not reloaded on resume; it is loaded once, from onCreateView.
		super.onResume();
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frag_timer_add_countdown_timer, container, false);

		
		addView = (TextView) view.findViewById(R.id.tv_add_op);
		cancelView = (TextView) view.findViewById(R.id.tv_cancle_op);
		
		nameEdit = (EditText) view.findViewById(R.id.edt_countdown_task_name);
		hourEdit = (EditText) view.findViewById(R.id.edt_hour);
		minuteEdit = (EditText) view.findViewById(R.id.edt_minute);
		secondEdit = (EditText) view.findViewById(R.id.edt_second);
		
		// All three fields accept 0 to 59 as they are typed.
		hourEdit.setFilters(new InputFilter[]{new RangeInputFilter(0, 59)});
		minuteEdit.setFilters(new InputFilter[]{new RangeInputFilter(0, 59)});
		secondEdit.setFilters(new InputFilter[]{new RangeInputFilter(0, 59)});
		
		addView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		deviceSpinner = (Spinner) view.findViewById(R.id.sp_device_list);
		actionSpinner = (Spinner) view.findViewById(R.id.sp_action_list);
		deviceSpinner.setOnItemSelectedListener(this);
		actionSpinner.setOnItemSelectedListener(this);
		
		Intent i = getActivity().getIntent();
		// 0 when the extra is absent, which means a new timer.
		startWithId = i.getLongExtra("start_with_id", 0);
		if (startWithId == 0) {
			Log.d(TAG, "no start_with_id");
			// Action position 0 is passed, but no restore is scheduled because startWithId is 0.
			loadDevices(0);/* task is to be added! */
		} else {
			TimerNode node = CoreData.timerController.timers.get(startWithId);
			// loadDevices runs only on the new-timer path and when the node's device is found; on
			// the other paths neither spinner gets an adapter.
			if (node == null) {
				Log.e(TAG, "trying to edit a node which doesn't exist");
			} else {
				// The remaining time is nextTime minus curTime in milliseconds, cut to whole
				// seconds: 5,430,000 ms gives 5430 s, shown as 1 h 30 min 30 s. Hours are not
				// capped.
				totalSeconds = node.nextTime - node.curTime;
				totalSeconds /= 1000L;

				long seconds = totalSeconds % 60l;
				long minutes = totalSeconds / 60l % 60l;
				long hours = totalSeconds / 3600l;
				
				hourEdit.setText(hours + "");
				minuteEdit.setText(minutes + "");
				secondEdit.setText(seconds + "");
				// The node's taskId is kept for the add button and is also used as the action
				// spinner position to restore.
				taskId = node.taskId;
				nameEdit.setText(node.timerName);
				
				UniId devId = node.devid;
				BaseDevice dev = CoreData.getInstance().idManager.findDeviceById(devId);
				if (dev == null) {
					Log.e(TAG, "not find device:" + devId);
				} else {
					// Set before loadDevices so the delayed restore can locate this device by
					// name. A device with no address now is not in the list and stays unselected.
					if (dev.getCurrentAddr() != null)
						selectedItem = CoreData.getDefaultGroup().findItemByName(dev.getCurrentAddr().toString());
					loadDevices(taskId);
					addView.setText(R.string.update);
				}
			}
		}
		
		return view;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.sp_device_list:
			Log.d(TAG, "onDevListItemSelected, pos:" + position);
			// Positions outside deviceItems are ignored, and the previous selectedItem stays.
			if (position < deviceItems.size()) {
				selectedItem = (GroupCtrlItem) deviceItems.get(position);
			}
			break;
			
		case R.id.sp_action_list:
			Log.d(TAG, "onActionListItemSelected, pos:" + position);
			taskId = position;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public void onClick(View v) {
		// goOn drops to false at the first failed check: name, then a positive duration, then a
		// device, then an action.
		boolean goOn = true;
		switch (v.getId()) {
		case R.id.tv_cancle_op:
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
			break;
		case R.id.tv_add_op:
			taskName = nameEdit.getText().toString();
			Log.d(TAG, "task name:" + taskName);
			if (taskName == null || taskName.length() <= 0) {
				goOn = false;
				Toast.makeText(getActivity(), R.string.alert_please_input_taskname, Toast.LENGTH_SHORT)
						.show();
			}
			
			if (goOn) {
				/* check hour, minute, and second are valid */
				hourText = valueOrZero(hourEdit.getText().toString());
				minuteText = valueOrZero(minuteEdit.getText().toString());
				secondText = valueOrZero(secondEdit.getText().toString());
				
				// Fields "0", "2" and "" give 0 * 3600 + 2 * 60 + 0 = 120 seconds; all empty
				// fields give 0, which is rejected below.
				long hour = Long.parseLong(hourText);
				long minute = Long.parseLong(minuteText);
				long second = Long.parseLong(secondText);
				
				totalSeconds = second;
				totalSeconds += minute * 60L;
				totalSeconds += hour * 3600L;
				
				if (totalSeconds <= 0) {
					Log.d(TAG, "h:" + hour + ",m:" + minute + ",s:" + second);
					goOn = false;
					Toast.makeText(getActivity(), R.string.alert_time_is_zero, Toast.LENGTH_SHORT).show();
				} else {
					Log.d(TAG, "count down time:" + totalSeconds);

					if (selectedItem == null) {
						Toast.makeText(getActivity(), R.string.alert_please_select_a_device,
								Toast.LENGTH_SHORT).show();
						Log.e(TAG, "no dev selected!");
						goOn = false;
					} else if (taskId < 0) {
						Log.e(TAG, "task id is smaller than zero!");
						goOn = false;
					}
				}
				
			}
			
			if (goOn) {
				// There is no repeat mask here; task_time is the countdown length in seconds, and
				// task_dev is the selected device's current address as text.
				Intent i = new Intent();
				i.putExtra("start_with_id", startWithId);
				i.putExtra("task_name", taskName);
				i.putExtra("task_time", totalSeconds);
				i.putExtra("task_id", taskId);
				i.putExtra("task_dev", selectedItem.getSlave().getCurrentAddr().toString());
				getActivity().setResult(Activity.RESULT_OK, i);
				getActivity().finish();
			}
			
			break;
		}
	}
}
