package com.ws.up.ui.frags.scene;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.TaskScheduler;

/**
 * Turns the horizontal touch position over the touch area into a hue from 0 to 360 and applies it
 * to the item's group. Item, touch area and indicator must all be set, or touches are ignored.
 */
final class ColorWheelTouchListener implements View.OnTouchListener
{
  public ColorWheelTouchListener ()
  {
  }//ColorWheelTouchListener

  /**
   * Applies the current hue to the item's group.
   */
  public final void applyColor ()
  {
    // Null item = invalid touch listener
    if (item != null)
    { // Schedule an ASAP task to apply the color to the group
      // The task reads item and hue when it runs, not when posted, so a later touch can change the
      // color it sends.
      TaskScheduler.getInstance ().post (new ColorApplyRunnable (this));
    }//if
  }//applyColor

  /**
   * Sets the view used as the touch area
   */
  public final void setTouchArea (View v)
  {
    touchArea = v;
  }//setTouchArea

  /**
   * Sets the indicator element
   */
  public final void setIndicator (ImageView iv)
  {
    indicator = iv;
  }//setIndicator

  /**
   * Sets the current item instance
   */
  public final void setItem (GroupItem item)
  {
    this.item = item;
  }//setItem
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean onTouch (View v, MotionEvent event)
  {
    v.performClick ();
    
    // Animation
    if (event.getAction () == MotionEvent.ACTION_UP)
    {
      AnimationUtil.playDefault (v).start ();
    }//if

    // Item must have the necessary accessories
    if ((item == null) || (touchArea == null) || (indicator == null))
    {
      // Returning false leaves the event to the list's normal handling.
      return false;
    }//if

    // Release clears the touch area and indicator, so later touches return false until both are
    // set again.
    if (event.getAction () == MotionEvent.ACTION_UP)
    { // Touch ended: drop the touch area and indicator
      touchArea = null;
      indicator = null;
    }//if

    else
    { // Calculate the X offset relative to the touch area
      int [] pos = new int [2];
      touchArea.getLocationOnScreen (pos);
      int relX = (int) event.getX () - pos [0];

      // Is the X within valid range? [0, touchArea_width - indicator_width /2 ]
      int selectableWidth = touchArea.getWidth () - indicator.getWidth () / 2;

      // Convert X to equivalent hue
      hue = ((double) relX / (double) selectableWidth) * 360.0;

      // Example: a 400 px area and 40 px indicator give 400 - 40/2 = 380 selectable pixels, and
      // relX 190 gives hue 180. Only offsets 0 to 380 move the indicator and send a color.
      if ( (relX >= 0) && (relX <= selectableWidth))
      { // Set the current hue from the current X offset
        indicator.setTranslationX (relX);
        applyColor ();
      }//if
    }//else

    // Returning true keeps the list's own onTouchEvent from running for this event, so it doesn't
    // scroll while a hue is picked.
    return true;
  }//onTouch

  /**
   * The group item the color is applied to.
   */
  GroupItem item;

  /**
   * Provides a reference to the touch area for performing RGB transform on X location, relative to
   * the parent view object.
   */
  private View touchArea;

  /**
   * The X position indicator
   */
  private ImageView indicator;

  /**
   * Store the angle resulting from the calculation during onTouch ();
   */
  double hue;
}//ColorWheelTouchListener
