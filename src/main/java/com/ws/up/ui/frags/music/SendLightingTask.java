/*
 * Background job that builds a slave config message from the fragment's mode flag and the shared
 * bar fractions. It then dispatches the message to the default group, with a toast callback.
 */
package com.ws.up.ui.frags.music;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.SlaveConfigMsg;
import com.ws.utils.Util;

final class SendLightingTask implements Runnable
{
    final MusicLightingFragment fragment;

    SendLightingTask(MusicLightingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        SlaveConfigMsg msg = new SlaveConfigMsg();
        msg.config.effect = 0;
        msg.config.lightMode = fragment.advanced ? (byte) 1 : (byte) 0;
        msg.config.color = new Util.UIColor(0.0, 0.0, 0.0);
        // Each fraction is scaled to 0..255 and truncated, e.g. 0.5 gives 127. Results above 127
        // become negative as a Java byte but keep the same low eight bits.
        msg.config.rate = (byte)(MusicLightingFragment.barValues[3] * 255.0);
        msg.config.sensitivity = (byte)(MusicLightingFragment.barValues[4] * 255.0);
        msg.config.gradual = (byte)(MusicLightingFragment.barValues[5] * 255.0);
        msg.config.red = (byte)(MusicLightingFragment.barValues[0] * 255.0);
        msg.config.green = (byte)(MusicLightingFragment.barValues[1] * 255.0);
        msg.config.blue = (byte)(MusicLightingFragment.barValues[2] * 255.0);
        CoreData.getDefaultGroup().dispatchOther(msg, new SendLightingCallback(this));
    }
}
