/*
 * Sends the default group a colour picked by the lamp index after a hit; ThrowAnimationListener
 * submits it to the task scheduler.
 */
package com.ws.up.ui.frags.game;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.utils.Util;

/**
 * 发送颜色
 */
final class SendColorTask implements Runnable {

    SendColorTask(final ThrowAnimationListener listener, final int index) {
        this.outer = listener;
        this.index = index;
    }

    /**
     * 开始执行
     */
    @Override
    public final void run() {
        // One sixth per index, so index 3 gives a first component of 0.5, while the next two stay
        // at 1.0.
        CoreData.getDefaultGroup().dispatchOther(
                new StandardSlave.RGBCWContext(new Util.UIColor(0.16666666666666666 * index, 1.0, 1.0), 0.0, 0.0), null
        );
    }

    private final int index;
    final ThrowAnimationListener outer;
}
