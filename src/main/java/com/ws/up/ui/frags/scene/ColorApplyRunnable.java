package com.ws.up.ui.frags.scene;

import android.graphics.Color;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext;
import com.ws.up.frame.group.Group;
import com.ws.utils.StereoBalance;
import com.ws.utils.Util;

/**
 * Runs later on the scheduler and reads the listener's current item and hue at that time.
 */
final class ColorApplyRunnable implements Runnable
{
  /**
   * The bounding listener instance
   */
  ColorApplyRunnable (ColorWheelTouchListener listener)
  {
    this.listener = listener;
  }//ColorApplyRunnable

  /**
   * Apply the hue-derived color to the group item
   */
  @Override
  public final void run ()
  {
    // Get the group
    Group group = CoreData.getInstance ().groupManager.getGroup (listener.item.groupId);
    // The group may have been deleted since the task was posted; then nothing is sent.
    if (group != null)
    {
      if (listener.item.lightColorMode)
      { // Gray-level mode uses the hue as a fraction of the full range
        // The hue becomes a 0 to 1 fraction with the first value fixed at 0.5; hue 90 gives 0.25.
        group.dispatch (new RGBCWContext (new StereoBalance (0.5, (listener.hue / 360.0))), null);
      }//if

      else
      { // Convert the hue into a color argb value
        // Saturation and value stay at 1, so only the hue varies: 0 gives red, 120 gives green
        // (0xFF00FF00).
        Util.UIColor color = new Util.UIColor (Color.HSVToColor (new float []
        {
            (float) listener.hue, 1.0f, 1.0f
        }));

        // Apply this color value to the group members
        group.dispatch (new RGBCWContext (color), null);
      }//else
    }//if
  }//run

  /**
   * Bounding listener object
   */
  final ColorWheelTouchListener listener;
}//ColorApplyRunnable
