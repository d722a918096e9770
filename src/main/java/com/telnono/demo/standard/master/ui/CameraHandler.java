package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview surface. The preview runs while the surface exists; opening and releasing the
 * camera stays with the activity that owns it.
 */
public class CameraHandler extends SurfaceView implements SurfaceHolder.Callback {
    public static final String TAG_TITLE = CameraHandler.class.getSimpleName();

    private Camera camera;

    public CameraHandler(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG_TITLE, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * A new size restarts the preview on the same surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG_TITLE, "Error restarting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
