/*
 * Turns recorded audio buffers into a light color. Each callback averages the first int buffer and
 * takes its base-10 logarithm. AudioAnalyzer maps that level to a color, and SendRgbRunnable
 * carries color and level to the TaskScheduler. The fragment's shared throttle decides which
 * buffers get processed at all.
 */
package com.ws.up.ui.frags.scene;

import com.ws.utils.TaskScheduler;
import com.ws.utils.Util;
import com.ws.up.ui.service.AudioAnalyzer;
import com.ws.up.ui.service.TrackListCallback;

import java.util.ArrayList;

/**
 * 音频振幅监听
 */
final class AudioLevelListener implements TrackListCallback {
    AudioAnalyzer analyzer; // 分析仪
    final MusicFragment fragment;

    AudioLevelListener(MusicFragment fragment) {
        this.fragment = fragment; 
        analyzer = new AudioAnalyzer();  //分析仪 音乐分析 
    }

    @Override
    public final void onTracksLoaded(ArrayList tracks) {
        if (tracks.size() > 0) { //有录音数据的时候
            // When tryTick refuses, the whole buffer is dropped before any math is done.
            if (fragment.throttle.tryTick()) { //限制发送频率
                double ave = 0; //平均值 0
                for (int i : (int[]) tracks.get(0)) {
                    ave += i; //累加
                }
                ave = ave / ((int[]) tracks.get(0)).length; // 平均值等于总和除以数据的个数
                double value = ave;
                // Example: samples 10, 100 and 1000 sum to 1110 and average 370, and log10 turns
                // that into about 2.57.
                value = Math.log10(value); //取以十为底的对数
                Util.UIColor color = analyzer.toColor(value);  //根据音量得到颜色
                TaskScheduler.getInstance().execute(new SendRgbRunnable(this, value, color));  //在后台发送颜色
            }
        }
    }
}
