package app.sprite.ui;

import com.game.core.GameBean;

import java.lang.reflect.Array;

import app.sprite.CanvasWidget;

public class SpinSprite  extends CanvasWidget {
	/**
	 * The angle starts at pi/4 radians. points is an 8 by 2 int array, the same as new int[8][2].
	 */
	public float angle = 0.7853982F;
	public float radius;
	public int[][] points = (int[][])Array.newInstance(Integer.TYPE, new int[] { 8, 2 });
	
	public SpinSprite(GameBean paramGameBean) {
		super(paramGameBean);
	}

}
