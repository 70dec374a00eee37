/*
 * Draws drawable 1 in state 0 or drawable 4 in state 1 at the widget position; other states draw
 * nothing.
 */
package app.sprite.ui;

import android.graphics.Canvas;

import app.sprite.CanvasWidget;

import com.game.core.GameBean;

public class ArrowSprite extends CanvasWidget {
	
	public ArrowSprite(GameBean paramGameBean) {
		super(paramGameBean);
	}
	
	public void drawState(Canvas paramCanvas)
	{
		if (this.state == 0){
			drawImage(paramCanvas,  1, this.x, this.y);
		}else if (this.state == 1){
			drawImage(paramCanvas,  4, this.x, this.y);
		}
	}
}
