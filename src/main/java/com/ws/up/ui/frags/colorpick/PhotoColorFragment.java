/*
 * Screen that picks a light color either from the live camera preview or from a photo chosen from
 * the gallery. A movable center marker marks the point to sample. In camera mode the color comes
 * from preview frames, which FrameColorTask decodes into mFocusColor. In photo mode
 * sampleFocusColor maps the marker onto the shown image's bitmap. While the screen is resumed, a
 * scheduled runnable taps photo_add every 120 ms, and each tap samples and sends the current
 * color. The mCamFlg flag chooses between the two sources and is switched by the camera and photo
 * paths.
 */
package com.ws.up.ui.frags.colorpick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;

public final class PhotoColorFragment extends Fragment
        implements View.OnClickListener {

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.take_photo, container, false);

        addText = (TextView) view.findViewById(R.id.photo_add);
        cancelText = (TextView) view.findViewById(R.id.photo_cancel);
        picPickButton = (Button) view.findViewById(R.id.pic_pick);
        camPickButton = (Button) view.findViewById(R.id.cam_pick);

        addText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        picPickButton.setOnClickListener(this);
        camPickButton.setOnClickListener(this);

        centerMarker = (ImageView) view.findViewById(R.id.photo_center);

        photoPreview = (ImageView) view.findViewById(R.id.photo_pic);
        // Starts in camera mode: the photo view stays hidden until a picked image arrives.
        photoPreview.setVisibility(View.INVISIBLE);

        surfaceView = (SurfaceView) view.findViewById(R.id.photo_cam);
        surfaceHolder = surfaceView.getHolder();
        // The callback opens, runs and releases the camera as the surface is created, changed and
        // destroyed.
        surfaceHolder.addCallback(surfaceCallback);

        // The marker is dragged over the photo in photo mode. See PhotoTouchListener.
        centerMarker.setOnTouchListener(new PhotoTouchListener(PhotoColorFragment.this));

        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 666 is the request code used when the gallery picker is launched from the pic_pick
        // button.
        if (requestCode == 666) {
            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                // Switching to photo mode makes sampleFocusColor read from the shown image.
                mCamFlg = false;
                Uri photoUri = data.getData();
                AppUtil.showToast("" + photoUri.getLastPathSegment(), false);
                surfaceView.setVisibility(View.INVISIBLE);
                photoPreview.setImageURI(photoUri);
                photoPreview.setVisibility(View.VISIBLE);
                photoPreview.postInvalidate();
            } else {
                AppUtil.showToast(R.string.take_pic_fail, false);
                // A cancelled or failed pick falls back to the live camera view.
                showCameraView();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Starts periodic sampling that taps photo_add and sends the sampled color; onPause() cancels
        // it.
        TaskScheduler.getInstance().schedule(sampleRunnable, 120L, 0L);
    }

    @Override
    public final void onPause() {
        // Sampling stops before the fragment pauses, so no clicks are simulated while it is in the
        // background.
        TaskScheduler.getInstance().cancel(sampleRunnable);
        super.onPause();
    }

    @Override
    public final void onClick(View v) {
        // photo_add is tapped every 120 ms by the scheduler, so it gets no press animation.
        if (v.getId() != R.id.photo_add) {
            AnimationUtil.playDefault(v).start();
        }
        switch (v.getId()) {
        case R.id.pic_pick:

            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            innerIntent.setType("image/*");
            getActivity().startActivityForResult(innerIntent, 666);

            camPickButton.setBackgroundResource(R.drawable.icon_camera_light);
            picPickButton.setBackgroundResource(R.drawable.icon_pic_white);
            break;
        case R.id.cam_pick:
            showCameraView();
            break;
        case R.id.photo_add:

            // In photo mode this updates mFocusColor from the image. In camera mode no snapshot
            // bitmap is assigned here, so mFocusColor keeps the last color decoded from a preview
            // frame.
            sampleFocusColor();

            // The current value is copied before it is handed to the background task.
            final int color = mFocusColor;

            TaskScheduler.getInstance().execute(new ColorApplyTask(PhotoColorFragment.this, color));
            break;

        case R.id.photo_cancel:
            getActivity().finish();
            break;
        default:
            break;
        }

    }

    private void showCameraView() {
        photoPreview.setVisibility(View.INVISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        mCamFlg = true;
        camPickButton.setBackgroundResource(R.drawable.icon_camera_white);
        picPickButton.setBackgroundResource(R.drawable.icon_pic_light);
    }

    public final int sampleFocusColor() {
        // The sample point is the marker's center, in the coordinates of its parent.
        int x = (int) centerMarker.getX() + centerMarker.getWidth() / 2;
        int y = (int) centerMarker.getY() + centerMarker.getHeight() / 2;

        Bitmap sampleBitmap = null;

        if (mCamFlg) {
            sampleBitmap = snapshot;
        } else {
            sampleBitmap = ((BitmapDrawable)photoPreview.getDrawable()).getBitmap();
        }

        if (sampleBitmap != null) {
            if (mCamFlg) {
                mFocusColor = sampleBitmap.getPixel(x, y);
            } else {
                final Rect sampleRect = new Rect();
                photoPreview.getDrawingRect(sampleRect);

                final Rect previewRect = photoPreview.getDrawable().getBounds();
                //Work out the scale
                boolean scaleByHeight = (double)previewRect.width()/previewRect.height() >
                                        (double)sampleRect.width()/sampleRect.height();
                // The view's right edge serves as the fitted width in the branch that fills the
                // width.
                final double scale = (double)sampleRect.right;
                //After scaling, offset the padding around the photo
                if (scaleByHeight) {
                    double scaledWidth = scale;
                    double scaledHeight = previewRect.height() * sampleRect.width() / previewRect.width();
                    int topBottomBorderHeight = (int) (sampleRect.height() - scaledHeight) / 2;
                    sampleRect.set(0, topBottomBorderHeight, (int) scaledWidth, (int) (sampleRect.height() + scaledHeight) / 2);
                } else {
                    double scaledHeight = sampleRect.height();
                    // Example: a 1000x2000 image in a 1000x1000 view gives width 500, border 250,
                    // and right edge (500 + 1000) / 2 = 750.
                    double scaledWidth = previewRect.width() * sampleRect.height() / previewRect.height();
                    int leftRightBorderWidth = (int) (sampleRect.width() - scaledWidth) / 2;
                    sampleRect.set(leftRightBorderWidth, 0, (int) (scaledWidth + sampleRect.width()) / 2, (int) scaledHeight);
                }

                // Fractions from 0 to 1 across the fitted image. A marker at x = 500 in a rect
                // from 0 to 1000 gives 0.5, which is the bitmap's middle column.
                final double xMargin01 = ( x - sampleRect.left)/(double)sampleRect.width();
                final double yMargin01 = ( y - sampleRect.top)/(double)sampleRect.height();

                // The bounds are strict, so a marker on the image's edge or in a border samples
                // white.
                if (sampleRect.left < x && x < sampleRect.right &&
                    sampleRect.top < y && y < sampleRect.bottom)
                    mFocusColor = sampleBitmap.getPixel(
                            (int)(sampleBitmap.getWidth() * xMargin01),
                            (int)(sampleBitmap.getHeight() * yMargin01));
                else
                    mFocusColor = Color.rgb(255, 255, 255);

            }

        }

        return mFocusColor;
    }

    /**
     * Package-private because PhotoTouchListener keeps the marker inside this view's bounds.
     */
    ImageView photoPreview = null;

    private Button picPickButton;
    private Button camPickButton;
    TextView addText;
    private TextView cancelText;
    private ImageView centerMarker;

    private SurfaceView surfaceView;
    /**
     * Used by CameraSurfaceCallback as the camera's preview display.
     */
    SurfaceHolder surfaceHolder;
    private Bitmap snapshot;
    /**
     * Opened in surfaceCreated. Null after release or after a failed preview start.
     */
    Camera camera;

    private SurfaceHolder.Callback surfaceCallback = new CameraSurfaceCallback(PhotoColorFragment.this);

    // whether using camera or not
    boolean mCamFlg = true;

    // the focused pixel color
    int mFocusColor = Color.RED;


    /**
     * The latest frame-decoding task. PreviewFrameCallback replaces it, and it is cancelled when
     * the surface is destroyed.
     */
    FrameColorTask sampleTask;
    /**
     * Limits frame decoding to one frame per 120 ms window.
     */
    Throttle throttle = new Throttle(120L);

    /**
     * Scheduled in onResume and cancelled in onPause.
     */
    private Runnable sampleRunnable = new SampleScheduler(PhotoColorFragment.this);

    /**
     * Installed on the camera in surfaceChanged.
     */
    Camera.PreviewCallback previewCallback = new PreviewFrameCallback(PhotoColorFragment.this);

}
