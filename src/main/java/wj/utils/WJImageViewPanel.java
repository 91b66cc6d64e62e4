/*
 * Shows an image through a transform matrix that one finger pans and two fingers pinch-zoom and
 * rotate. Each gesture copies the matrix into savedMatrix. Each move then rebuilds the matrix from
 * that copy plus the gesture's total change, clamps scale with fixScale and position with
 * fixTranslation, and applies the result with setImageMatrix. initImage centers the image at
 * natural size once both the view size and the drawable's intrinsic size are known, so it is
 * reached from onSizeChanged and from each setImage override, whichever supplies the last missing
 * size.
 */
package wj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WJImageViewPanel extends ImageView {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int ROTATE = 3;
	static final int ZOOM_OR_ROTATE = 4;
	
	/**
	 * These sizes stay 0 until onSizeChanged or setImageWidthHeight fills them, and initImage does
	 * nothing while any of them is 0 or less.
	 */
	float viewW, viewH, imageW, imageH;
	Matrix matrix = new Matrix();
	/**
	 * Matrix at the start of the current gesture; each move applies its full change to a copy of
	 * it, so rounding does not build up from step to step.
	 */
	Matrix savedMatrix = new Matrix();
	int mode = NONE;
	/**
	 * pA and pB hold the touch-down point and the latest drag point, or the two finger positions
	 * when a two-finger gesture starts; mid is the pivot for scale and rotation.
	 */
	PointF pA = new PointF();
	PointF pB = new PointF();
	PointF mid = new PointF();
	PointF lastClickPos = new PointF();
	long lastClickTime = 0;
	float rotatedImageW, rotatedImageH;
	double rotation = 0;
	float dist = 1f;	// two point distance
	
	private float minScale = 0.2f;
	private float maxScale = 5.0f;
	private boolean isResetOnSizeChanged = true;
	

	public WJImageViewPanel(Context context) {
		super(context);
		init();
	}

	public WJImageViewPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WJImageViewPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void doubleClick(float x, float y) {
		
	}
	
	/**
	 * The scale is taken as |m[0]| + |m[1]|, the plain scale when there is no rotation. Below
	 * minScale the four linear entries are multiplied by minScale/scale, keeping the translation:
	 * scale 0.1 with minScale 0.2 gives r = 2 and scale 0.2. A scale of 0 cannot be multiplied up,
	 * so the matrix becomes a pure minScale scale.
	 */
	private void fixScale() {
		float[] m = new float[9];
		matrix.getValues(m);
		float scale = Math.abs(m[0]) + Math.abs(m[1]);  
		if (scale < minScale) {
			if (scale > 0) {
				double r = minScale/scale;
				m[0] = (float) (m[0] * r);
				m[1] = (float) (m[1] * r);
				m[3] = (float) (m[3] * r);
				m[4] = (float) (m[4] * r);
				matrix.setValues(m);
			} else {
				matrix.setScale(minScale, minScale);
			}
		}
	}
	
	/**
	 * The image may leave the view by up to 90% of its mapped width or height, so a tenth of it
	 * stays on screen. With mapped width 100 and viewW 500 the allowed range is -90 to 590, and a
	 * right edge at 600 gives dx = -10.
	 */
	private void fixTranslation() {
		float dx = 0, dy = 0;
	    
	    RectF rect = new RectF(0,0,imageW,imageH);
	    matrix.mapRect(rect);
	    
	    float height = rect.height();
	    float width = rect.width();
	    
	    float scaleX = 0.9f, scaleY = 0.9f;
	    RectF rectAllow = new RectF(-width * scaleX,-height * scaleY,viewW + width * scaleX,viewH + height * scaleY);
	    
	    if (rect.right > rectAllow.right) {
	    	dx = rectAllow.right - rect.right;
	    } else if (rect.left < rectAllow.left) {
	    	dx = rectAllow.left - rect.left;
	    }
	    
	    if (rect.top < rectAllow.top) {
	    	dy = rectAllow.top - rect.top;
	    } else if (rect.bottom > rectAllow.bottom) {
	    	dy = rectAllow.bottom - rect.bottom;
	    }
	    
	    matrix.postTranslate(dx, dy);
	}
	
	private void init() {
		// MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private void initImage() {
		if (viewW <= 0 || viewH <= 0 || imageW <= 0 || imageH <= 0) return;
		mode = NONE;
		// Example: a 1000x800 view and a 400x200 image give a translation of (300, 300), centering
		// the image at scale 1.
		matrix.setScale(1,1);
		matrix.postTranslate((viewW - imageW)/2, (viewH - imageH)/2);
		fixScale();
		fixTranslation();
		setImageMatrix(matrix);
	}
	
	/**
	 * Factor that would bring the current scale to maxScale: current 2 and maxScale 5 give 2.5. It
	 * reads the matrix, so during a pinch it must run after the matrix is reset to savedMatrix.
	 */
	private float maxPostScale() {
		float[] m = new float[9];
		matrix.getValues(m);
		float scale = Math.abs(m[0]) + Math.abs(m[1]);  
		return maxScale/scale;
	}
	
	private void setImageWidthHeight() {
		Drawable d = getDrawable();
	    if(d == null) return;
	    
		// A drawable with no intrinsic size reports -1 here, which initImage's guard skips.
		imageW = rotatedImageW = d.getIntrinsicWidth();
		imageH = rotatedImageH = d.getIntrinsicHeight();
		initImage();
	}
	
	private float spacing(float x0, float y0, float x1, float y1) {
		float x = x0 - x1;
		float y = y0 - y1;
		return (float) Math.sqrt(x * x + y * y);
	}

	public float getMaxScale() {
		return maxScale;
	}

	public float getMinScale() {
		return minScale;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewW = w;
		viewH = h;
		
		if (isResetOnSizeChanged) {
			// oldw 0 marks the first layout, which centers the image; later resizes keep the
			// current pan and zoom and only clamp them again.
			if(oldw == 0) initImage();
			else {
				fixScale();
				fixTranslation();
				setImageMatrix(matrix);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
	      case MotionEvent.ACTION_DOWN:
	    	  RectF rect = new RectF(0,0,imageW,imageH);
			  matrix.mapRect(rect);
	          // A touch that starts outside the image's mapped bounds is not consumed.
	          if (!rect.contains(event.getX(), event.getY())) return false;
	    	  
	    	  savedMatrix.set(matrix);
	    	  pA.set(event.getX(), event.getY());
	    	  pB.set(event.getX(), event.getY());
	    	  mode = DRAG;
	         break;
	      
	      case MotionEvent.ACTION_POINTER_DOWN://多点触控
	         // Finger distances of 10 px or less are ignored, so the pinch ratio never divides by
	         // a tiny distance.
	         if(event.getActionIndex()<=1) {
	        	dist = spacing(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	        	if (dist > 10f) {
	        		savedMatrix.set(matrix);
	        		pA.set(event.getX(0), event.getY(0));
	        		pB.set(event.getX(1), event.getY(1));
	        		mid.set((event.getX(0) + event.getX(1))/2, (event.getY(0) + event.getY(1))/2);
	        		mode = ZOOM_OR_ROTATE;
	        	}
	         }
	         break;
	         
	      case MotionEvent.ACTION_UP:
	      case MotionEvent.ACTION_POINTER_UP:
	    	  if (mode == DRAG) {
	    		  // A drag shorter than 50 px counts as a tap, and a tap within 500 ms and 50 px
	    		  // of the last one counts as a double tap. Setting cur to 0 clears the stored
	    		  // time, so a third quick tap does not count again.
	    		  if (spacing(pA.x, pA.y, pB.x, pB.y) < 50) {
	    			  long cur = System.currentTimeMillis();
	    			  if (cur - lastClickTime < 500
	    					&& spacing(pA.x, pA.y, lastClickPos.x, lastClickPos.y) < 50) {
	    				  
	    				  doubleClick(pA.x, pA.y);
	    				  cur = 0;
	    			  }
	    			  lastClickPos.set(pA);
	    			  lastClickTime = cur;
	    		  }
	    	  }
	    	  mode = NONE;
	         break;
	         
	      case MotionEvent.ACTION_MOVE:
	    	  if (mode == ZOOM_OR_ROTATE) rotation = 0;
	    	  
	    	  if (mode == DRAG) {
	    		  matrix.set(savedMatrix);
	    		  pB.set(event.getX(), event.getY());
	    		  matrix.postTranslate(event.getX() - pA.x, event.getY() - pA.y);
	    		  fixTranslation();
	    		  setImageMatrix(matrix);
	    	  } else if (mode == ZOOM_OR_ROTATE || mode == ZOOM) {
	    		  float newDist = spacing(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	    		  if (newDist > 10f) {
	        		  matrix.set(savedMatrix);
	        		  
	        		  // Example: a start distance of 100 and a current distance of 150 give 1.5,
	        		  // lowered if that would pass maxScale.
	        		  float scale = Math.min(newDist / dist, maxPostScale());
	        		  matrix.postScale(scale, scale, mid.x, mid.y);
	                  fixScale();
	                  fixTranslation();
	                  setImageMatrix(matrix);
	    		  }
	    		  
	        	  if (mode == ZOOM_OR_ROTATE) {
		        	 // pC is the current vector from finger 0 to finger 1, moved to start at pA,
		        	 // so the angle BAC is how far that vector has turned since the gesture began.
		        	 PointF pC = new PointF(event.getX(1)-event.getX(0)+pA.x,
		        			 event.getY(1)-event.getY(0)+pA.y);
		        	 //计算B点到C点的距离
		             double a =spacing(pB.x, pB.y, pC.x, pC.y);
		             //计算A点到C点的距离
		             double b =spacing(pA.x, pA.y, pC.x, pC.y);
		             //计算A点到B点的距离
		             double c =spacing(pA.x, pA.y, pB.x, pB.y);
		             if (b > 10) {
		            	 // The law of cosines gives 0..π; rounding can push the cosine just past ±1,
		            	 // so it is held to that range. The sign of s tells which side of AB C
		            	 // lies on, and that picks the direction.
		            	 rotation = Math.acos(Math.max(-1, Math.min(1, (b*b+c*c-a*a)/(2*b*c))));
		                 double s = (pB.y - pA.y) * pC.x
		                         + (pA.x - pB.x) * pC.y
		                         + pB.x * pA.y - pA.x * pB.y;
		                 if (s > 0) rotation = 2*Math.PI - rotation;
		                 matrix.postRotate((float) (rotation*180/Math.PI), mid.x, mid.y);
		                 setImageMatrix(matrix);
		            }
	        	}
	        	
	    		// After any two-finger move the mode is ZOOM_OR_ROTATE, so each later move applies
	    		// both scale and rotation.
	    		mode = ZOOM_OR_ROTATE;
	    	  }
	         break;
	   }
		
	   return true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		setImageWidthHeight();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		setImageWidthHeight();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		setImageWidthHeight();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		setImageWidthHeight();
	}
	
	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public void setResetOnSizeChanged(boolean isResetOnSizeChanged) {
		this.isResetOnSizeChanged = isResetOnSizeChanged;
	}
}
