/*
 * Draws drawable 6 in state 1 or drawable 7 in state 2 at the widget position; any other state
 * draws nothing.
 */
package app.sprite.ui;

import android.graphics.Canvas;

import app.sprite.CanvasWidget;

import com.game.core.GameBean;

public class BubbleSprite  extends CanvasWidget {
	public BubbleSprite(GameBean paramGameBean) {
		super(paramGameBean);
	}
	
	public void drawBubble(Canvas paramCanvas)
	{
		int drawable;
		switch (this.state){
		default:
			return;
		case 1:
			drawable = 6;  
			break;
		case 2:
			drawable = 7;  
			break;
		}
		drawImage(paramCanvas,  drawable, this.x, this.y);
	}

}
