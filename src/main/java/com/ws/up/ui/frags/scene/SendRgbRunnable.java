/*
 * Background task queued by AudioLevelListener that sends one computed color to the default group.
 * The color goes as an RGBCWContext with 0.0 for its other two values, and null is the dispatch's
 * second argument.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.frame.group.Group;
import com.ws.utils.Util;

final class SendRgbRunnable implements Runnable {
    private final double level;
    private final Util.UIColor color;
    final AudioLevelListener listener;

    SendRgbRunnable(AudioLevelListener listener, double level, Util.UIColor color) {
        this.listener = listener;
        this.level = level;
        this.color = color;
    }

    @Override  
    public final void run() {
        Group group = CoreData.getDefaultGroup(); // 得到默认组
        group.dispatch(new StandardSlave.RGBCWContext(color, 0.0, 0.0), null);  //调度
    }
}
