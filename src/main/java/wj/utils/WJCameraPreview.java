/*
 * A SurfaceView that, as its own SurfaceHolder callback, points the given camera's preview at the
 * surface when the surface is created and starts it. Surface destruction and stopPreview only drop
 * the reference, so stopping and releasing the camera stay with its owner. Once the camera is
 * dropped, a newly created surface shows nothing because surfaceCreated returns early.
 */
package wj.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows a camera's preview on its surface while the surface exists.
 */
public class WJCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera;

	public WJCameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		// Registering here means the first surfaceCreated already reaches this view.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// On failure the error is logged and the preview is never started.
			WJLog.LOGE("camera preview error:" + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
	}

	/**
	 * Forgets the camera, which its owner has already stopped and released.
	 */
	public void stopPreview() {
		camera = null;
	}
}
