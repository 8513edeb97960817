package com.ws.up.ui.frags.scene;

import android.view.View;

import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AnimationUtil;

/**
 * Deletes a group and removes it from the list.
 */
final class GroupDeleteListener implements View.OnClickListener
{
  /**
   * 
   * @param item
   * @param adapter
   */
  public GroupDeleteListener (GroupItem item, GroupListAdapter adapter)
  {
    this.item = item;
    this.adapter = adapter;
  }//GroupDeleteListener

  @Override
  public final void onClick (View v)
  {
    // Play the animation sequence
    AnimationUtil.playDefault (v).start ();

    // Remove and notify
    CoreData.getInstance ().groupManager.removeGroup (item.groupId);
    // The group is removed from storage first. GroupItem doesn't override equals, so remove drops
    // this exact item object.
    adapter.remove (item);
    adapter.notifyDataSetChanged ();
  }//onClick

  /**
   * Reference to the list item adapter
   */
  private GroupListAdapter adapter;

  /**
   * The group item instance
   */
  private GroupItem item;
}//GroupDeleteListener
