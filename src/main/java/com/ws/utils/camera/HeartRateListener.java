package com.ws.utils.camera;

/**
 * All three callbacks are made from onPreviewFrame. onNoFinger is checked only every 30 frames.
 */
public interface HeartRateListener {

	/**
	 * 跳动波
	 * @param bpm
	 */
	public void onHeartRate(int bpm);
	
	/**
	 * 心率稳定
	 */
	public void onStable();
	
	/**
	 * 未检测到
	 */
	public void onNoFinger();
	
}
