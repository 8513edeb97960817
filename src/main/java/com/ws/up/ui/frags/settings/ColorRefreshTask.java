/*
 * Refresh pass run from TaskScheduler. When bulbTimer.tryTick() succeeds, it counts default-group
 * items whose slave has an address with a channel in state 4, and it always posts
 * BulbStatusUpdater to the UI thread. Its fields carry the count, bubble and pulse state that
 * BulbStatusUpdater and BulbPulseStarter read.
 */
package com.ws.up.ui.frags.settings;

import android.animation.AnimatorSet;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.RandomSlots;
import com.ws.utils.Throttle;

import java.util.ArrayList;

final class ColorRefreshTask implements Runnable {
    final ColorFragment owner;

    ColorRefreshTask(ColorFragment owner) {
        this.owner = owner;
        ratio = new RandomSlots(3);
        // Bubble launches per screen: a 720dp-tall screen gives 720 / 60 × 1.5 × 1.4 = 25.2.
        travelDistance = AppUtil.getScreenSizeDp().y / 60 * 1.5f * 1.4f;
        bulbTimer = new Throttle(1000);
        pulseTimer = new Throttle(2500);
        resetTimer = new Throttle(290);
        onBulbCount = 0;
        pulseAnimator = null;
    }

    RandomSlots ratio;
    float travelDistance;
    Throttle bulbTimer;
    Throttle pulseTimer;
    Throttle resetTimer;
    int onBulbCount;
    AnimatorSet pulseAnimator;

    @Override
    public final void run() {
        ArrayList<GroupCtrlItem> groupItems;
        if (bulbTimer.tryTick()) {
            // Reset so each gated pass counts from zero; between gated passes the previous count
            // is reused.
            onBulbCount = 0;
            groupItems = CoreData.getDefaultGroup().getItems(); // all bulbs in main group
            CommChannel channel;
            for (GroupCtrlItem item : groupItems) {
                if ((item.getSlave() != null) && (item.getSlave().getCurrentAddr() != null)) {
                    channel = CoreData.getInstance().connManager.getConnection(item.getSlave().getCurrentAddr());
                    if ((channel != null) && (channel.getState() == 4)) {
                        ++onBulbCount;
                    }
                }
            }
        }
        owner.getActivity().runOnUiThread(new BulbStatusUpdater(this));
    }
}
