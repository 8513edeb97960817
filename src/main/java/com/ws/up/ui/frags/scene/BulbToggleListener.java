package com.ws.up.ui.frags.scene;

import android.view.View;
import android.widget.ImageView;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AnimationUtil;

/**
 * Manages the on-click listener mechanism used to manage the state of a bulb in the group bulb list.
 */
final class BulbToggleListener implements View.OnClickListener
{
  /**
   * @param owner
   */
  BulbToggleListener (BulbSelectAdapter owner, ImageView iconView, BulbSelection selection)
  {
    // The selection object is the same one held in GroupAddFragment's list, so flipping it here is
    // what that fragment counts and saves.
    this.adapter = owner;
    this.iconView = iconView;
    this.selection = selection;
  }//BulbToggleListener
  
  
  /**
   * @param v
   */
  @Override
  public final void onClick (View v)
  {
    // Animation
    AnimationUtil.playDefault (iconView).start ();
    
    // Toggle the selection
    selection.selected = !selection.selected;
        
    // Apply the state to the icon
    iconView.setImageResource (selection.selected ? R.drawable.bulb_on : R.drawable.bulb_off);
  }//onClick

  /**
   * The BulbSelectAdapter instance reference.
   */
  final BulbSelectAdapter adapter;

  /**
   * Bulb selection object
   */
  private final BulbSelection selection;

  /**
   * Bulb list icon view
   */
  private final ImageView iconView;
}//BulbToggleListener
