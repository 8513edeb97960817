/*
 * Deletes a countdown from its device on click. The device is looked up in the default group by
 * the item's deviceAddr. A DeleteTaskRunner built with that device's slave id then runs on the
 * TaskScheduler and reports through DeleteResultCallback.
 */
package com.ws.up.ui.frags.scene;

import android.view.View;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.DeleteTaskRunner;
import com.ws.up.frame.group.Group;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.TaskScheduler;

final class DeleteClickListener implements View.OnClickListener { //删除倒计时的点击监听器
    CountdownItem countdownItem;
    final TimerListAdapter adapter;
    TimerListAdapter listAdapter;

    public DeleteClickListener(TimerListAdapter adapter, CountdownItem countdownItem, TimerListAdapter listAdapter) {
        this.adapter = adapter;
        this.countdownItem = countdownItem;
        this.listAdapter = listAdapter;
    }

    @Override
    public final void onClick(View v) {
        Group group = CoreData.getDefaultGroup();
        GroupCtrlItem ctrlItem = group.findItemByName(countdownItem.deviceAddr);
        // With no device of that name in the group, only a toast is shown and no task is queued.
        if (ctrlItem == null) {
            AppUtil.showToast(R.string.alert_device_not_connected,true);
            return;
        }

        DeleteTaskRunner task;  //删除倒计时的任务
        task = new DeleteTaskRunner(ctrlItem.getSlave().getId(), countdownItem);
        // The callback is handed this listener, and through it the countdown item and both
        // adapters.
        task.setCallback(new DeleteResultCallback(this));
        TaskScheduler.getInstance().execute(task);
    }
}
