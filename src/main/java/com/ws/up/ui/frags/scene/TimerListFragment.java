/*
 * Shows the user's timer and countdown tasks and lets the user add or edit one. The add button
 * opens a type dialog that launches an editor activity. The editor's result comes back to
 * onActivityResult, which builds a CountdownItem from the extras and passes it to submitTask.
 * submitTask sends the item to a device found in the default group, either as a new task or, for
 * an edit, by deleting the old timer first; callback classes then add the row or reload it.
 * onCreateView queues a full refresh, onResume refills rows from the timer controller, and onPause
 * saves row order into the timer nodes and cancels countdown ticks.
 */
package com.ws.up.ui.frags.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.CountdownTaskRunner;
import com.ws.up.frame.devices.slaves.DeleteTaskRunner;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.DebugLog;
import com.ws.utils.TaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TimerListFragment extends Fragment implements DialogInterface.OnClickListener, View.OnClickListener {
  
  static final String TAG = TimerListFragment.class.getSimpleName();

  private ImageView addButton;
  private ListView listView;
  /**
   * The callback and UI task classes read this field directly to add, find, reload and redraw
   * rows.
   */
  TimerListAdapter adapter;
 
  /**
   * Static, so these tasks are shared by all instances. onPause cancels the listed countdown ticks, and
   * TimerRefreshUiTask rebuilds the list.
   */
  public static ArrayList pendingTasks = new ArrayList(); 
 
  @Override
  public final View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.frag_timer, container,
        false);

    addButton = (ImageView) view.findViewById(R.id.btn_add_timer_task);
    addButton.setOnClickListener(this);
    
    listView = (ListView) view.findViewById(R.id.lv_countdown);
    adapter = new TimerListAdapter(getActivity(),
        R.layout.timer_list_item, getActivity()
        .getLayoutInflater(), AddMode.ADD_NORM);
    listView.setAdapter(adapter);
    // The adapter handles row taps itself.
    listView.setOnItemClickListener(adapter);
    
    // The refresh is queued on TaskScheduler. Its UI half calls refreshList and restarts countdown
    // ticks, so the list fills in after this view has been returned.
    TaskScheduler.getInstance().post(new TimerRefreshTask(this));
    
    return view;
  }
  
  /**
   * synchronized because the UI refresh and onResume can both run it.
   */
  final synchronized void refreshList() {
    // onPause and submitTask look nodes up in this map by a row's curTime, the same value
    // findItemByTime matches below.
    Map timers = CoreData.timerController.timers;
    Set keys = timers.keySet();
    ArrayList list = new ArrayList(); 
    for (Long key : (Set<Long>) keys) {
      list.add((TimerController.TimerNode)timers.get(key));
    }
    // Sorted by the position that onPause last saved, so rows keep the user's order.
    Collections.sort(list, new TimerNodeComparator(this));
    
    adapter.dumpData("refresh start");
    // A node is added only when no row has the same curTime, so repeated refreshes do not
    // duplicate rows. Existing rows are not reloaded, and rows whose node is gone are not removed.
    for (Iterator itr = list.iterator(); itr.hasNext();) {
      TimerController.TimerNode tn = (TimerController.TimerNode) itr.next();
      CountdownItem ci = adapter.findItemByTime(tn.curTime);
      if (ci == null) {
        ci = new CountdownItem();
        ci.loadFrom(tn);
        adapter.add(ci);
        adapter.notifyDataSetChanged();
        DebugLog.logLine("trace", "added an item:" + ci);
      } else {
        DebugLog.logLine("trace", "already contains key:" + tn.curTime);
      }
      
    }
    
    adapter.dumpData("refresh end");
  }
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode,
      Intent result) {
    // This is stored first because TimerAddCallback and TimerUpdateCallback post their UI work
    // through CoreData.activity.
    CoreData.activity = getActivity();
    // 1000 and 1001 add a countdown or a timer. 1002 and 1003 update a timer or a countdown.
    switch (requestCode) {

    case 1000:
      switch (resultCode) {
      case Activity.RESULT_OK:
        addCountdownFromIntent(result, false);
        break;
      case Activity.RESULT_CANCELED:
        // user aborted input
        break;
      }
      break;
    case 1001:
      if (resultCode == Activity.RESULT_OK) {
        addTimerFromIntent(result, false);
      }
      break;
    case 1002:
      if (resultCode == Activity.RESULT_OK) {
        addTimerFromIntent(result, true);
      } else {
        // A cancelled edit clears the adapter's selected row.
        adapter.selectedItem = null;
      }
      break;
    case 1003:
      if (resultCode == Activity.RESULT_OK) {
        addCountdownFromIntent(result, true);
      } else {
        adapter.selectedItem = null;
      }
      break;
    }
  }
  
  /**
   * This only refills rows. Countdown ticks are scheduled by TimerRefreshUiTask and by the add and
   * update callbacks.
   */
  @Override
  public final void onResume() {
    super.onResume();
    refreshList();
  }

  @Override
  public final void onPause() {
    super.onPause();
    
    // Each row's index is written into its node's position, which refreshList sorts by, so the
    // shown order survives a pause; for example, the third row gets position 2.
    for (int i = 0; i < adapter.getCount(); i++) {
      CountdownItem item = adapter.getItem(i);
      TimerController.TimerNode node = CoreData.timerController.timers.get(item.curTime);
      if (node == null) {
        Log.e("saveCurrentPosition", "not finding node for:" + item.curTime);
      } else {
        node.position = i;
      }
    }
    
    // Every tick listed in pendingTasks is cancelled, including those started by TimerAddCallback
    // and TimerUpdateCallback.
    cancelPendingTasks();
  }

  private static void cancelPendingTasks() {
    for (Iterator itr = pendingTasks.iterator(); itr.hasNext();) {
      TaskScheduler.getInstance().cancel((Runnable)itr.next());
    }
  }

  /**
   * Builds a timer item of type 1. task_name, task_id and task_dev must all be present, or the
   * result is dropped without a log; task_time defaults to 0 and task_rep to 0.
   */
  private void addTimerFromIntent(Intent result, boolean update) {
    String name = result.getStringExtra("task_name");
    if (name == null)
      return;
    int mode = result.getIntExtra("task_id", -1);
    if (mode == -1)
      return;
    long time = result.getLongExtra("task_time", 0);
    String devAddr = result
        .getStringExtra("task_dev");
    if (devAddr == null)
      return;
    byte repeat = result.getByteExtra("task_rep",
        (byte) 0x0);
    
    CountdownItem item = new CountdownItem();
    
    item.name = name;
    // timer item
    item.type = 1;
    item.taskId = mode;
    item.countdownSeconds = time;
    item.time = TimerController.formatHms(time);
    item.deviceAddr = devAddr;
    item.isFolded = false;
    item.isOn = true;
    item.weekDesc = TimerController.getModeName(mode, getActivity());
    item.repeatMask = repeat;
    
    submitTask(item, result, update);
  }

  /**
   * The device is found by the item's deviceAddr among the default group's items. If none matches,
   * only a log entry is written and nothing is sent.
   */
  private void submitTask(final CountdownItem item, Intent result, final boolean update) {
    GroupCtrlItem gci = CoreData.getDefaultGroup().findItemByName(item.deviceAddr);
    if (gci == null) {
      Log.e(TAG, "device not found in current group!");
      return;
    } else {
      item.deviceName = gci.getSlave().getName();
    }
    CountdownTaskRunner runner = new CountdownTaskRunner(gci.getSlave().getId(), item);
    runner.setCallback(new TimerAddCallback(this, item));
    // A new task is sent at once. For an edit, the item is sent again from TimerDeleteCallback
    // only after the old timer is deleted.
    if (!update) {
      TaskScheduler.getInstance().post(runner);
    }  else {
      // start_with_id is the curTime of the timer being replaced; 0 ends the edit with nothing
      // sent.
      long startId = result.getLongExtra("start_with_id", 0);
      // This is set before the zero check. The old row and node are later found again by this id.
      item.curTime = startId;
      if (startId == 0)
        return;
      TimerController.TimerNode tn = CoreData.timerController.timers.get(startId);
      // If the controller holds no node for this id, the edit ends quietly.
      if (tn != null) {
        // The stored node's timerId goes with the item into the delete runner.
        item.timerId = tn.timerId;
        DebugLog.logLine("zxcva", "item to delete:" + item);
        //delete this old one, then add the new one
        DeleteTaskRunner deleteRunner = new DeleteTaskRunner(gci.getSlave().getId(), item);
        deleteRunner.setCallback(new TimerDeleteCallback(this, gci, item, startId));
        
        TaskScheduler.getInstance().post(deleteRunner);
        DebugLog.logLine("timing", "delete task pushed!");
      }
    }
  }

  /**
   * Builds a countdown item of type 0 with repeatMask 0. task_name, task_id and a nonzero
   * task_time are required; a missing one is logged and the result is dropped. task_dev goes
   * unchecked into submitTask's device lookup.
   */
  private void addCountdownFromIntent(Intent result,
      final boolean update) {
    String name = result.getStringExtra("task_name");
    if (name == null) {
      Log.e(TAG, "result has no task name!");
      return;
    }
    int mode = result.getIntExtra("task_id", -1);
    if (mode == -1) {
      Log.e(TAG, "result task id not found");
      return;
    }
    long time = result
        .getLongExtra("task_time", 0);
    if (time == 0) {
      Log.e(TAG, "result count down is zero!");
      return;
    }
    String devAddr = result
        .getStringExtra("task_dev");
    
    CountdownItem item = new CountdownItem();
    item.name = name;
    // countdown item
    item.type = 0;
    item.taskId = mode;
    item.countdownSeconds = time;
    item.time = TimerController.formatHms(time);
    item.deviceAddr = devAddr;
    item.isFolded = false;
    item.isOn = true;
    item.weekDesc = TimerController.getModeName(mode, getActivity());
    item.repeatMask = 0;
    
    submitTask(item, result, update); 
  }

  /**
   * The dialog index picks the editor screen through fragment_id and sets the request code that
   * onActivityResult switches on; any other index only closes the dialog.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent;
    if (which == 0) {//timer task
      intent = new Intent(getActivity(), ContainerActivity.class);
      intent.putExtra("fragment_id",
          18);
      getActivity().startActivityForResult(intent,
          1001);
    } else if (which == 1) {//countdown task
      intent = new Intent(getActivity(), ContainerActivity.class);
      intent.putExtra("fragment_id",
          17);
      getActivity().startActivityForResult(intent,
          1000);
    }
    dialog.dismiss();
  }

  /**
   * Plays the press animation for every view it handles, then opens the task type dialog for the
   * add button, with this fragment as the dialog's listener.
   */
  @Override
  public void onClick(View v) {
    AnimationUtil.playDefault(v).start();
    switch (v.getId()) {
    case R.id.btn_add_timer_task:
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(R.string.select_timer_type);
      builder.setItems(R.array.timer_task_types, this);
      builder.create().show();
      break;
    }
  }
  
}
