/*
 * Draws one of several drawables chosen by state, or a rounded rectangle in state 8. Each is drawn
 * at half opacity for the first five frames after setVisible(true) resets count, then fully
 * opaque.
 */
package app.sprite.ui;

import android.graphics.Canvas;

import app.sprite.BoxPaint;
import app.sprite.CanvasWidget;

import com.game.core.GameBean;

public class BlinkSprite extends CanvasWidget {
	public int count;
	public BoxPaint paint;
	public boolean visible;
	
	public BlinkSprite(GameBean paramGameBean) {
		super(paramGameBean);
	}
	
	/**
	 * count is shared by all states and only rises to 5, so changing state without calling
	 * setVisible(true) skips the dim frames.
	 */
	public final void drawFlash(Canvas paramCanvas,int drawable)
	{
		if (this.count < 5){
		      this.count = (1 + this.count);
		      drawImageAlpha(paramCanvas,  drawable, this.x, this.y, 125);
		}else{
			drawImage(paramCanvas,  drawable, this.x, this.y);
		}
	}
	
	public void drawBlink(Canvas paramCanvas)
	{
		int drawable;
		switch (this.state){
		case 2:
			drawable = 8;
			drawFlash(paramCanvas,  drawable);
			return;
		case 3:
			drawable = 5;  
			drawFlash(paramCanvas,  drawable);
			break;
		case 5:
			drawable = 13;  
			drawFlash(paramCanvas,  drawable);
			break;
		case 6:
			drawable = 11;  
			drawFlash(paramCanvas,  drawable);
			break;
		case 7:
			drawable = 10;  
			drawFlash(paramCanvas,  drawable);
			break;
		case 8:
			// State 8 uses the paint field, which must be set, and draws a 230 by 100 box at x,y.
			if (this.count < 5){
				this.count = (1 + this.count);
				paint.setAlpha(125);
				
			}else{
				paint.setAlpha(255);
			}
			drawRoundRect(paramCanvas,  x, y, 230, 100, paint);
			break;
		case 1:
			drawable = 3;  
			drawFlash(paramCanvas,  drawable);
			break;
		case 9:
			drawable = 9;
			drawFlash(paramCanvas,  drawable);
			break;
		}
	}
	
	public void setVisible(boolean paramBoolean) {
		this.visible = paramBoolean;
		if (paramBoolean){
			this.count = 0;
		}
	}
}
