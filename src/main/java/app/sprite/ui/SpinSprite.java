package app.sprite.ui;

import com.game.core.GameBean;

import app.sprite.CanvasWidget;

public class SpinSprite  extends CanvasWidget {
	/**
	 * The angle starts at pi/4 radians. points holds 8 x,y pairs.
	 */
	public float angle = 0.7853982F;
	public float radius;
	public int[][] points = new int[8][2];
	
	public SpinSprite(GameBean paramGameBean) {
		super(paramGameBean);
	}

}
