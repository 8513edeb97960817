/*
 * Sends the roar brightness to the default device group. BrightnessUpdater queues it on
 * TaskScheduler only after a change of at least one point.
 */
package com.ws.up.ui.frags.game;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext;
import com.ws.utils.StereoBalance;

final class SendBrightnessCommand implements Runnable
  {
  //---------------------------------------------------------------------------
  SendBrightnessCommand(final BrightnessUpdater parent)
    {
    this.parent = parent;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // Brightness is read when this runs, not when it was queued, and is scaled from 0 to 100 down
    // to 0 to 1; for example, 45 becomes 0.45.
    CoreData.getDefaultGroup().dispatch(new RGBCWContext(new StereoBalance(0.5, parent.fragment.brightness / 100), 0.0, 0.0), null);
    }
  //---------------------------------------------------------------------------
  final BrightnessUpdater parent;
  //---------------------------------------------------------------------------
  }
