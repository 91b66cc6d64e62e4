/*
 * Full-screen dialog that puts an overlay image over a live camera preview or a supplied
 * background image, then saves the composed view as a JPEG and passes its path to
 * WJUtils.ardialogCallback. One static instance is kept: show closes any open dialog before
 * creating the next, and dismiss clears the reference. onCreate stores the screen size, builds the
 * image panels and then loads either the background image or camera 0. Taking a picture replaces
 * the preview with the captured bitmap, and the done button saves a snapshot of the content
 * layout.
 */
package wj.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import wj.utils.base.R;

public class WJARCameraDialog extends Dialog {
	private static WJARCameraDialog dialog;
	private WJCameraPreview cameraPreview;
	private Camera camera;
	private Uri backgroundImageUri;
	private String popImageFileName;
	private boolean popImageTouchAble = true;
	private boolean popImageFullscreen = false;
	private boolean bgImageTouchAble = false;
	private boolean bgImageFullscreen = false;
	private boolean haveFrame = false;
	private WJImageViewPanel bgImagePanel;
	private WJImageViewPanel popImagePanel;
	private int openedCameraNo = 0;
	private int screenWidth;
	private int screenHeight;

	/**
	 * params is a "|"-separated list of: overlay path, overlay touchable, overlay fullscreen,
	 * background touchable, background fullscreen and an optional frame flag, where each flag is
	 * true only for "1". A fullscreen flag counts only when the matching touchable flag is off, so
	 * "a.png|0|1|1|1|1" gives a fixed fullscreen overlay, a movable non-fullscreen background and
	 * frames. With fewer than five fields only the path is read.
	 */
	public WJARCameraDialog(Context context, Uri backgroundImageUri, String params) {
		super(context, R.style.wj_dialog_style);
		this.backgroundImageUri = backgroundImageUri;
		String[] paramsGroup = params.split("\\|");
		if (paramsGroup.length >= 5) {
			this.popImageFileName = paramsGroup[0];
			this.popImageTouchAble = "1".equals(paramsGroup[1]);
			this.popImageFullscreen = !this.popImageTouchAble && "1".equals(paramsGroup[2]);
			this.bgImageTouchAble = "1".equals(paramsGroup[3]);
			this.bgImageFullscreen = !this.bgImageTouchAble && "1".equals(paramsGroup[4]);
			if (paramsGroup.length >= 6) {
				this.haveFrame = "1".equals(paramsGroup[5]);
			}
		} else {
			this.popImageFileName = paramsGroup[0];
		}
	}

	public static void close() {
		if (WJARCameraDialog.dialog == null) {
			return;
		}
		WJARCameraDialog.dialog.dismiss();
		WJARCameraDialog.dialog = null;
	}

	private void loadBackgroundImage() {
		loadBackgroundImage(null);
	}

	/**
	 * The buttons switch to the done state first, even when no image follows. A file path takes
	 * precedence over backgroundImageUri, and with neither the method returns before the panel is
	 * made visible.
	 */
	private void loadBackgroundImage(String filename) {
		ImageButton btnCameraTake = (ImageButton) this.findViewById(R.id.btnCameraTake);
		ImageButton btnCameraDone = (ImageButton) this.findViewById(R.id.btnCameraDone);
		btnCameraTake.setVisibility(View.INVISIBLE);
		btnCameraDone.setVisibility(View.VISIBLE);
		if (filename != null) {
			Drawable bm = Drawable.createFromPath(filename);
			this.bgImagePanel.setImageDrawable(bm);
		} else {
			if (this.backgroundImageUri == null) {
				return;
			}
			this.bgImagePanel.setImageURI(this.backgroundImageUri);
		}
		this.bgImagePanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Any earlier camera and its preview view are released first, so switching cameras never
	 * leaves two previews in the panel.
	 */
	private void loadCamera(int cameraNo) {
		ImageButton btnCameraTake = (ImageButton) this.findViewById(R.id.btnCameraTake);
		ImageButton btnCameraDone = (ImageButton) this.findViewById(R.id.btnCameraDone);
		this.releaseCamera(true);
		int cameraCount = Camera.getNumberOfCameras();
		String deviceModel = WJUtils.getDeviceModel();
		// With no camera, or on the listed device models, the dialog falls back to the background
		// image and offers only the done button.
		if (cameraCount == 0 || "Kindle Fire".equals(deviceModel) || "KFOT".equals(deviceModel)) {
			btnCameraTake.setVisibility(View.INVISIBLE);
			btnCameraDone.setVisibility(View.VISIBLE);
			this.loadBackgroundImage(null);
			return;
		}
		// An index past the last camera wraps to 0, which lets the switch button simply ask for
		// camera 1.
		if (cameraNo >= cameraCount) {
			cameraNo = 0;
		}
		this.openedCameraNo = cameraNo;
		try {
			this.camera = Camera.open(cameraNo);
			Camera.Size sizeView = this.camera.getParameters().getPictureSize();
			int wid, height;
			// In portrait the picture size is rotated, so its width and height are swapped to
			// match the screen's axes.
			if (!WJUtils.isLandscape()) {
				if(WJUtils.isFireKFJWI()) this.camera.setDisplayOrientation(270);
				else this.camera.setDisplayOrientation(90);
				wid = sizeView.height;
				height = sizeView.width;
			} else {
				if(WJUtils.isFire89()) this.camera.setDisplayOrientation(180);
				wid = sizeView.width;
				height = sizeView.height;
			}
			double widScale = (double) this.screenWidth / wid;
			double heightScale = (double) this.screenHeight / height;
			// The larger scale is used so the preview covers the screen and overflows on one axis.
			// For example, a 1080x1920 portrait screen and a 4000x3000 picture give scales 0.36
			// and 0.48, so the preview becomes 1440x1920.
			if (widScale > heightScale) {
				wid = this.screenWidth;
				height = (int) (height * widScale);
			} else {
				wid = (int) (wid * heightScale);
				height = this.screenHeight;
			}
			this.cameraPreview = new WJCameraPreview(this.getContext(), this.camera);
			RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The margins centre the preview and turn negative on the overflowing axis, for
			// example (1080 - 1440) / 2 = -180 left and right, so equal amounts are cropped on
			// each side.
			previewParams.setMargins((this.screenWidth - wid) / 2, (this.screenHeight - height) / 2, (this.screenWidth - wid) / 2, (this.screenHeight - height) / 2);
			this.cameraPreview.setLayoutParams(previewParams);
			RelativeLayout panelCameraPreview = (RelativeLayout) this.findViewById(R.id.cameraPreviewPanel);
			panelCameraPreview.addView(this.cameraPreview);
			btnCameraTake.setVisibility(View.VISIBLE);
			btnCameraDone.setVisibility(View.INVISIBLE);
			if (cameraCount > 1) {
				this.findViewById(R.id.btnCameraSwitch).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			WJLog.LOGD("open camera:" + e.getMessage());
			this.releaseCamera(true);
			btnCameraTake.setVisibility(View.INVISIBLE);
			btnCameraDone.setVisibility(View.VISIBLE);
			this.loadBackgroundImage(null);
		}
	}

	/**
	 * An open camera is always stopped and released. force decides whether the preview view is
	 * also removed; without it, the stopped preview stays in the layout.
	 */
	private void releaseCamera(boolean force) {
		this.findViewById(R.id.btnCameraSwitch).setVisibility(View.INVISIBLE);
		if (this.camera != null) {
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
			if (this.cameraPreview != null) this.cameraPreview.stopPreview();
		}
		if (this.cameraPreview != null && force) {
			RelativeLayout panelCameraPreview = (RelativeLayout) this.findViewById(R.id.cameraPreviewPanel);
			panelCameraPreview.removeView(this.cameraPreview);
			this.cameraPreview = null;
		}
	}

	/**
	 * Any showing dialog is closed first, so only one instance exists. Null or empty params are
	 * refused with false, and no dialog is created.
	 */
	public static boolean show(Context context, Uri backgroundImageUri, String params) {
		WJARCameraDialog.close();
		if (params == null || params.length() == 0) {
			WJLog.LOGD("show arcamera: params is null.");
			return false;
		}
		WJARCameraDialog.dialog = new WJARCameraDialog(context, backgroundImageUri, params);
		WJARCameraDialog.dialog.show();
		return true;
	}

	@Override
	public void dismiss() {
		// Passing false frees the camera but leaves the preview view in place, since the whole
		// dialog is being dismissed.
		this.releaseCamera(false);
		this.bgImagePanel = null;
		this.popImagePanel = null;
		super.dismiss();
		WJARCameraDialog.dialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		this.setContentView(R.layout.wjcamera_layout);
		WindowManager.LayoutParams param = window.getAttributes();
		// The screen size must be stored before loadCamera runs below, because preview scaling and
		// margins are computed from it.
		Point screenSize = WJUtils.getScreenSize();
        param.width = screenSize.x;
        param.height = screenSize.y;
        window.setAttributes(param);
        this.screenWidth = screenSize.x;
        this.screenHeight = screenSize.y;
		this.setCanceledOnTouchOutside(false);
		ImageButton btnCameraBack = (ImageButton) this.findViewById(R.id.btnCameraBack);
		btnCameraBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WJARCameraDialog.this.dismiss();
			}
		});
		ImageButton btnCameraTake = (ImageButton) this.findViewById(R.id.btnCameraTake);
		btnCameraTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops a second takePicture while the first capture is still
				// pending.
				WJARCameraDialog.this.findViewById(R.id.btnCameraTake).setEnabled(false);
				WJARCameraDialog.this.camera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						WJARCameraDialog.this.findViewById(R.id.btnCameraTake).setVisibility(View.INVISIBLE);
						Bitmap bmOutput = BitmapFactory.decodeByteArray(data, 0, data.length);
						boolean isLandscape = WJUtils.isLandscape();
						float wid, height;
						if (!isLandscape) {
							wid = bmOutput.getHeight();
							height = bmOutput.getWidth();
						} else {
							wid = bmOutput.getWidth();
							height = bmOutput.getHeight();
						}
						// The scale is chosen so the photo covers the screen on both axes, with
						// width and height swapped in portrait because the photo is rotated 90
						// degrees. For example, a 4000x3000 capture on a 1080x1920 portrait screen
						// gives max(0.36, 0.48) = 0.48, a 1440x1920 image after rotation.
						float optimalScale = Math.max(WJARCameraDialog.this.screenWidth / wid, WJARCameraDialog.this.screenHeight / height);
						Matrix m = new Matrix();
						Camera.CameraInfo info = new Camera.CameraInfo();
						Camera.getCameraInfo(WJARCameraDialog.this.openedCameraNo, info);
						boolean fire89 = WJUtils.isFire89();
						int add = (fire89 ? -1 : 1);
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							// A negative x scale mirrors front-camera shots so they match what the
							// preview showed.
							m.setScale(-optimalScale, optimalScale);
							if (!isLandscape) {
								if (!WJUtils.isFireKFJWI()) m.postRotate(90);
								else m.postRotate(-90);
							} else if (fire89){
								m.postRotate(180 * add);
							}
						} else {
							m.setScale(optimalScale, optimalScale);
							if (!isLandscape) m.postRotate(90);
						}
						Bitmap bmFixed = Bitmap.createBitmap(bmOutput, 0, 0, bmOutput.getWidth(), bmOutput.getHeight(), m, true);
						bmOutput.recycle();
						WJARCameraDialog.this.bgImagePanel.setImageBitmap(bmFixed);
						WJARCameraDialog.this.bgImagePanel.setVisibility(View.VISIBLE);
						// The camera is always freed here, but the preview view is removed only
						// when the background image is touchable.
						WJARCameraDialog.this.releaseCamera(WJARCameraDialog.this.bgImageTouchAble);
						WJARCameraDialog.this.findViewById(R.id.btnCameraDone).setVisibility(View.VISIBLE);
					}
				});
			}
		});
		ImageButton btnCameraDone = (ImageButton) this.findViewById(R.id.btnCameraDone);
		btnCameraDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String filePath = null;
				WJARCameraDialog.this.findViewById(R.id.btnCameraDone).setEnabled(false);
				// The toolbar and gesture hint are hidden before the drawing cache is built, so
				// they do not appear in the saved image.
				WJARCameraDialog.this.findViewById(R.id.toolbarCameraBottom).setVisibility(View.INVISIBLE);
				WJARCameraDialog.this.findViewById(R.id.imageViewCameraGesture).setVisibility(View.INVISIBLE);
				RelativeLayout contentView = (RelativeLayout) WJARCameraDialog.this.findViewById(R.id.cameraContent);
				contentView.setDrawingCacheEnabled(true);
				contentView.buildDrawingCache();
				Bitmap bm = contentView.getDrawingCache();
				// The file name is fixed, so each save overwrites the previous screenshot. On any
				// write failure filePath becomes null, and the callback receives null.
				filePath = WJUtils.getWriteablePath() + "screenshot2cpp.jpg";
				FileOutputStream screenshotStream = null;
				try {
					screenshotStream = new FileOutputStream(filePath);
					bm.compress(Bitmap.CompressFormat.JPEG, 90, screenshotStream);
					screenshotStream.flush();
					screenshotStream.close();
					screenshotStream = null;
					bm.recycle();
				} catch (Exception e) {
					WJLog.LOGD("save screenshot error:" + e.getMessage());
					filePath = null;
				} finally {
					if (screenshotStream != null) {
						try {
							screenshotStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				contentView.destroyDrawingCache();
				contentView.setDrawingCacheEnabled(false);
				WJARCameraDialog.this.dismiss();
				WJUtils.ardialogCallback(filePath);
			}
		});
		ImageButton btnCameraSwitch = (ImageButton) this.findViewById(R.id.btnCameraSwitch);
		btnCameraSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Camera 0 switches to 1 and any other camera switches back to 0. On single-camera
				// devices loadCamera wraps 1 back to 0.
				int cameraNo = 0;
				if (WJARCameraDialog.this.openedCameraNo == 0) cameraNo = 1;
				WJARCameraDialog.this.loadCamera(cameraNo);
			}
		});
		RelativeLayout cameraContent = (RelativeLayout) this.findViewById(R.id.cameraContent);
		this.bgImagePanel = new WJImageViewPanel(this.getContext());
		this.bgImagePanel.setVisibility(View.INVISIBLE);
		// Inserting at childCount - 2 places the background panel below the layout's last two
		// children. The overlay panel, added the same way later, ends up above the background.
		cameraContent.addView(this.bgImagePanel, cameraContent.getChildCount() - 2);
		if (this.backgroundImageUri != null) {
			this.loadBackgroundImage();
		} else {
			this.loadCamera(0);
		}
		if (this.popImageFileName != null) {
			this.popImagePanel = new WJImageViewPanel(this.getContext());
			Bitmap bm = BitmapFactory.decodeFile(this.popImageFileName);
			this.popImagePanel.setImageBitmap(bm);
			cameraContent.addView(this.popImagePanel, cameraContent.getChildCount() - 2);
		}
		this.findViewById(R.id.imageViewCameraGesture).bringToFront();
		this.bgImagePanel.setEnabled(this.bgImageTouchAble);
		this.popImagePanel.setEnabled(this.popImageTouchAble);
		if (this.bgImageFullscreen) {
			this.bgImagePanel.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (this.popImageFullscreen) {
			this.popImagePanel.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (this.haveFrame) {
			ImageButton cameraFrame = (ImageButton) this.findViewById(R.id.btnCameraFrame);
			cameraFrame.setVisibility(View.VISIBLE);
			cameraFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HorizontalScrollView sv = (HorizontalScrollView) WJARCameraDialog.this.findViewById(R.id.camera_frame_scrollview);
					int value = 0;
					// Each click toggles the frame strip between visible at 100 dp high and hidden
					// at 0 dp.
					if (sv.getVisibility() == View.INVISIBLE) {
						sv.setVisibility(View.VISIBLE);
						value = 100;
					} else {
						sv.setVisibility(View.INVISIBLE);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 
							WJUtils.dip2px(WJARCameraDialog.this.getContext(), value));
					sv.setLayoutParams(lp);
				}
			});
			LinearLayout cameraFrameLayout = (LinearLayout) findViewById(R.id.camera_frame_layout);
			AssetManager am = this.getContext().getAssets();
			String[] frameList = new String[0];
			try {
				// If listing fails, the list stays empty and no frame icons are added.
				frameList = am.list("frame/icons");
			} catch (IOException e1) {
			}
			ViewGroup.LayoutParams iconLp = new ViewGroup.LayoutParams(
					WJUtils.dip2px(this.getContext(), 110.0F), 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			for(String frame: frameList) {
				ImageView img = new ImageView(this.getContext());
				// Icons that cannot be opened are skipped. Each shown icon's tag holds the same
				// file name under frame/frames, which is the full frame it selects.
				try (InputStream icon = am.open("frame/icons/" + frame)) {
					img.setImageBitmap(BitmapFactory.decodeStream(icon));
				} catch (IOException e) {
					continue;
				}
				img.setTag("frame/frames/" + frame);
				img.setLayoutParams(iconLp);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String fn = (String) v.getTag();
						AssetManager am = WJARCameraDialog.this.getContext().getAssets();
						ImageView frameImage = (ImageView) WJARCameraDialog.this.findViewById(R.id.camera_frame_image);
						frameImage.setVisibility(View.VISIBLE);
						try (InputStream frameStream = am.open(fn)) {
							frameImage.setImageDrawable(Drawable.createFromStream(frameStream, fn));
						} catch (IOException e) {
						}
					}
				});
				cameraFrameLayout.addView(img);
			}
		}
	}
}
