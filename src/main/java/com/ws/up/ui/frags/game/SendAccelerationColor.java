/*
 * Turns one accelerometer sample from ShakeDanceFragment into a color and dispatches it to the
 * default device group. The largest axis maps to full intensity.
 */
package com.ws.up.ui.frags.game;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext;
import com.ws.utils.Util.UIColor;

final class SendAccelerationColor implements Runnable
  {
  //---------------------------------------------------------------------------
  SendAccelerationColor(final ShakeDanceFragment shake, final float ax, final float ay, final float az)
    {
    this.shake = shake;
    this.accelX = ax;
    this.accelY = ay;
    this.accelZ = az;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // The divisor is the largest of the three values, but never below 3. Example: (9.8, 1.2, 0.5)
    // gives 9.8 and the color (255, 31, 13). (1, 0.5, 0) is raised to 3 and gives (85, 42, 0), so
    // small movements stay dim. onSensorValues() passes absolute values, so each channel stays
    // within 0 to 255.
    float divisor = accelX > accelY ? accelX : accelY;
    if (divisor < accelZ)
      divisor = accelZ;

    if (divisor < 3)
      divisor = 3;

    CoreData.getDefaultGroup().dispatch(
      new RGBCWContext(
        new UIColor((int)(accelX / divisor * 255), (int)(accelY / divisor * 255), (int)(accelZ / divisor * 255)),
        0.1,
        0.0
      ),
      null);
    }
  //---------------------------------------------------------------------------
  final ShakeDanceFragment shake;
  private final float accelX;
  private final float accelY;
  private final float accelZ;
  //---------------------------------------------------------------------------
  }
