/*
 * Runs one preset or saved breath on the default group. It looks up the SlaveCommand at the
 * captured grid position in BreathFragment.breathKeys and passes it to dispatchOther with a null
 * second argument.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;

final class BreathApplyTask implements Runnable
{
    final BreathPressListener clickListener;
    private final int position;
    
    BreathApplyTask(BreathPressListener clickListener, int position)
    {
        this.clickListener = clickListener;
        this.position = position;
    }
    
    @Override
    final public void run()
    {
        CoreData.getDefaultGroup().dispatchOther(BreathFragment.breathKeys.get(position), null);
    }
}
