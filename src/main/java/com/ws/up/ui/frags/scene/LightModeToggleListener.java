package com.ws.up.ui.frags.scene;

import android.view.View;

import com.ws.up.ui.config.AnimationUtil;

/**
 * Toggles a group item between gray-level and color mode.
 */
final class LightModeToggleListener implements View.OnClickListener
{
  /**
   * 
   * @param item
   * @param adapter
   */
  public LightModeToggleListener (GroupItem item, GroupListAdapter adapter)
  {
    this.item = item;
    this.adapter = adapter;
  }//LightModeToggleListener

  @Override
  public final void onClick (View v)
  {
    // Play the animation sequence
    AnimationUtil.playDefault (v).start ();
    
    // Toggle the light mode
    item.lightColorMode = !item.lightColorMode;
    // Rebinding updates the panel icons for the new mode; the shared touch listener then re-sends
    // its last hue in that mode, or does nothing if it has no item.
    adapter.notifyDataSetChanged ();
    
    // Inform the adapter's touch listener that we may need to apply a new color state
    adapter.touchListener.applyColor ();
  }//onClick

  /**
   * Reference to the list item adapter
   */
  private GroupListAdapter adapter;
  
  /**
   * The group item instance
   */
  private GroupItem item;
}//LightModeToggleListener
