/*
 * Dispatches one color built from a given hue to the default device group. ShakeDanceFragment
 * queues one on TaskScheduler for each detected shake.
 */
package com.ws.up.ui.frags.game;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext;
import com.ws.utils.Util.UIColor;

// Post color:
final class SendRandomColor implements Runnable
  {
  //---------------------------------------------------------------------------
  SendRandomColor(final ShakeDanceFragment shake, final double hue)
    {
    this.shake = shake;
    // The hue is fixed when the task is created, so a later shake cannot change a color that is
    // still waiting to be sent.
    this.hue = hue;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // hue is the value onShake drew, 0.3 to 0.7 away from the previous one.
    CoreData.getDefaultGroup().dispatch(
      new RGBCWContext(   
        new UIColor(hue, 1.0, 1.0),
        0.0,
        0.0
      ),
      null);
    }
  //---------------------------------------------------------------------------
  final ShakeDanceFragment shake;
  private final double hue;
  //---------------------------------------------------------------------------
  }
