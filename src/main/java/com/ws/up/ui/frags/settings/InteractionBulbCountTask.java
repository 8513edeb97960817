/*
 * Counts the default group's items whose slave has a current address and whose connection for that
 * address is in state 4. It stores the tally on the fragment and then posts the icon update to the
 * fragment's UI handler.
 */
package com.ws.up.ui.frags.settings;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.group.GroupCtrlItem;

import java.util.List;

final class InteractionBulbCountTask implements Runnable
{
    final InteractionFragment fragment;

    InteractionBulbCountTask(InteractionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // Reset first so each scheduled run recounts from zero instead of adding to the previous
        // total.
        fragment.bulbCount = 0;
        List<GroupCtrlItem> itemPool = CoreData.getDefaultGroup().getItems();
        for (int ii = 0; ii < itemPool.size(); ii++) {
            GroupCtrlItem item = itemPool.get(ii);
            if ((item.getSlave() != null) && (item.getSlave().getCurrentAddr() != null)) {
                CommChannel channel = CoreData.getInstance().connManager.getConnection(item.getSlave().getCurrentAddr());
                if ((channel != null) && (channel.getState() == 4)) {
                    fragment.bulbCount++;
                }
            }
        }
        fragment.uiHandler.post(new InteractionBulbImageTask(this));
    }
}
