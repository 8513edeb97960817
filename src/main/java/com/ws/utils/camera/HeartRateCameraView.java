/*
 * Measures pulse from a fingertip pressed over the back camera with the torch on. surfaceChanged
 * opens the camera, picks the smallest preview size and a fixed frame rate, sizes the red-sample
 * ring and starts buffered preview; surfaceDestroyed stops and releases it. Each frame reaches
 * onPreviewFrame, which sums colour over a sparse pixel grid and pushes the red sum into the ring,
 * whose mean serves as smoothed brightness. A turn from rising to not rising counts as a beat, and
 * averaged beat gaps in frames become bpm using the measured frame rate, reported through
 * HeartRateListener.
 */
package com.ws.utils.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.ws.up.frame.CoreData;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class HeartRateCameraView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {

	// cam
	private Camera camera;
	
	/**
	 * 帧计数，每循环一次自增1
	 */
	private int frameCount = 0;
	
	/**
	 * 时间记录全局，用于计算fps
	 */
	private long now = 0;
	
	/**
	 * 采样次数
	 */
	private int sampleCount;
	
	/**
	 * 采样数据
	 */
	private double[] redSamples;
	
	/**
	 * 当前采样点指针
	 */
	private int sampleIndex = 0;
	
	/**
	 * 上一次的红色采样平均值
	 */
	private double lastAverage;
	
	/**
	 * 当前走势（上升或下降）
	 */
	private int trend = 0;
	
	/**
	 * 上一次走势
	 */
	private int lastTrend = 0;
	
	/**
	 * 分辨率
	 */
	private Camera.Size previewSize;
	
	/**
	 * 采样率
	 */
	private long samplingRate = -1;
	
	/**
	 * 上一次波峰的位置，为frameCount
	 */
	private int lastBeatFrame = 0;
	
	/**
	 * 周期
	 */
	private int[] periods;
	
	/**
	 * 周期数量
	 */
	private int periodCount = 0;
	
	/**
	 * 起始时间
	 */
	private long startTime = 0;
	
	/**
	 * 每帧的RGB
	 */
	private int[] rgbSums = new int[3];

	private final int windowSize = 3;
	
	/**
	 * 跳动回调
	 */
	private HeartRateListener listener;
	
	public HeartRateCameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}
	
	/**
	 * Absolute changes between consecutive bpm readings, written round-robin by diffCount;
	 * stability is judged from their sum.
	 */
	private int[] diffHistory = new int[8];
	private int diffCount = 0;
	private int lastBpm = 0;
	
	private int sumDiffs()
	{
		int sum = 0;
		for (int i=0;i<8;i++)
		{
			sum+=diffHistory[i];
		}
		return sum;
	}
	
	
	/**
	 * Mean of the red sums in the ring, a moving average over the last sampleCount frames; slots
	 * not yet written count as zero.
	 */
	private double averageBrightness() {
		double sum = 0;
		for (int i=0;i<redSamples.length;i++)
		{
			sum+=redSamples[i];
		}
		return sum / redSamples.length;
	}

	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public final void setListener(HeartRateListener listener)
	{
		this.listener = listener;
	}
	
	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@SuppressLint("NewApi")
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Opens the first back-facing camera; if there is none the view stays idle and no preview
		// callback is registered.
		camera = Camera.open();
		if (camera == null)
		{
			Log.e("CameraView", "open camera failed?");
			return;
		}
	    Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // Sorted ascending by width plus height, so index 0 is the smallest resolution, keeping
        // per-frame work low.
        Collections.sort(supportedPreviewSizes, new PreviewSizeComparator(this));
        
        // 选择像素最小的
        previewSize = supportedPreviewSizes.get(0);
        
        periods = new int[15];
        for (int i=0;i<periods.length;i++)
        {
        	periods[i] = 0;
        }
        
        // 设置best size
        parameters.setPreviewSize(previewSize.width, previewSize.height);
		// 设置闪光灯模式-常开
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		
		List<int[]> supportedPF = parameters.getSupportedPreviewFpsRange();
		for (int[] arr: supportedPF)
		{
			System.out.println("start range...");
			// Only fixed ranges whose minimum equals maximum are used, and the last one listed
			// wins; values are frames per second times 1000, so 30000 means 30 fps.
			if (arr.length == 2 && arr[0] == arr[1])
			{
				parameters.setPreviewFpsRange(arr[0], arr[1]);
				samplingRate = arr[0];
			}
		}

		// No fixed range found: fall back to 8 slots and assume 25 fps until onPreviewFrame
		// measures the real rate.
		if (samplingRate == -1)
		{
			sampleCount = 8; // 默认采样8个点，循环数组
			samplingRate = 25000;
		}
		else
		{
			// One sample slot per 3000 units, so a fixed 30000 range gives 10 slots.
			sampleCount = (int) (samplingRate / 3000);
		}
		
		redSamples = new double[sampleCount];
		
		camera.setParameters(parameters);
		
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 设置缓冲区
		camera.addCallbackBuffer(new byte[previewSize.height*previewSize.width*3/2]);
		// Frames are delivered only into buffers queued with addCallbackBuffer; the single buffer
		// above is sized w*h*3/2 for NV21's 12 bits per pixel and is queued again at the end of
		// onPreviewFrame.
		camera.setPreviewCallbackWithBuffer(this);
		
		camera.startPreview();
		
		if (CoreData.activity != null)
		{
			CoreData.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		CoreData.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/* (non-Javadoc)
	 * @see android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[], android.hardware.Camera)
	 */
	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		if (rgbSums == null || rgbSums.length != 3)
		{
			Log.e("CameraView", "param error");
		}
		else
		{
			rgbSums[0] = 0;rgbSums[1] = 0;rgbSums[2] = 0;
			
			final int frameSize = previewSize.width * previewSize.height;
			final int w = previewSize.width;
			final int h = previewSize.height;
			
			// Every third row and column is read, about one pixel in nine, enough for a colour
			// average.
			final int step = 3;
			
			// NV21：Y平面之后是交错的VU平面，每隔step个像素采样一次
		    for (int j = 0; j < h; j+=step) {  
		       for (int i = 0; i < w; i+=step) {    
		          // Addition binds tighter than &, so the whole sum has its low bit cleared,
		          // selecting the VU pair shared by a 2x2 block, V first then U as NV21 stores
		          // them.
		          int uvp = j / 2 * w + frameSize + i & ~1;
		          int y = (0xff & data[j * w + i]);   
		          int v = (0xff & data[uvp]);    
		          int u = (0xff & data[uvp + 1]);   
		          int r = (int) (1.164f * (y - 16) + 1.596f * (v - 128));    
		          int g = (int) (1.164f * (y - 16) - (v - 128) * 0.813f - 0.391f * (u - 128));    
		          int b = (int) ((y - 16) * 1.164f + (u - 128) * 2.018f);  
		          if (r < 0) {   
		            r = 0;  
		          } else if (r > 255) {    
		            r = 255;   
		          }     
		          if (g < 0) {    
		            g = 0;   
		          } else if (g > 255) {    
		            g = 255;   
		          }     
		          if (b < 0) {    
		            b = 0;   
		           } else if (b > 255) {    
		            b = 255;   
		          }    
		          rgbSums[0] += r;
		          rgbSums[1] += g;
		          rgbSums[2] += b;
		       }  
		    }  
		}
		
		// 填充缓冲数组
		if (sampleIndex == sampleCount) sampleIndex = 0;
		// The frame's red sum goes into the ring; the index wraps to 0 once it reaches
		// sampleCount.
		redSamples[sampleIndex++] = rgbSums[0];
		
		if (frameCount % 30 == 0)
		{
			this.now = System.currentTimeMillis();
			if (frameCount == 0)
			{
				startTime = now;
			}
			
			// 每三十帧计算一次平均帧率
			if (frameCount < 200 && now != startTime)
			{
				// Rate in frames per second times 1000, matching the camera range units: 30 frames
				// over 1000 ms gives 30000. Measured only on every 30th frame below frame 200,
				// then kept.
				samplingRate = frameCount * 1000 * 1000 / (now - startTime);
				if (samplingRate <= 0)
				{ // 防止计算出0
					samplingRate = 25 * 1000;
				}
			}
			
			// A covered lens lit by the torch is strongly red; a red sum under three times green
			// means no finger, checked only every 30 frames.
			if (rgbSums[0] < 3 * rgbSums[1])
			{
				// 没检测到
				if (listener != null)
				{
					listener.onNoFinger();
				}
			}
		}
		
		frameCount++;
		
		// 计算平均帧值
		double avg = averageBrightness();
		
		// Trend is judged only once frameCount reaches sampleCount, after the ring has been filled
		// once.
		if (frameCount >= sampleCount)
		{
			// 计算走势（上升或下降）
			if (avg > lastAverage)
			{
				trend = 1;
			}
			else if (avg < lastAverage)
			{
				trend = -1;
			}
			else
			{
				trend = 0;
			}
			// 检测到手指后，得到的亮度的R值较高，基本上红色区域值要大于绿色区域的3倍以上
			if (rgbSums[0] >= 3 * rgbSums[1])
			{
				// 走势下降且距上一次波峰足够远时记为一次跳动
				if (trend < lastTrend && frameCount - lastBeatFrame > samplingRate / 2000)
				{
					// A trend drop means the moving average stopped rising, a peak. The gap check
					// of samplingRate/2000 frames (15 at 30 fps) ignores peaks closer than half a
					// second.
					int period = frameCount - lastBeatFrame;
					
					periods[periodCount++ % periods.length] = period;
					int all = 0;
					for (int i=0;i<(periodCount < periods.length ? periodCount:periods.length);i++)
					{
						all +=periods[i];
					}
					int limit = periodCount < periods.length ? periodCount:periods.length;
					if (limit > 1)
					{
						// Mean period in frames divided by fps gives seconds per beat: a mean of
						// 30 frames at 30000 is 1 s, so 60 bpm.
						double bpm = 1.0 / ((double) all / limit * 1.0 / (samplingRate / 1000.0)) * 60.0; // 目前算法采用均值，当原始数据有出现跳跃后，结果会有突变
						if (lastBpm != 0)
						{
							int bpmDiff = (int) bpm - lastBpm;
							diffHistory[diffCount++ % diffHistory.length] = Math.abs(bpmDiff);
						}
						
						boolean stable = false;
						// Stable once more than 8 differences have been recorded and the last 8
						// sum to at most 4 bpm.
						if (diffCount > diffHistory.length && sumDiffs() <= 4)
						{
							stable = true;
						}
						
						if (listener != null)
						{
							// Readings are reported only from the fourth period on.
							if (periodCount > 3)
							{
								listener.onHeartRate((int) bpm);
							}
							if (stable)
							{
								listener.onStable();
							}
							lastBpm = (int) bpm;
						}
					}
					
					lastBeatFrame = frameCount;
				}
			}
			
		}
		
		lastTrend = trend;
		lastAverage = avg;
		
		// 循环利用
		camera.addCallbackBuffer(data);
	}
}
