/*
 * Widget base plus a public ticks counter, which no code here changes.
 */
package app.sprite.ui;

import app.sprite.CanvasWidget;

import com.game.core.GameBean;

public class CounterSprite extends CanvasWidget {
	public int ticks;

	public CounterSprite(GameBean paramGameBean) {
		super(paramGameBean);
	}
}
