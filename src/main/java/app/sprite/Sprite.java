/*
 * Abstract base for game objects that holds the GameBean. Subclasses supply draw, update, release
 * and tick, while touch, key and enter default to no-ops.
 */
package app.sprite;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

public abstract class Sprite {
	public GameBean game;
	public int slot;
	public Sprite(GameBean paramGameBean) {
		this.game = paramGameBean;
	}

	public abstract void draw(Canvas canvas);

	public abstract void update();
	public abstract void release();
	public abstract void tick(long advance);
	public void onTouch(float x,float y,MotionEvent event){}
	public void onKey(int key){}
	public void onEnter(){}

}
