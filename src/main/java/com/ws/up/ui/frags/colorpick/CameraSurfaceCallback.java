/*
 * Runs the camera preview for the photo color picker over the surface's life. The camera is opened
 * when the surface is created, configured and started when it changes, and stopped and released
 * when it is destroyed. Each preview frame goes to the owner's preview callback, which starts the
 * color sampling. The screen is kept on while the preview runs.
 */
package com.ws.up.ui.frags.colorpick;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ws.up.frame.CoreData;

import java.io.IOException;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {

    CameraSurfaceCallback(PhotoColorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, final int width, int height) {
        owner.camera.getParameters().setPreviewSize(width, height);

        owner.camera.setDisplayOrientation(90);
        owner.camera.setPreviewCallback(owner.previewCallback);

        // If the preview display can't be attached, the camera is released and cleared, so later
        // null checks skip it.
        try {
            owner.camera.setPreviewDisplay(owner.surfaceHolder);
            owner.camera.startPreview();
        } catch (IOException e) {
            owner.camera.release();
            owner.camera = null;
        }

        if (CoreData.activity != null) {
            // Turn off screen saver
            owner.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        owner.camera = Camera.open();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // The sampling task is interrupted before the camera goes away, because it reads the
        // camera's parameters.
        if (owner.sampleTask != null) {
            owner.sampleTask.cancel(true);
        }

        if (owner.camera != null) {
            // The frame callback is detached first, so no new sampling task starts while the
            // camera is being released.
            owner.camera.setPreviewCallback(null);
            owner.camera.stopPreview();
            owner.camera.release();
            // Cleared as on the failed-preview path, so a sampling task still queued skips the
            // released camera.
            owner.camera = null;
        }

        // Allow screen saver go off
        owner.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    final PhotoColorFragment owner;
}
