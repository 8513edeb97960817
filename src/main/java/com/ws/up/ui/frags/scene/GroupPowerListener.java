package com.ws.up.ui.frags.scene;

import android.view.View;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.group.Group;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.TaskScheduler;

/**
 * Turns a group on or off.
 */
final class GroupPowerListener implements View.OnClickListener
{
  /**
   * 
   * @param item
   * @param on
   */
  public GroupPowerListener (GroupItem item, boolean on)
  {
    // Each row gets two instances, one with on true and one with on false.
    this.on = on;
    this.item = item;
  }//GroupPowerListener

  @Override
  public final void onClick (View v)
  {
    // Play the animation sequence
    AnimationUtil.playDefault (v).start ();
    
    Group group = CoreData.getInstance ().groupManager.getGroup (item.groupId);
    // The group is looked up at click time, so a deleted group sends nothing.
    if (group != null)
    { // Execute the command as a background task
      TaskScheduler.getInstance ().post (new DeviceCommandTask (this, group));
    }//if
  }//onClick

  /**
   * The power state to set
   */
  boolean on = false;
  
  /**
   * The associated GroupItem instance
   */
  private GroupItem item;
}//GroupPowerListener
