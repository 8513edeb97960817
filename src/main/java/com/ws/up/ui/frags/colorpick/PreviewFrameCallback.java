/*
 * Starts a decoding task for a preview frame unless the previous one is still running. One that
 * has finished is replaced. One that is still pending is cancelled and replaced. Frames that
 * arrive while a task runs are dropped.
 */
package com.ws.up.ui.frags.colorpick;

import android.hardware.Camera;
import android.os.AsyncTask;

final class PreviewFrameCallback implements Camera.PreviewCallback {

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if (null != camera) {
            if (null != owner.sampleTask) {
                // The table maps each status to a fixed case number, so the switch doesn't depend
                // on the enum's order. A status missing from the table maps to 0 and gets a new
                // task.
                switch (statusOrdinals()[owner.sampleTask.getStatus().ordinal()]) {
                case 1: // FINISHED:
                    break;
                case 2: // PENDING:
                    owner.sampleTask.cancel(false);
                    break;
                case 3: // RUNNING:
                    return;
                }
            }
            // The task keeps the frame's byte array and decodes it on a background thread.
            owner.sampleTask = new FrameColorTask(owner, data);
            owner.sampleTask.execute((Void) null);
        }
    }

    PreviewFrameCallback(PhotoColorFragment owner) {
        this.owner = owner;
    }

    final PhotoColorFragment owner;
    private static int[] statusOrdinals;

    /**
     * Built on the first call and reused after that. A constant that fails to resolve leaves its
     * slot at 0.
     */
    private static int[] statusOrdinals() {
        int[] cached;
        if ((cached = statusOrdinals) == null) {
            int[] ordinals = new int[AsyncTask.Status.values().length];
            try {
                ordinals[AsyncTask.Status.FINISHED.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[AsyncTask.Status.PENDING.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                ordinals[AsyncTask.Status.RUNNING.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            statusOrdinals = cached = ordinals;
        }
        return cached;
    }
}
