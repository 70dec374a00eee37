/*
 * Moves an overlay view across the screen and then removes it, with onDraw as a per-frame state
 * machine: state 0 waits one frame, state 1 shifts tempParams by stepX and stepY, and state 2
 * holds for 20 frames before removing the view. Each frame paints through painter and calls
 * invalidate to schedule the next.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.game.core.GameBean;
import com.game.window.TalkieService;

public class AnimatedPanel extends View {
	public GameBean gameBean;
	public WindowManager windowManager;
	public WindowParams params;

	public BubblePainter painter;
	public int targetY;
	public int state;
	public int targetX;

	public int frameCount;

	public int stepX;
	public int stepY;

	public AnimatedPanel(Context context, GameBean gameBean, TalkieService gameWindow) {
		super(context);
		this.gameBean = gameBean;
		params = gameWindow.layoutState;
		windowManager = gameWindow.windowManager;
	}
	@Override
	public void onDraw(Canvas canvas) {
		if (state == 0) {
			state = 1;
		} else if (state == 1) {
			LayoutParams attach = params.tempParams;
			int curX = attach.x;
			int curY = attach.y;
			int newX = curX + stepX;
			int newY = curY + stepY;
			// Only x ends the move: for example x 0, stepX 30 and targetX 100 give 30, 60, 90,
			// then 120 is clamped to 100 and y jumps to targetY.
			if (newX >= targetX) {
				newX = targetX;
				newY = targetY;
			}
			attach.x = newX;
			attach.y = newY;
			windowManager.updateViewLayout(this, attach);
			if (newX == targetX) {
				frameCount = 0;
				state = 2;
			}
		} else if (state == 2) {
			// Stay visible for 20 frames, then remove the view.
			if (frameCount < 20) {
				frameCount++;
			} else {
				windowManager.removeView(this);
			}
		}
		painter.drawStatus(canvas);
		invalidate();
	}
}
