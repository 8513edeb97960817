/*
 * Same connected-bulb count as the interaction screen, run for SceneFragment. Items that have a
 * slave, a current address and a connection in state 4 are counted into bulbCount. The icon update
 * is then posted through the fragment's handler.
 */
package com.ws.up.ui.frags.settings;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.group.GroupCtrlItem;

import java.util.List;

final class SceneBulbCountTask implements Runnable
{
    final SceneFragment fragment;

    SceneBulbCountTask(SceneFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.bulbCount = 0;
        List<GroupCtrlItem> itemPool = CoreData.getDefaultGroup().getItems();
        // An empty group leaves the count at 0, which the image task shows as the gray icon.
        for (int ii = 0; ii < itemPool.size(); ii++) {
            GroupCtrlItem item = itemPool.get(ii);
            if ((item.getSlave() != null) && (item.getSlave().getCurrentAddr() != null)) {
                CommChannel channel = CoreData.getInstance().connManager.getConnection(item.getSlave().getCurrentAddr());
                if ((channel != null) && (channel.getState() == 4)) {
                    fragment.bulbCount++;
                }
            }
        }
        fragment.handler.post(new SceneBulbImageTask(this));
    }
}
