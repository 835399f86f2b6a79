/*
 * Integer rectangle in tracker coordinates that converts to scaled Android RectF and PointF values
 * and can be rotated and mirrored in place.
 */
package surc.iLab.HaSTEngine;

import android.graphics.PointF;
import android.graphics.RectF;

public class SVRect {
	protected int left, top, right, bottom;
	
	/*
	 * Only used by rotateAndMirroV.
	 * */
	private int width;
	
	
	public SVRect(int left_, int top_, int right_, int bottom_){
		left = left_;
		top = top_;
		right = right_;
		bottom = bottom_;
		width = right_ - left_;
	}

	
	public RectF toRect(float scale){
		return new RectF(left * scale, top * scale, right * scale, bottom * scale);
	}

	/**
	 * Integer division halves width and height before scaling, so (0,0,5,5) with scale 2 gives
	 * (4,4), not (5,5).
	 */
	public PointF getCenter(float scale){
		return new PointF(((right-left)/2+left) * scale,
						((bottom-top)/2+top) * scale);
	}
	
	/**
	 * Maps (left,top,right,bottom) to (canvasWidth-bottom, left, canvasWidth-top, right); e.g.
	 * canvas 100 and (10,20,30,60) become (40,10,80,30).
	 */
	public void rotateAndMirroV(int canvasWidth){
		int t = 0;
		
		width = bottom-top;
		
		t = canvasWidth - top - width;
		top = left;
		left = t;
		
		t = right;
		right = left+width;
		bottom = t;
	}
	
	public PointF leftTop(float scale){
		return new PointF(left*scale, top*scale);
	}
	
	public PointF leftBottom(float scale){
		return new PointF(left*scale, bottom*scale);
	}

	public PointF rightTop(float scale){
		return new PointF(right*scale, top*scale);
	}
	
	public PointF rightBottom(float scale){
		return new PointF(right*scale, bottom*scale);
	}
}
