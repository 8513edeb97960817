/*
 * Stops the timer controller and saves the database, then posts DayNightReloadTask to the
 * activity's UI thread, so the list is rebuilt only after the save finishes.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;

final class DayNightSaveTask implements Runnable
{
    final DayNightFragment fragment;
    
    
    DayNightSaveTask(DayNightFragment fragment)
    {
        this.fragment = fragment;
    }
    
    
    @Override
    public void run()
    {
        CoreData.timerController.setRunning(false);
        CoreData.getInstance().dbManager.save();
        CoreData.activity.runOnUiThread(new DayNightReloadTask(this));
    }
}
