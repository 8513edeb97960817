package com.ws.up.ui.frags.colorpick;

import android.hardware.Camera;
import android.os.AsyncTask;

final class FrameColorTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object... unused) {
        // Frames inside the throttle interval, or arriving with no camera, are skipped and leave
        // mFocusColor unchanged.
        if (owner.throttle.tryTick() && null != owner.camera) {

            // The offsets below are only valid if the preview size matches the frame in frameData.
            Camera.Size prevSize = owner.camera.getParameters().getPreviewSize();

            int width = prevSize.width;
            int height = prevSize.height;
            int Y, Cb = 0, Cr = 0, R, G, B;

            // center of view
            int x1 = width / 2;
            int y1 = height / 2;

            // center of view
            // In top left corner of 2x2 pixels square there is one Cr and one
            // Cb pixels
            // it means "half" row,column is always placed
            // in top left corner of this square(not just pixel you might think)
            // color sampler is located in the very center of the image
            //      Y  Y  Y  Y  Y  Y
            //      Y  Y  Y  Y  Y  Y
            //      Y  Y  CR Y  Y  Y
            //      Y  Y  Y  Y  Y  Y
            //      Y  Y  CB
            //Get center of picture
            int wOffset = x1;
            int hOffset = width * y1;
            //Each cr,cb row covers 2 pixel rows -> so divide the row by 2
            int hOffCrCb = width * (y1 / 2);
            int wOffCrCb = x1;

            //Get the pixel location offset
            int yOffset = hOffset + wOffset;
            // The frame is NV21: a width*height Y plane, then interleaved Cr,Cb pairs at half
            // resolution. For 640x480, Y is at 153920, Cr at 384320 and Cb at 384321.
            int crOffset = height * width + hOffCrCb + wOffCrCb;
            int cbOffset = crOffset + 1;

            //Get y cr cb
            Y = frameData[yOffset] & 0xff;
            Cb = frameData[cbOffset] & 0xff;
            Cr = frameData[crOffset] & 0xff;

            //Decode to RGB color
            R = (int) (1.164f * (Y - 16) + 1.596f * (Cr - 128));
            G = (int) (1.164f * (Y - 16) - 0.813f * (Cr - 128) - 0.391f
                    * (Cb - 128));
            B = (int) (1.164f * (Y - 16) + 2.018f * (Cb - 128));

            // Clamps each channel to 0..255 before packing.
            R = R < 0 ? 0 : (R > 255 ? 255 : R);
            G = G < 0 ? 0 : (G > 255 ? 255 : G);
            B = B < 0 ? 0 : (B > 255 ? 255 : B);

            // Packs an opaque ARGB value. It is written here on the background thread and read
            // when photo_add is handled.
            owner.mFocusColor = 0xff000000 | (R << 16) | (G << 8) | B;

        }
        return null;
    }

    FrameColorTask(PhotoColorFragment owner, byte[] data) {
        this.owner = owner;
        this.frameData = data;
    }

    final PhotoColorFragment owner;

    private byte[] frameData;
}
