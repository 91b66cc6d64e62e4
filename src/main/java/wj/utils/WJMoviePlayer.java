/*
 * Plays one video at a time inside a black frame and can overlay a skip image drawn from an asset.
 * play records the path and starts a MediaPlayer at once if the video surface exists; otherwise
 * the surface's creation callback starts it. When preparation finishes, onPrepared fits the video
 * into frameRect with its aspect ratio kept and centers it, so setFrame or setFullScreen must run
 * before playback. The end of playback, a player error, or a click on the skip image each reach
 * the Callback through doEventVideoCompleted.
 */
package wj.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class WJMoviePlayer extends FrameLayout implements 
	MediaPlayer.OnPreparedListener,
	MediaPlayer.OnCompletionListener,
	MediaPlayer.OnErrorListener {
	
	private MediaPlayer mediaPlayer = null;
	private SurfaceView surfaceView = null;
	private boolean surfaceCreated = false;
	/**
	 * Last requested path with any "assets/" prefix removed, kept so that a newly created surface
	 * can start it.
	 */
	private String assetVideoPath = null;
	private Callback onCallback = null;
	/**
	 * Created on the constructing thread, so the runnables posted through it run on that thread's
	 * looper.
	 */
	private Handler handler = null;
	private Rect frameRect;
	private SurfaceView surfaceViewSkip = null;
	private boolean surfaceViewSkipCreated = false;
	private String assetSkipPath = null;
	private int skipButtonWidth = 0;
	private int skipButtonHeight = 0;
	
	public interface Callback {
		void onPlayCompleted(WJMoviePlayer moviePlayer);
	}
	
	public WJMoviePlayer(Context context) {
		super(context);
    	setBackgroundColor(Color.BLACK);
		
    	handler = new Handler();
		surfaceView = new SurfaceView(context);
		// Before Honeycomb a SurfaceView used for video needs the push-buffers type; later
		// versions set it automatically.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		    surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				WJLog.LOGD("movieplayer surface changed.");
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				WJLog.LOGD("movieplayer surface created.");
				// play() called before this only stores the path. Each surface creation starts the
				// stored path with a new MediaPlayer, in place of the one before.
				surfaceCreated = true;
				if (assetVideoPath != null) {
					_play(assetVideoPath);
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				WJLog.LOGD("movieplayer surface destroyed.");
				surfaceCreated = false;
			}
		});
		
		surfaceViewSkip = new SurfaceView(getContext());
		surfaceViewSkip.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				WJLog.LOGD("movieplayer surface skip created.");
				surfaceViewSkipCreated = true;
				resetSurfaceSkipSize();
				refreshSurfaceSkip();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				WJLog.LOGD("movieplayer surface skip destroyed.");
				surfaceViewSkipCreated = false;
			}
		});
		// The skip image starts hidden, and clicks on the player toggle it.
		surfaceViewSkip.setVisibility(View.INVISIBLE);
		
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WJLog.LOGD("root group click" +(surfaceViewSkip != null)+ " " + (assetSkipPath != null));
				if (surfaceViewSkip == null || assetSkipPath == null) return ;
				surfaceViewSkip.setVisibility(surfaceViewSkip.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
				if (surfaceViewSkip.getVisibility() == View.VISIBLE) {
					refreshSurfaceSkip();
					surfaceViewSkip.setZOrderMediaOverlay(true);
				}
			}
		});
		// The skip surface is added before the video surface, and both are made media overlays.
		addView(surfaceViewSkip);
		surfaceViewSkip.setZOrderMediaOverlay(true);
		
		
		addView(surfaceView);
		surfaceView.setZOrderMediaOverlay(true);
	}
	
	/**
	 * Any earlier player is released first, so only one exists at a time. Paths beginning with "/"
	 * are opened as a Uri; any other path is read as an asset through its file descriptor.
	 * prepareAsync returns at once, and onPrepared starts playback. A failure here is only logged,
	 * and no callback fires.
	 */
	private void _play(final String path) {
		WJLog.LOGD("movieplayer play: " + path);
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setDisplay(surfaceView.getHolder());
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        
		try {
			if (path.startsWith("/")) {
				mediaPlayer.setDataSource(getContext(), Uri.parse(path));
			} else {
				AssetManager assets = getContext().getAssets();
				AssetFileDescriptor afd = assets.openFd(path);
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			mediaPlayer.prepareAsync();
	    } catch (Exception e) {
	    	WJLog.LOGE("movieplayer play video error:"+ e.getMessage());
	    	e.printStackTrace();
	    }
    }
	
	private void doEventVideoCompleted() {
		if (onCallback != null) onCallback.onPlayCompleted(this);
	}
	
	/**
	 * Does nothing until the skip surface exists and a skip path is set; the surface's creation
	 * callback calls it again. It decodes the asset, draws it stretched to skipButtonWidth by
	 * skipButtonHeight, and recycles the bitmap. The outcome is logged at error level whether
	 * drawing succeeded or the asset failed.
	 */
	private void refreshSurfaceSkip() {
		if (!surfaceViewSkipCreated) return ;
		if (assetSkipPath == null) return ;
		String err = "surfaceViewSkip";
		try {
			AssetManager assets = getContext().getAssets();
			InputStream skipStream = assets.open(assetSkipPath);
			Bitmap bitmapSkip = BitmapFactory.decodeStream(skipStream);
			skipStream.close();
			surfaceViewSkip.setBackgroundColor(Color.TRANSPARENT);
			SurfaceHolder surfaceHolder = surfaceViewSkip.getHolder();
			surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
			Canvas canvas = surfaceHolder.lockCanvas();
			Rect src = new Rect(0, 0, bitmapSkip.getWidth(), bitmapSkip.getHeight());
			Rect dest = new Rect(0, 0, skipButtonWidth, skipButtonHeight);
			canvas.drawBitmap(bitmapSkip, src, dest, null);
			surfaceHolder.unlockCanvasAndPost(canvas);
			bitmapSkip.recycle();
			err = err + " draw finish";
		} catch (IOException e) {
			e.printStackTrace();
			err = err + " assetsError: " +e.getMessage();
		}
		WJLog.LOGE(err);
	}
	
	private void resetSurfaceSkipSize() {
		if (!surfaceViewSkipCreated) return ;
		if (assetSkipPath == null) return ;
		// Fixes the surface buffer to the button size, so it matches the area the skip bitmap is
		// drawn into.
		surfaceViewSkip.getHolder().setFixedSize(skipButtonWidth, skipButtonHeight);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		WJLog.LOGD("movieplayer video play completion.");
		// Posted through handler so the callback runs on the handler's thread rather than on the
		// MediaPlayer's callback thread.
		handler.post(new Runnable(){
			@Override
			public void run() {
				doEventVideoCompleted();
			}
		});
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String err = "movieplayer video play error: ";
		switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				err = err + "MEDIA_ERROR_SERVER_DIED, ";
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				err = err + "MEDIA_ERROR_UNKNOWN, ";
				break;
			default:
				err = err + "Other, ";
				break;
		}
		WJLog.LOGE(err+what+","+extra);
		// Returning false makes MediaPlayer call onCompletion next, so an error also ends in
		// onPlayCompleted.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		WJLog.LOGD("movieplayer prepared, startplay.");
		int videoW = mp.getVideoWidth();
		int videoH = mp.getVideoHeight();
		// The larger of the two ratios makes the video fit inside the frame. Example: 1920x1080 in
		// a 1280x1024 frame gives ratios 1.5 and about 1.05, so 1.5 is used, giving a 1280x720
		// surface with a top margin of (1024 - 720)/2 = 152.
		float ratio = Math.max(((float) videoW)/frameRect.width(), ((float) videoH)/frameRect.height());
		int thisVideoW = (int) Math.ceil(videoW/ratio);
		int thisVideoH = (int) Math.ceil(videoH/ratio);
		int thisVideoX = (frameRect.width() - thisVideoW)/2;
		int thisVideoY = (frameRect.height() - thisVideoH)/2;
		
		surfaceView.getHolder().setFixedSize(thisVideoW, thisVideoH);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(thisVideoW, thisVideoH);
		lp.setMargins(thisVideoX, thisVideoY, 0, 0);
		surfaceView.setLayoutParams(lp);
		
		mp.start();
	}
	
	public void play(String path, Callback onCallback) {
		this.onCallback = onCallback;
		// "assets/a.mp4" becomes "a.mp4", the form AssetManager opens. The new callback and path
		// replace any earlier ones, and the current player is released before anything new starts.
		if (path.startsWith("assets/")) path = path.substring("assets/".length());
		releasePlayer();
		assetVideoPath = path;
		if (surfaceCreated) _play(path);
		else WJLog.LOGD("movieplayer wait surface created, " + path);
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
        	// The field is nulled after release, so later calls skip the block.
        	mediaPlayer.reset();
        	mediaPlayer.release();
        	mediaPlayer = null;
        }
    }
    
    public void setFrame(Rect rect) {
    	// onPrepared reads frameRect to size the video; the size goes on RelativeLayout layout
    	// params.
    	frameRect = rect;
		setLayoutParams(new RelativeLayout.LayoutParams(rect.width(), rect.height()));
    }
    
    public void setFullScreen() {
    	Point screenSize = WJUtils.getScreenSize();
		setFrame(new Rect(0, 0, screenSize.x, screenSize.y));
    }
    
	/**
	 * Stores the skip image path and size. The sizing and drawing calls here do nothing until the
	 * skip surface exists, and its creation callback repeats them. A click on the shown image
	 * fires the completion callback, the same as the end of playback.
	 */
	public void showSkipButtonOnClick(String path, Rect rect) {
		if (path.startsWith("assets/")) path = path.substring("assets/".length());
		assetSkipPath = path;
		skipButtonWidth = rect.width();
		skipButtonHeight = rect.height();
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(skipButtonWidth, skipButtonHeight);
		lp.setMargins(rect.left, rect.top, rect.right, rect.bottom);
		surfaceViewSkip.setLayoutParams(lp);
		resetSurfaceSkipSize();
		
		refreshSurfaceSkip();
		surfaceViewSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doEventVideoCompleted();
			}
		});
	}
}
