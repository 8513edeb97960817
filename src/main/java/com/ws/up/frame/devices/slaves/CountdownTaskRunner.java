/*
 * Adds a timer task to a device and records it locally. run builds a color command from the task
 * id, which type 2 skips, then loops over sendTimerCommand. That method stamps curTime and
 * nextTime, builds a timer or breath message, sends it, and waits on a TimerResponse until
 * AddTaskCallback notifies it or 3000 ms pass. On errCode 0 the task becomes a TimerNode, stored
 * in TimerController's timers map or, for type 2, its dnTimers map, keyed by curTime. Once sending
 * has started, a set callback receives the final code, with -1 reported instead when the reply's
 * cmd is 9.
 */
package com.ws.up.frame.devices.slaves;

import android.util.Log;

import com.ws.up.base.protocol.FlaggedPayload;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.DebugLog;
import com.ws.utils.UniIdFactory;

public final class CountdownTaskRunner implements Runnable {

    /**
     * counter is checked after each send and before the code is examined, so with 5 the loop makes
     * at most seven sends.
     */
    private static int maxRetries = 5;

    public CountdownTaskRunner(UniId uniId, CountdownItem task) {
        this.uniId = uniId;
        this.task = task;
    }

    /**
     * Sets curTime and nextTime by task type, builds the command, sends it and blocks up to 3000
     * ms for AddTaskCallback; an unknown device gives an unanswered response (errCode -100).
     */
    private TimerResponse sendTimerCommand(SlaveCommand orig, short seq) {
        // Runs on every attempt, so each retry sends fresh times; type 0 with countdownSeconds 90
        // gives nextTime = curTime + 90000.
        if (task.type == 0) {
            task.curTime = System.currentTimeMillis();
            task.nextTime = task.curTime + task.countdownSeconds * 1000;
        } else if (task.type == 1 || task.type == 2) {
            task.curTime = System.currentTimeMillis();
            task.nextTime = TimerController.nextTriggerMillis(task.countdownSeconds);
        }
        MessageCommand colorCmd;
        // The sequence number is used only in the timer message; for a breath command, timerId 1
        // selects onMode and any other value selects offMode.
        if (orig != null) { //color
            colorCmd = TimerController.buildCommandTimerMessage(seq, (byte) 0, orig,
                    task.curTime, task.nextTime, task.repeatMask);
        } else { // 闪烁
            if (task.timerId == 1) { // 开时间
                colorCmd = TimerController.buildBreathCommand(task.countdownSeconds, true, task.onMode);
            } else {
                colorCmd = TimerController.buildBreathCommand(task.countdownSeconds, false, task.offMode);
            }
        }

        // A missing device is not reported separately; run's default branch retries the response's
        // unchanged errCode.
        BaseDevice device = CoreData.getInstance().idManager.findDeviceById(uniId);
        TimerResponse retAsyn = null;
        if (device == null) {
            retAsyn = new TimerResponse(); // no device: unanswered, errCode stays -100
        } else {
            FlaggedPayload addTimerMsg = StandardSlave.buildPacket(colorCmd);
            retAsyn = new TimerResponse();
            // The lock is taken before sending, so a callback on another thread blocks until wait
            // releases it and its notify is not lost; after a timeout or interrupt the response
            // returns undecoded.
            synchronized (retAsyn) {
                String line = "session_started!";
                DebugLog.logLine("timer_ret", line);
                device.sendMessage(addTimerMsg, 6, new AddTaskCallback(this, retAsyn));
                try {
                    retAsyn.wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return retAsyn;
    }

    /**
     * Without a callback, code 3 is retried and no result is reported.
     */
    public void setCallback(ErrorCodeListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean deviceReady = false;
        SlaveCommand deviceCmd = null;
        // A null color command for types other than 2 ends run with only an error log.
        if (task.type != 2) {
            deviceCmd = TimerController.buildColorCommand(task.taskId);
        } else {
            deviceReady = true;
        }
        if (deviceCmd != null || deviceReady) {
            boolean retry = true;
            int counter = 0;

            TimerResponse response = null;
            short seq = 0;
            while (retry) {
                // Each attempt draws a new sequence number; the one from the last attempt becomes
                // timerId for tasks other than type 2.
                seq = UniIdFactory.nextShort();
                response = sendTimerCommand(deviceCmd, seq);
                DebugLog.logLine(TimerController.TAG, "error code:" + response.errCode);
                if (counter > maxRetries) {
                    AppUtil.showToast(R.string.alert_add_timer_task_failed, true);
                    break;
                }
                switch (response.errCode) {
                    case 0:
                        retry = false;
                        break;
                    case 5:
                        AppUtil.showToast(R.string.alert_timer_id_full, true);
                        retry = false;
                        break;
                    // Code 3 is retried only without a callback; with one, the loop stops and the
                    // code is reported below.
                    case 3:
                        counter++;
                        retry = true;
                        if (callback != null) {
                            retry = false;
                        }
                        break;
                    default:
                        counter++;
                        retry = true;
                        break;
                }
            }
            // Type 2 keeps its own timerId, where 1 selects the on node and 2 the off node.
            if (response.errCode == 0) {
                if (task.type != 2) {
                    task.timerId = seq;
                }

                task.isOn = true;

                TimerController.TimerNode node = new TimerController.TimerNode();
                node.curTime = task.curTime;
                node.nextTime = task.nextTime;
                node.repeatMask = task.repeatMask;
                node.taskId = task.taskId;
                node.taskType = task.type;
                node.timerId = task.timerId;
                node.timerName = task.name;
                node.countdownSeconds = task.countdownSeconds;
                node.devid = this.uniId;
                node.isOn = task.isOn;

                // Both maps are keyed by curTime, which is the key DeleteTaskRunner removes by.
                if (task.type != 2) {
                    CoreData.timerController.timers.put(node.curTime, node);
                } else {
                    // last records the breath mode: onMode for timerId 1, offMode for 2.
                    if (task.timerId == 1) {
                        node.last = task.onMode;
                    } else if (task.timerId == 2) {
                        node.last = task.offMode;
                    }
                    // Any existing on or off node for the device is removed before the new one is
                    // put, so each kind is replaced.
                    if (task.timerId == 1) {
                        TimerController.TimerNode on = CoreData.timerController.findOnTimer(uniId);
                        if (on != null) {
                            CoreData.timerController.removeOnTimers(uniId);
                        }
                    }
                    if (task.timerId == 2) {
                        TimerController.TimerNode off = CoreData.timerController.findOffTimer(uniId);
                        if (off != null) {
                            CoreData.timerController.removeOffTimers(uniId);
                        }
                    }

                    CoreData.timerController.dnTimers.put(node.curTime, node);
                }

                //run ret. callback
                if (callback != null) {
                    // cmd 9 is reported as -1 instead of the error code.
                    if (response.cmd == 9) {
                        callback.onErrorCode(-1);
                    } else {
                        callback.onErrorCode(response.errCode);
                    }
                }

            } else {
                //run ret. callback
                if (callback != null) {
                    if (response.cmd == 9) {
                        callback.onErrorCode(-1);
                    } else {
                        callback.onErrorCode(response.errCode);
                    }
                }

            }
        } else {
            Log.e(TimerController.TAG, "performCountdownTask no context for taskid:" + task.taskId);
        }
    }

    public CountdownItem task;
    private UniId uniId;
    private ErrorCodeListener callback;
}
