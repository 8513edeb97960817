package com.ws.up.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ws.up.dishi.R;
import com.ws.utils.SynchronizedList;
import com.ws.utils.Util;

/**
 * Simple color picker.
 */
public class SimpleColorPicker extends ViewGroup {
	static final String TAG = SimpleColorPicker.class.getSimpleName();
	
	// Color pick callback.
	public final SynchronizedList callbacks = new SynchronizedList();
	
	// Internal state.
	double hue = 0.0;
	double brightness = 1.0;
	double saturation = 1.0;
	// 0: picker with color boards, 1: HSB wheel with selection indicator.
	int mode = 1;
	
	// Layout change listener.
	private final View.OnLayoutChangeListener layoutListener = new PickerLayoutListener(this);
	
	// Touch listener for select wheel, brightness seeker;
	private final View.OnTouchListener touchListener = new PickerTouchListener(this);
	
	// Internal components.
	private View content;
	ImageView outsideCircle;
	ImageView insideCircle;
	ImageView selectCircle;
	private ImageView brightnessToken;
	private ImageView brightnessLine;
	ImageView brightnessSeeker;
	View seekerLayout;
	
	private RelativeLayout brightnessLayout;
	private RelativeLayout angleLayout;
	
	// Buttons.
	private View switchModeButton;
	
	// UIColor board & indicators.
	private View selectedColorBoard;
	private View insideCircleBoard;
	
	// Animators.
	ObjectAnimator rotationAnimator;
	ObjectAnimator brightnessAnimator;
	ObjectAnimator selectXAnimator;
	ObjectAnimator selectYAnimator;
	
	// Dot showing the picked color.
	View centerDot;
	
	public SimpleColorPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SimpleColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflated without attaching so that it is added once, at the end of the constructor, as
		// the only child.
		content = LayoutInflater.from(context).inflate(R.layout.simple_color_picker, this, false);
		
		outsideCircle = content.findViewById(R.id.outside_circle);
		insideCircle = content.findViewById(R.id.inside_circle);
		selectCircle = content.findViewById(R.id.select_circle);
		
		brightnessToken = content.findViewById(R.id.brt_token);
		brightnessLine = content.findViewById(R.id.brt_line);
		brightnessSeeker = content.findViewById(R.id.brt_seeker);
		seekerLayout = content.findViewById(R.id.seeker_lay);
		
		brightnessLayout = content.findViewById(R.id.brt_lay);
		angleLayout = content.findViewById(R.id.angel_lay);
		
		switchModeButton = content.findViewById(R.id.switch_mode);
		switchModeButton.setOnClickListener(new ModeToggleListener(this));
		
		selectedColorBoard = content.findViewById(R.id.selected_color_board);
		insideCircleBoard = content.findViewById(R.id.inside_cir_board);
			
		// Touch handling and animators are set up only outside edit mode, so a layout editor
		// preview shows the static layout.
		if (!isInEditMode()) {
			outsideCircle.setOnTouchListener(touchListener);
			seekerLayout.setOnTouchListener(touchListener);
			
			// The 0 to 0 values only create the animators. Later calls pass a single target value,
			// so each run starts from the property's current value.
			rotationAnimator = ObjectAnimator.ofFloat(insideCircle, "rotation", 0.f, 0.f);
			rotationAnimator.setDuration(100);
			brightnessAnimator = ObjectAnimator.ofFloat(brightnessSeeker, "y", 0.f, 0.f);
			brightnessAnimator.setDuration(100);
			
			// Unlike rotation and brightness, which run for 100 ms, the selection animators keep
			// the default duration.
			selectXAnimator = ObjectAnimator.ofFloat(selectCircle, "x", 0.f, 0.f);
			selectYAnimator = ObjectAnimator.ofFloat(selectCircle, "y", 0.f, 0.f);
	
			brightnessLayout.addOnLayoutChangeListener(layoutListener);
			seekerLayout.addOnLayoutChangeListener(layoutListener);
		}
		
		centerDot = content.findViewById(R.id.center_color_dot);

		// Applies the initial mode before content is added, so the images and visibility match
		// mode from the first draw.
		setMode(mode);
		
		this.addView(content);
	}
	
	/**
	 * @return range 0 to 1.0. 0 means dark and 1.0 means bright.
	 */
	public final double getBrightness() {
		return this.brightness;
	}
	
	/**
	 * Set brightness
	 * @param brt acceptable value 0 to 1.0, 0 means dark and 1.0 means bright.
	 */
	public final void setBrightness(double brt) {
		// Values outside 0 to 1.0 are ignored; the stored brightness and the seeker stay
		// unchanged.
		if (0.0 <= brt && brt <= 1.0) {
			brightness = brt;
			double seekerY = seekerLayout.getY();
			// Travel is the seeker's free range inside its layout, e.g. a 300 px layout with a 40
			// px seeker gives 260 px.
			double travel = seekerLayout.getHeight() - brightnessSeeker.getHeight();
			
			// Posted to the main looper so this setter can be called from any thread.
			new Handler(Looper.getMainLooper()).post(new LineAnimRunnable(this, seekerY + travel, travel));
		}
	}
	
	/**
	 * @return range 0 to 360.0
	 */
	public final double getHue() {
		return hue;
	}
	
	/**
	 * Set hue
	 * @param h acceptable value 0 to 360.0
	 */
	public final void setHue(double h) {
		if (0.0 <= h && h <= 360.0) {
			hue = h;
			new Handler(Looper.getMainLooper()).post(new HueAnimRunnable(this));
			
			// Moves the selection indicator to the new hue at the current saturation.
			setSaturation(saturation);
		}
	}
	
	
	public final void setSaturation(double saturation) {
		if (0.0 <= saturation && saturation <= 1.0) {
			this.saturation = saturation;
			
			// Only the wheel mode positions the indicator, colours the center dot and notifies; in
			// mode 0 only the stored value changes.
			if (mode == 1) {
				// Subtracting 90 puts hue 0 at the top of the wheel because screen y grows
				// downward: sin(-90°) = -1. Hue 90 gives theta 0, right of center.
				double theta = hue - 90.0;
				double outRadius = outsideCircle.getWidth()/2.0;
				double inRadius = outsideCircle.getHeight()/2.0;
				// Leaves 0.6 of the indicator's width between full saturation and the wheel edge,
				// so the indicator stays on the wheel.
				double selRadius = outRadius - selectCircle.getWidth()*0.6;
				
				// The half width and half height subtracted here center the indicator on the
				// computed point rather than placing its corner there.
				double selX = outRadius + outsideCircle.getX() + saturation*selRadius*Math.cos(theta/180.0*Math.PI) - selectCircle.getWidth()*0.5;
				double selY = Math.sin(theta/180.0*Math.PI)*(selRadius*saturation) + (inRadius + outsideCircle.getY()) - selectCircle.getHeight()*0.5;

				selectXAnimator.setFloatValues((float) selX);
				selectYAnimator.setFloatValues((float) selY);
				selectXAnimator.start();
				selectYAnimator.start();
				
				// Hue is scaled to 0..1 for UIColor, e.g. 180 becomes 0.5.
				Util.UIColor newColor = new Util.UIColor(hue/360.0, this.saturation, this.brightness);
				centerDot.setBackgroundColor(newColor.packedArgb());

				// Each call in mode 1 notifies the callbacks of this color, including calls
				// made from setHue and setMode.
				callbacks.accept(new ColorPickCallback(this, newColor));
			}
		}
	}
	
	public final void setMode(int mode) {
		if (SimpleColorPicker.this.mode >= 0 && SimpleColorPicker.this.mode < 2) {
			switch (mode) {
				case 0:
					outsideCircle.setImageResource(R.drawable.picker_outside_color);
	
					// Show the selected color board and inside circle board.
					selectedColorBoard.setVisibility(View.VISIBLE);
					insideCircleBoard.setVisibility(View.VISIBLE);
					
					// Hide selection indicator.
					selectCircle.setVisibility(INVISIBLE);
					// The color board mode always works at full saturation.
					saturation = 1.0;
					break;
				
				case 1:
					outsideCircle.setImageResource(R.drawable.hsb_circle_hard);
					
					// Hide the items not useful in this mood.
					selectedColorBoard.setVisibility(INVISIBLE);
					insideCircleBoard.setVisibility(INVISIBLE);
					
					// Show selection indicator.
					selectCircle.setVisibility(VISIBLE);
					// Re-places the indicator, because it may have moved or been hidden while in
					// mode 0. The mode is set first, since setSaturation only places it in mode 1.
					SimpleColorPicker.this.mode = mode;
					setSaturation(saturation);
					break;
				default:
					break;
			}
			SimpleColorPicker.this.mode = mode;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the content child directly, since this group does no drawing of its own.
		content.draw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The content geometry is recomputed only when this view's bounds change.
		if (changed) {
			final double boardWidth = 0.9;
			final double boardHeight = 1.0;
			
			double targetX = 0.0;
			double targetY = 0.0;
			double targetWidth = r - l;
			double targetHeight = b - t;

			/* Display the board area with even padding around.
			 * Keep the board aspect ratio intact when setting the content view geometry for rendering.
			 */
			if (targetHeight/targetWidth > boardHeight/boardWidth) {
				// When actual view geometry is too tall to fit the board geometry, shrink the height and center vertically.
				targetHeight = boardHeight*targetWidth/boardWidth;
				// Board ratio is 0.9:1. A 200 x 400 area gives height 222 and a top offset of 89.
				targetY = (b - t - targetHeight)/2.0;
			}
			else {
				// When actual view geometry is too wide to fit board geometry, shrink the width and center horizontally.
				targetWidth = boardWidth*targetHeight/boardHeight;
				targetX = (r - l - targetWidth)/2.0;
			}
			
			// Fractions are truncated to whole pixels.
			content.layout((int)targetX, (int)targetY, (int)(targetWidth + targetX), (int)(targetHeight + targetY)); 
		}
	}
	
	/**
	 * Measure board for it to fit the actual view geometry while keeping the aspect ratio unchanged.
	 * This is done by finding an acceptable large enough area to fit content.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This view keeps the size set by super; only the spec given to children is reduced.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final double boardWidth = 0.9;
		final double boardHeight = 1.0;
		
		// Make sure that the board with even padding around fits the actual picker view.
		double curWidth = this.getMeasuredWidth();
		// A zero width gives an infinite or NaN ratio instead of an exception, and falls to the
		// width branch.
		double curHeight = this.getMeasuredHeight();
		
		/* Check if current available view size is compatible compared with the board geometry.
		 * If not, find/calculate an acceptable size.
		 */
		if (curHeight/curWidth > boardHeight/boardWidth) {
			// When actual view geometry is too tall to fit board geometry, just scale appropriately.
			curHeight = curWidth*boardHeight/boardWidth;
		}
		else {
			// When actual view geometry is too wide, scale down to get an acceptable size.
			curWidth = curHeight*boardWidth/boardHeight;
		}
		
		// Apply the size to children views, keeping the original MeasureSpec mode intact.
		int measureModeW = MeasureSpec.getMode(widthMeasureSpec);
		int measureModeH = MeasureSpec.getMode(heightMeasureSpec);
		// Sizes are truncated to whole pixels.
		int newMeasureSpecW = MeasureSpec.makeMeasureSpec((int)curWidth, measureModeW);
		int newMeasureSpecH = MeasureSpec.makeMeasureSpec((int)curHeight, measureModeH);
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), newMeasureSpecW, newMeasureSpecH);	
		}
	}
}
