/*
 * Reports a switch change with 2 and 1, then blocks its thread on listener.lock for up to 3000 ms.
 * If the switch still reads state 3 afterwards, onSwitchChanged is called again with 0 and 3.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.ui.view.SimpleSwitch;

final class SwitchUpdateRunnable implements Runnable {
    private final SimpleSwitch switchView;
    final TimerSwitchListener listener;

    SwitchUpdateRunnable(TimerSwitchListener listener, SimpleSwitch switchView) {
        this.listener = listener;
        this.switchView = switchView;
    }

    @Override
    public final void run() {
        // 切换状态后最多等待3秒，再检查开关的状态
        listener.onSwitchChanged(2, 1, switchView);
        synchronized (listener.lock) {
            try {
                // A notify on listener.lock ends the wait early; an interrupt only prints its
                // trace, and the state check still runs.
                listener.lock.wait(3 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (switchView.getState() == 3) {
            listener.onSwitchChanged(0, 3, switchView);
        }
    }
}
