package com.ws.up.ui.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ws.up.dishi.R;
import com.ws.utils.SynchronizedList;

public class SimpleSwitch extends ViewGroup {
	static final String TAG = SimpleSwitch.class.getSimpleName();
	
	// Internal state, 1 when on and 3 when off.
	int state = 1;
	
	// State callback.
	public SynchronizedList callbacks = new SynchronizedList();
	
	// Layout listener.
	private final OnLayoutChangeListener layoutListener = new SwitchLayoutListener(this); 
	
	// Touch listener.
	private OnTouchListener touchListener = new SwitchTouchListener(this);

	// Animation.
	AnimatorSet onAnimator = new AnimatorSet();
	AnimatorSet offAnimator = new AnimatorSet();
	AnimatorSet currentAnimator = null;
	
	private View content;
	
	ImageView dotOn;
	ImageView dotOff;
	ImageView backgroundOn;
	ImageView backgroundOff;

	View dot;
	
	public SimpleSwitch(Context context) {
		this(context, null, 0);
	}
	
	public SimpleSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SimpleSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		if (attrs != null) {
			// Read from the app's attribute namespace (app:isOn); a missing attribute counts as on,
			// state 1.
			boolean isOn = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isOn", true);
			state = isOn ? 1 : 3;
		}
		
		content = LayoutInflater.from(context).inflate(R.layout.cust_view_simple_switch, this, false);
		dotOn = content.findViewById(R.id.dot_on);
		dotOff = content.findViewById(R.id.dot_off);
		backgroundOn = content.findViewById(R.id.bg_on);
		backgroundOff = content.findViewById(R.id.bg_off);
		dot = content.findViewById(R.id.dot);
		
		backgroundOn.setOnTouchListener(touchListener);
		dotOn.addOnLayoutChangeListener(layoutListener);
		
		addView(content);
	}
	
	/**
	 * @return current state, 1 when on and 3 when off.
	 */
	public final int getState() {
		return state;
	}
	
	/**
	 * Set state (0 to 3) for the toggle.
	 * @param state int
	 */
	public final void setState(int state) {
		// Any value from 0 to 3 is accepted; other values are ignored without any change.
		if (state >= 0 && state < 4) {
			int oldState = this.state;
			// The field changes before the animation is posted, so getState returns the new value
			// at once.
			this.state = state;
	
			// Ask for play on/off animation. 
			// The runnable gets both states, so it can animate the transition; it is posted to the
			// main looper for callers on any thread.
			new Handler(Looper.getMainLooper()).post(new SwitchAnimRunnable(this, state, oldState));
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		content.draw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final double boardWidth = 288.0;
		final double boardHeight = 116.0;
				
		double x, y, w, h;

		/* Display the board area with even padding around.
		 * Keep the board aspect ratio intact when we set the content view geometry for rendering.
		 */
		if (b - t > (r - l)*boardHeight/boardWidth) {
			// When actual view geometry is too tall to fit board geometry, just scale appropriately.
			w = r - l;
			// Board ratio is 288:116. A 400 x 100 area fails this test and takes the width branch:
			// w = 248, x = 76.
			h = (r - l)*boardHeight/boardWidth;
			// Leftover height is split evenly above and below.
			y = (b - t) - h;
			y /= 2.0;
			x = 0;
		}
		else {
			// When actual view geometry is too wide, scale down.
			h = b - t;
			w = h*boardWidth/boardHeight;
			x = (r - l) - w;
			x /= 2.0;
			y = 0;
		}
		
		// Unlike SimpleColorPicker, this runs on every layout pass, not only when bounds change.
		content.layout((int)x, (int)y, (int)(x + w), (int)(y + h)); 
	}
	
	/**
	 * Measure board for it to fit the actual view geometry while keeping the aspect ratio unchanged.
	 * This is done by finding an acceptable large enough area to fit content.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final double boardWidth = 288.0;
		final double boardHeight = 116.0;
		
		double curWidth = this.getMeasuredWidth();
		double curHeight = this.getMeasuredHeight();

		// Compared by multiplying rather than dividing, so a zero width cannot produce an infinite
		// ratio.
		if (curHeight > curWidth*boardHeight/boardWidth) {
			// When actual view geometry is too tall to fit board geometry, just scale appropriately.
			curHeight = curWidth*boardHeight/boardWidth;
		}
		else {
			// When actual view geometry is too wide, scale down.
			curWidth = curHeight*boardWidth/boardHeight;
		}
		
		// Apply the size to children views, keeping the original MeasureSpec mode intact.
		int measureModeW = MeasureSpec.getMode(widthMeasureSpec);
		int measureModeH = MeasureSpec.getMode(heightMeasureSpec);
		int newMeasureSpecW = MeasureSpec.makeMeasureSpec((int)curWidth, measureModeW);
		int newMeasureSpecH = MeasureSpec.makeMeasureSpec((int)curHeight, measureModeH);
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), newMeasureSpecW, newMeasureSpecH);	
		}
	}
}
