package com.ws.up.ui.frags.scene;

import android.view.View;

import com.ws.up.ui.config.AnimationUtil;

/**
 * Toggles the expanded state of a group item.
 */
final class GroupExpandListener implements View.OnClickListener
{
  /**
   * 
   * @param item
   * @param adapter
   */
  public GroupExpandListener (GroupItem item, GroupListAdapter adapter)
  {
    this.item = item;
    this.adapter = adapter;
  }//GroupExpandListener

  @Override
  public final void onClick (View v)
  {
    // Play the animation sequence
    AnimationUtil.playDefault (v).start ();
    
    // Toggle the expanded state
    item.expanded = !item.expanded;
    // Rebinding moves the control panel: getView drops it when expanded and builds or reattaches
    // it when collapsed.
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
}//GroupExpandListener
