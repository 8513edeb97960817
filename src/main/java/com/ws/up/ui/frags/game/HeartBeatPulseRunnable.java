/*
 * Turns one detected heart rate into a light pulse: it builds a two-row color table whose rows
 * each last half a beat, then dispatches it to the default group.
 */
package com.ws.up.ui.frags.game;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave;

final class HeartBeatPulseRunnable implements Runnable
{
	final HeartRateCallback owner;
	private final int bpm;
	
	HeartBeatPulseRunnable(HeartRateCallback callback, int rate)
	{
		this.owner = callback;
		this.bpm = rate;
		
		// The table is allocated once per instance and refilled on each run.
		pulseData = new double[2][5];
	}
	
	double pulseData[][];
	
	@Override
	public final void run()
	{
		// two color table rows, each lasting half of one beat
		double fadeOut = 60.0 / bpm;
		pulseData[0][0] = 0;
		pulseData[0][1] = 1.0;
		pulseData[0][2] = 1;
		pulseData[0][3] = fadeOut / 2.0;
		pulseData[0][4] = 0;
		pulseData[1][0] = 0;
		pulseData[1][1] = 1.0;
		// The two rows differ only in this third value: 1 in the first row, 0 in the second.
		pulseData[1][2] = 0;
		pulseData[1][3] = fadeOut / 2.0;
		pulseData[1][4] = 0;
		StandardSlave.RGBCWContext ctx = StandardSlave.RGBCWContext
				.fromColorTable(pulseData);
		ctx.setFlag(false);
		CoreData.getDefaultGroup().dispatch(ctx, null);
	}
	
}
