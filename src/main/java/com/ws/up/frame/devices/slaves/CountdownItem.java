/*
 * Holds one timer entry as shown in a list row: name, formatted time, task and timer ids, trigger
 * times, device name and address, repeat mask and fold state. loadFrom fills it from a
 * TimerController.TimerNode and derives the displayed countdown from either the node's time span
 * or its stored seconds. It resolves the device name and address through CoreData's id manager,
 * and toString dumps the fields for logging.
 */
package com.ws.up.frame.devices.slaves;

import android.util.Log;
import android.view.View;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.BaseDevice;

/**
 * [taskName,time,$taskId]
 * connect this show info to timer list item view.
 *
 */
public final class CountdownItem {

    public String name;
    public String time;
    public short timerId;
    public int taskId;
    public int type;
    public long countdownSeconds;
    public long curTime;//毫秒
    /**
     * Millisecond trigger time on the same clock as curTime; loadFrom divides nextTime - curTime
     * by 1000 to get seconds.
     */
    public long nextTime;
    public String deviceAddr;
    public UniId uniId;
    public String deviceName;
    public String weekDesc;
    public boolean isOn;
    public boolean isFolded;
    public View onView;
    public View foldView;

    public byte repeatMask;

    /**
     * Defaults are 7 and 21 hours counted in seconds, 25200 and 75600.
     */
    public long dawnTime;
    public long duskTime;
    public int onMode;
    public int offMode;

    public CountdownItem() {
        name = "";
        time = "00:00:00";
        timerId = 0;
        taskId = -1;
        type = -1;
        countdownSeconds = 0;
        curTime = 0;
        nextTime = 0;
        deviceAddr = null;
        uniId = null;
        deviceName = null;
        weekDesc = null;
        isOn = false;
        isFolded = true;
        onView = null;
        foldView = null;
        repeatMask = 0x00;

        dawnTime = 7 * 60 * 60;
        duskTime = 21 * 60 * 60;

        // CountdownTaskRunner passes onMode or offMode to buildBreathCommand when a task has no
        // color command.
        onMode = 3;
        offMode = 3;
    }

    public void loadFrom(TimerController.TimerNode node) {
        this.curTime = node.curTime;
        this.nextTime = node.nextTime;
        this.repeatMask = node.repeatMask;
        this.type = node.taskType;
        this.taskId = node.taskId;
        this.name = node.timerName;
        this.timerId = node.timerId;
        // Type 0 derives seconds from the span, e.g. curTime 1000 and nextTime 61000 give 60; type
        // 1 copies the stored seconds; any other type leaves countdownSeconds and time unchanged.
        switch (this.type) {
            case 0:
                long seconds = (node.nextTime - node.curTime) / 1000;
                this.countdownSeconds = seconds;
                this.time = TimerController.formatHms(seconds);
                break;
            case 1:
                time = TimerController.formatHms(node.countdownSeconds);
                this.countdownSeconds = node.countdownSeconds;
                break;
        }
        this.weekDesc = TimerController.getModeName(taskId, CoreData.activity);
        this.isOn = node.isOn;
        this.isFolded = node.showDetails;

        // An unknown device leaves deviceName and deviceAddr at their previous values and only
        // logs.
        BaseDevice device = CoreData.getInstance().idManager.findDeviceById(node.devid);
        if (device != null) {
            this.deviceName = device.getName();
            this.deviceAddr = device.getCurrentAddr().toString();
        } else {
            Log.e(TimerController.TAG, "TimerCountdownItem.from : base device not found!");
        }
        ;
    }

    @Override
    public String toString() {
        // %04X prints the short as unsigned hex, so a timerId of -1 shows as FFFF.
        String ret = "taskName:"
                + name + ","
                + "time:" + time + ","
                + "taskId:" + taskId
                + "timerId" + String.format("%04X", timerId) + ","
                + "taskType:" + type + ","
                + "countdown time:" + countdownSeconds + ","
                + "dev addr:" + deviceAddr + ","
                + "isOn:" + isOn + ","
                + "isFolded:" + isFolded + ","
                + "cur:" + curTime + ","
                + "nex:" + nextTime
                + " code:" + this.hashCode();

        return ret;
    }
}
