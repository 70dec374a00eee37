/*
 * Widget base plus extraX and extraY, which no code here reads.
 */
package app.sprite.ui;

import app.sprite.CanvasWidget;

import com.game.core.GameBean;

public class MarkSprite extends CanvasWidget {

	public int extraX;
	public int extraY;
	
	public MarkSprite(GameBean paramGameBean) {
		super(paramGameBean);
	}

}
