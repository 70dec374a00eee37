/*
 * Base widget that holds a position, hit bounds and a state value. Its drawing helpers fetch
 * images from the GameBean's image cache and paints from its paint cache. The shape and text
 * helpers multiply coordinates by Dimens.scaleX and scaleY before drawing.
 */
package app.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.resources.Dimens;
import app.ui.DrawableLoader;
import app.ui.PaintCache;

import com.game.core.GameBean;

import common.util.ByteUtil;

public class CanvasWidget{

	public PaintCache styles;
	public DrawableLoader drawables;
	public int x;
	public int y;
	public int[] bounds = new int[0];
	public int state;
	public int stateTime;
	
	public CanvasWidget(GameBean paramGameBean){
		this.drawables = paramGameBean.imageCache;
		this.styles = paramGameBean.paintCache;
	}
	
	public void drawImage(Canvas paramCanvas,int drawable, int x,int y){
		Drawable drawable1 = drawables.getDrawable(drawable);
		ByteUtil.drawDrawable(paramCanvas, drawable1, x, y, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
	}
	
	public void drawImageAlpha(Canvas paramCanvas,int drawable,int x,int y,int alpha){
		Drawable drawable1 = drawables.getDrawable(drawable);
		int i = drawable1.getIntrinsicWidth();
		int j = drawable1.getIntrinsicHeight();
		// The alpha is put back to 255 after drawing so it does not stay set on that Drawable
		// object.
		drawable1.setAlpha(alpha);
		ByteUtil.drawDrawable(paramCanvas, drawable1, x, y, i, j);
		drawable1.setAlpha(255);
	}
	
	public void drawRoundRect(Canvas paramCanvas,int x, int y,int width,int height,BoxPaint paint){
		float left = x * Dimens.scaleX;
		float top = y * Dimens.scaleY;
		float scaledWidth = width * Dimens.scaleX;
		float scaledHeight = height * Dimens.scaleY;
		
		RectF rect = paint.rect;
		// Shape 1 treats x,y as the center and width,height as half sizes. For example, x 100,
		// width 50 and scaleX 2 give left 100 and right 300.
		if (paint.shape==1){
			rect.set(left - scaledWidth, top - scaledHeight, left + scaledWidth, top + scaledHeight);
		}else{
			rect.set(left, top, left + scaledWidth, top + scaledHeight);
		}
		float radius = Dimens.cornerRadius;
		// The corner radius is capped at the shorter scaled side, so cornerRadius 20 on a rect 10
		// high draws radius 10.
		if (scaledWidth > scaledHeight){
			if (radius > scaledHeight){
				radius = scaledHeight;
			}
		} else if (radius > scaledWidth) {
			radius = scaledWidth;
		}
		paramCanvas.save();
		paramCanvas.drawRoundRect(rect, radius, radius, paint);
		paramCanvas.restore();
	}
	
	public void drawText(Canvas paramCanvas,String text, int x, int y,BoxPaint paint){
		if (text==null){
			Log.v("TEST", "drawText == null");
			return;
		}if(paint==null){
			Log.v("TEST", "paint==null");
			return;
		}
		float drawX = x * Dimens.scaleX;
		float drawY = y * Dimens.scaleY;
		if (paint.getTextAlign() == Paint.Align.CENTER) {
			drawY += paint.centerOffset;
		} else {
			// For text that is not centered, subtracting the bounds' left and top puts the text's
			// top-left at the point. A top of -30 moves the baseline down 30.
			paint.getTextBounds(text, 0, text.length(), paint.textBounds);
			Rect textBounds = paint.textBounds;
			drawX -= textBounds.left;
			drawY -= textBounds.top;
		}
		paramCanvas.save();
		paramCanvas.drawText(text, drawX, drawY, paint);
		paramCanvas.restore();
	}
	
	public boolean contains(int paramInt1, int paramInt2) {

		// bounds holds left, top, right and bottom offsets from x,y, so setBounds must supply at
		// least four values first. The strict tests treat points on an edge as outside.
		int xmin = this.x + this.bounds[0];
		int ymin = this.y + this.bounds[1];
		int xmax = this.x + this.bounds[2];
		int ymax = this.y + this.bounds[3];

		if ((paramInt1 > xmin) && (paramInt1 < xmax)
				&& (paramInt2 > ymin) && (paramInt2 < ymax))
			return true;
		return false;
	}
	
	public BoxPaint getStyle(int paramInt) {
		return this.styles.getPaint(paramInt);
	}
	
	public void setBounds(int[] arg3) {
		this.bounds = new int[arg3.length];
		for (int i = 0; i < arg3.length; i++)
			this.bounds[i] = arg3[i];
	}
	
	public void setPosition(int[] arg3) {
		this.x = arg3[0];
		this.y = arg3[1];
	}
	
	public void setState(int arg2) {
		this.stateTime = 0;
		this.state = arg2;
	}
	
}
