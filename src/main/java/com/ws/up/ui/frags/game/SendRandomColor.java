package com.ws.up.ui.frags.game;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext;
import com.ws.utils.Util.UIColor;

// Post color:
final class SendRandomColor implements Runnable
  {
  //---------------------------------------------------------------------------
  SendRandomColor(final ShakeDanceFragment shake)
    {
    this.shake = shake;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // Draws its own Math.random() value in [0, 1) for the first argument. previousRandom is not
    // read here.
    CoreData.getController().apply(
      new RGBCWContext(   
        new UIColor(Math.random(), 1.0, 1.0),
        0.0,
        0.0
      ),
      null);
    }
  //---------------------------------------------------------------------------
  final ShakeDanceFragment shake;
  //---------------------------------------------------------------------------
  }
