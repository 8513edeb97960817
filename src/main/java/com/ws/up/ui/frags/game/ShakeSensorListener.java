/*
 * Accelerometer listener for ShakeDanceFragment. Each sample first passes a 120 ms gate. In shake
 * mode, the acceleration magnitude is compared with the first magnitude seen, and a large enough
 * change calls onShake(). Outside shake mode, the raw values go to onSensorValues().
 */
package com.ws.up.ui.frags.game;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.ws.utils.Throttle;

/**
 * Detect shakes or forward the accelerometer values
 */
final class ShakeSensorListener implements SensorEventListener
  {
  //---------------------------------------------------------------------------
  ShakeSensorListener(final ShakeDanceFragment shake)
    {
    this.shake        = shake;
    
    cooldown    = new Throttle(500L);  // half a second

    sampleGate  = new Throttle(120L);  // 120 ms

    // -100 marks that no baseline exists yet. A magnitude is a square root and never negative, so
    // it can never equal the marker.
    baseline   = -100;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void onAccuracyChanged(final Sensor sensor, final int accuracy)
    {
    }
  //---------------------------------------------------------------------------
  @Override
  public final void onSensorChanged(final SensorEvent event)
    {
    // Sample at most every 120 ms:
    if (sampleGate.tryTick())
      {
      final float x = event.values[0];
      final float y = event.values[1];
      final float z = event.values[2];
  
      if (shake.shakeMode)
        {
        // Example: a phone at rest near (0, 0, 9.8) gives 9.8.
        final double value = Math.pow((x * x + y * y + z * z), 0.5);
        // The first shake-mode sample becomes the baseline, and it is not replaced afterwards.
        if (baseline == -100)
          baseline = value;
          
        final double change = Math.abs(baseline-value);
        
        // Because of the && order, the cooldown is only consulted for changes of 6 or more. With a
        // baseline of 9.8, a magnitude of 16.2 (change 6.4) or 3.5 (change 6.3) counts, while 14.0
        // (change 4.2) does not.
        if (change >= 6  &&  cooldown.tryTick())
          shake.onShake();
        }
      else
        shake.onSensorValues(event.values);
      }
    }
  //---------------------------------------------------------------------------
  final ShakeDanceFragment shake;
  //---------------------------------------------------------------------------
  double baseline;
  Throttle cooldown;
  Throttle sampleGate;
  //---------------------------------------------------------------------------
  }
