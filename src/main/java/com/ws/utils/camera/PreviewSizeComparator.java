/*
 * Orders camera preview sizes by ascending width plus height, so a sort puts the smallest
 * resolution first.
 */
package com.ws.utils.camera;

import android.hardware.Camera;

import java.util.Comparator;

final class PreviewSizeComparator implements Comparator<Camera.Size> {

	final HeartRateCameraView view;
	
	PreviewSizeComparator(HeartRateCameraView view)
	{
		this.view = view;
	}
	
	@Override
	public int compare(Camera.Size a, Camera.Size b) {
		// 按宽高之和升序排列
		return a.height + a.width - (b.height + b.width);
	}
	
}
