/*
 * Tests the photo and camera colour screen, fragment 14, opened from the colour tab. Each test
 * opens the screen and, where a bulb must receive the colour, puts a bulb into group 0 through
 * bulbInGroup0. Colour enters the screen in one of two ways. One is a raw NV21 frame fed through
 * the camera's preview callback; the other is a gallery result handed back through pick. received
 * then checks the RGB the bulb got. Reading photoScreen's fields gives access to the fragment's
 * camera and mode flag.
 */
package com.ws.up.ui.frags.colorpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.colour.ColourScreens;
import com.ws.up.dishi.R;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Job 3, photo / camera colour (fragment 14): the colour under the marker goes to group 0 while the screen is open. */
public class ColourPhotoTest extends ColourScreens {

	/**
	 * Clicks the colour tab's camera and picture entry and expects it to start ContainerActivity
	 * with fragment 14.
	 */
	private ContainerActivity openFromColourTab() {
		MainActivity main = colourTab();
		main.findViewById(R.id.cam_pic_lay).performClick();
		return opened(main, 14);
	}

	private static PhotoColorFragment photoScreen(ContainerActivity screen) {
		// The screen hosts its fragment in frag_placer, so the cast reaches the fragment's camera
		// and flag.
		return (PhotoColorFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frag_placer);
	}

	/** The user picks a photo (one colour) in the gallery the screen opened; the result comes back to it. */
	private static void pick(ContainerActivity screen, int resultCode, int colour) {
		screen.findViewById(R.id.pic_pick).performClick();
		// The pick must have started a GET_CONTENT request for images; the same request object is
		// answered below.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		Intent data = null;
		if (resultCode == Activity.RESULT_OK) {
			// On success, a 40x40 bitmap in one colour is encoded as PNG and registered at a
			// content uri, so any pixel the screen samples has that colour. On any other result
			// code, data stays null.
			Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			photo.eraseColor(colour);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, png);
			Uri uri = Uri.parse("content://com.example.gallery/photos/7");
			shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
			data = new Intent().setData(uri);
		}
		shadowOf(screen).receiveResult(request, resultCode, data);
		run(100);
	}

	@Test
	public void cameraFrameColourGoesToTheBulb() {
		ContainerActivity screen = openFromColourTab();
		StandInBulb bulb = bulbInGroup0("C0:30:00:00:00:01");
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.photo_cam)).getFakeSurfaceHolder();
		// Each callback is told the surface was created and is 640x480, so the fragment sees the
		// surface size before a frame arrives.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 640, 480);
		}
		// An NV21 640x480 frame: Y 81 everywhere, then V (Cr) 240 / U (Cb) 90 pairs: decodes to 254, 0, 0.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, 0, 640 * 480, (byte) 81);
		// NV21 puts the chroma plane after the luma plane, with V then U interleaved, hence V at
		// even offsets and U at odd offsets.
		for (int i = 640 * 480; i < frame.length; i += 2) { frame[i] = (byte) 240; frame[i + 1] = (byte) 90; }
		shadowOf(photoScreen(screen).camera).invokePreviewCallback(frame);
		// received is given the expected bulb RGB as comma-separated text.
		assertTrue(received(bulb, "254,0,0"));
	}

	@Test
	public void pickedPhotoColourGoesToTheBulbWithMoreSaturation() {
		ContainerActivity screen = openFromColourTab();
		StandInBulb bulb = bulbInGroup0("C0:30:00:00:00:02");
		// Pale green, HSV(120, 0.5, 1): it is sent with saturation + 0.2, i.e. HSV(120, 0.7, 1).
		pick(screen, Activity.RESULT_OK, 0xFF80FF80);
		assertTrue(ShadowToast.showedToast("7"));
		// After a good pick, the photo view is visible and the camera view is hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.photo_pic).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.photo_cam).getVisibility());
		// Worked: HSV(120, 0.7, 1) has a max of 255 and a min of 255 × 0.3 = 76.5, so red and blue
		// round to 77.
		assertTrue(received(bulb, "77,255,77"));
	}

	@Test
	public void aFailedPickShowsTheToastAndGoesBackToTheCamera() {
		ContainerActivity screen = openFromColourTab();
		// A cancelled pick returns no data.
		pick(screen, Activity.RESULT_CANCELED, 0);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.take_pic_fail)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.photo_cam).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.photo_pic).getVisibility());
		// The camera view is back, and the fragment's mCamFlg is set again.
		assertTrue(photoScreen(screen).mCamFlg);
	}
}
