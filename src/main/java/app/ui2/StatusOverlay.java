/*
 * Overlay view that draws its painter, starting in state 2, as the remove target; FloatingButton
 * sets the painter's state and drives tickCount, maxTicks and subState to slide this view into
 * place.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.game.core.GameBean;
import com.game.window.TalkieService;

public class StatusOverlay extends View {
	public WindowParams params;
	public BubblePainter painter;
	public TalkieService gameWindow;

	/**
	 * tickCount is the per-frame step in y and maxTicks the final y.
	 */
	public int tickCount;
	public int maxTicks;
	public int subState;

	public StatusOverlay(Context context, GameBean gameBean, TalkieService gameWindow) {
		super(context);
		this.gameWindow = gameWindow;
		params = gameWindow.layoutState;
		painter = new BubblePainter(gameBean);
		painter.setState(2);
	}
	@Override
	public void onDraw(Canvas canvas) {
		painter.drawStatus(canvas);
	}
	public BubblePainter getRemove() {
		return painter;
	}
	public int getSubState() {
		return subState;
	}
	public void setSubState(int state) {
		subState = state;
	}
}
