/*
 * Builds a 4x5 Android colour matrix and uses it to draw resource bitmaps recoloured. setTintColor
 * rewrites the matrix from an HSB colour and returns the same object, so calls can be chained.
 * loadTintedDrawable then decodes a resource and draws it through a filter made from the current
 * matrix onto a new ARGB_8888 bitmap of the same size.
 */
package com.ws.up.ui.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.ws.utils.Util;

public final class BulbTint {

	private static final BulbTint[] instances;
	static {
		instances = new BulbTint[6];
		if (instances.length != 6) {
			throw new ArrayIndexOutOfBoundsException(
					BulbTint.class.getSimpleName() + "'s static member not correct!");
		}
	}

	/**
	 * Row-major 4x5 matrix: rows for output red, green, blue and alpha, each with weights for
	 * source R, G, B, A and a constant offset on the 0..255 scale.
	 */
	private float[] matrix = new float[20];
	ColorMatrix colorMatrix;
	Paint paint;

	/**
	 * Starts from the identity matrix, so drawables load unchanged until setTintColor is called.
	 */
	public BulbTint() {
		this(new float[]
				{1, 0, 0, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0});
	}

	private BulbTint(float[] mat) {
		matrix[0] = matrix[6] = matrix[12] = matrix[18] = 1;	//'clear' to white light
		// Null or any length other than 20 is rejected; the caller's array is cloned, so later
		// edits to it do not reach this tint.
		if (mat != null && mat.length == matrix.length) {
			matrix = mat.clone();
			colorMatrix = new ColorMatrix();
			colorMatrix.set(matrix);
			paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		}
		else {
			throw new IllegalArgumentException(
					BulbTint.class.getSimpleName() + " must init with valid matrix[20]!");
		}
	}

	public final BitmapDrawable loadTintedDrawable(int drawableId) {
		Bitmap srcBmp = BitmapFactory.decodeResource(AppUtil.context.getResources(), drawableId);
		Bitmap dstBmp = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dstBmp);
		// A new filter is built from the current matrix on every call, so changes made by
		// setTintColor after construction take effect here.
		ColorMatrix matrix = new ColorMatrix(this.matrix);
		ColorMatrixColorFilter colorMtxFilter = new ColorMatrixColorFilter(matrix);
		paint.setColorFilter(colorMtxFilter);
		canvas.drawBitmap(srcBmp, 0, 0, paint);
		return new BitmapDrawable(AppUtil.context.getResources(), dstBmp);
	}

	/**
	 * Rebuilds the colour matrix so that it tints towards the given HSB colour.
	 */
	public final BulbTint setTintColor(Util.UIColor hsbColor) {
		if (hsbColor == null) {
			return this;
		}
		final double[] luma = { 0.299, 0.587, 0.114 };
		final double contrast = 0.8, range = 0.99;
		// The hue is turned half a circle and wrapped once, so a hue in 0..1 stays in 0..1; for
		// example 0.8 becomes 0.3.
		double hue = hsbColor.hue() + 0.5;
		double sat = hsbColor.saturation();
		double bri = hsbColor.brightness();

		if (hue >= 1.0) {
			hue = hue - 1.0;
		}
		// sector is the hue sector 0..5 and fraction the position within it. Example: hue 0.3 gives
		// 1.8, so sector is 1 and fraction is 0.8.
		int sector = (int) (hue * 6.0) % 6;
		float fraction = (float) (hue * 6.0 - sector);
		// d is the distance of the hue from 0.99, folded back when above 0.5, then scaled to a
		// gain between 1.0 and about 1.79; hue 0.3 gives 0.69, folded to 0.8, gain 1.64.
		double d = (hue > range) ? (hue - range) : (range - hue);
		if (d > 0.5) {
			d = 1.49 - d;
		}
		d = d * contrast + -0.5 + 1.5;
		// These weight source red, green and blue by the luma coefficients times brightness,
		// saturation and the gain, so a tinted channel follows the pixel's luminance.
		float cp = (float) (bri * sat * luma[0] * d);
		float cq = (float) (bri * sat * luma[1] * d);
		float cv = (float) (bri * sat * luma[2] * d);
		float ca = 0.0F;
		// Constant offset that lifts the colour channels towards white as saturation drops;
		// saturation 0 and brightness 0.62 give about 158.
		float cw = (float) ((1.0 - sat) * bri * 255.0);
		float[] m_P = { cp, cq,  cv, ca, cw };
		// m_Q ramps up with fraction and m_V ramps down with 1 - fraction, blending neighbouring
		// sectors.
		float[] m_Q = { cp * fraction, cq * fraction,  cv * fraction, ca, cw };
		float inverseFraction = 1.0F - fraction;
		float[] m_V = { cp * inverseFraction, cq * inverseFraction,  cv * inverseFraction, ca, cw };
		// The alpha row keeps source alpha and subtracts three quarters of the brightness-scaled
		// luminance, so brighter source pixels lose opacity.
		float[] m_T = { (float) -(0.75 * bri * luma[0]), (float) -(0.75 * bri * luma[1]),
				(float) -(bri * 0.75 * luma[2]), 1.0F, ca };
		float[] m_W = { ca, ca,  ca, ca, cw };

		// Each row assigns the full (P), rising (Q), falling (V) and offset-only (W) rows to red,
		// green and blue for one sector, with alpha last; sector 1 gives red Q, green W, blue P.
		float[][][] m3Rgb = { { m_W, m_V, m_P, m_T },
				{ m_Q, m_W, m_P, m_T },
				{ m_P, m_W, m_V, m_T },
				{ m_P, m_Q, m_W, m_T },
				{ m_V, m_P, m_W, m_T },
				{ m_W, m_P, m_Q, m_T } };
		float[][] m2Rgb = m3Rgb[sector];
		// Copies the four chosen rows into the matrix, row r and column c going to index r * 5 +
		// c.
		for (int row = 0; row <= 3; row++) {
			for (int col = 0; col < m_P.length; col++) {
				matrix[(row * m_P.length) + col] = m2Rgb[row][col];
			}
		}
		colorMatrix.set(matrix);
		return this;
	}
}
