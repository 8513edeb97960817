package com.ws.up.ui.service;

/** 音频频谱特征值回调函数 */
public interface SpectrumCallback {
	/**
	 * fftDB holds one integer dB value per sampled bin. It may be empty.
	 */
	void onSpectrumData(int[] fftDB);
}
