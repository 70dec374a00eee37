/*
 * Draggable floating icon in an overlay window, driven by mode: 0 sets up the painter, 1 waits for
 * a drag, 2 drags the icon while a remove target is shown, and 3 slides it back to a screen edge.
 * onTouchEvent moves between modes, and onDraw animates modes 2 and 3 and calls invalidate every
 * frame. Position lives in the shared WindowParams: mainParams for this view, panelParams for the
 * remove target.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.game.core.GameBean;
import com.game.window.TalkieService;

public class FloatingButton extends View {
	public WindowParams layoutState;
	public BubblePainter painter;
	public WindowManager windowManager;
	public TalkieService gameWindow;
	public int mode;
	public int downX;
	public int downY;
	public int slide;

	public FloatingButton(Context context, GameBean gameBean, TalkieService gameWindow) {
		super(context);
		painter = new BubblePainter(gameBean);
		painter.setState(1);
		this.gameWindow = gameWindow;
		layoutState = gameWindow.layoutState;
		windowManager = gameWindow.windowManager;
	}
	/**
	 * With right gravity x is measured from the right edge, so a rightward move lowers it: x 50
	 * and moveX 10 give 40.
	 */
	public final void moveBy(int moveX, int moveY) {
		LayoutParams p = layoutState.mainParams;
		int curX = p.x;
		int curY = p.y;
		boolean rightGravity = layoutState.isRightGravity();
		int x = rightGravity ? curX - moveX : curX + moveX;
		int y = curY + moveY;
		p.x = x;
		p.y = y;
		windowManager.updateViewLayout(this, p);
	}
	@Override
	public void onDraw(Canvas canvas) {
		LayoutParams p = layoutState.mainParams;
		if (mode == 0) {
			painter.setState(1);
			mode = 1;
		} else if (mode == 2) {
			StatusOverlay panel = gameWindow.panelView;
			// Slides the remove target in: subState 0 sets the limits, subState 1 steps
			// panelParams.y and stops at maxTicks, and each step sends message 3 to the service
			// handler.
			if (panel.getSubState() == 0) {
				// For example, screenHeight 300 gives maxTicks 60 and a step of 20, so the panel
				// reaches y 60 in three frames.
				panel.maxTicks = panel.params.screenHeight / 5;
				panel.tickCount = panel.maxTicks / 3;
				panel.setSubState(1);
			} else if (panel.getSubState() == 1) {
				LayoutParams panelParams = panel.params.panelParams;
				if (panelParams.y + panel.tickCount >= panel.maxTicks) {
					panelParams.y = panel.maxTicks;
					panel.setSubState(2);
				} else {
					panelParams.y = panelParams.y + panel.tickCount;
				}
				panel.gameWindow.handler.sendEmptyMessage(3);
			}
		} else if (mode == 3) {
			// Slide back towards the screen edge.
			int nx = p.x - slide;
			// For example, x 200 with slide 100 reaches the edge in two frames; the on-screen y is
			// then kept in mainParams and dragging is possible again.
			if (nx < 0) {
				nx = 0;
			}
			p.x = nx;
			windowManager.updateViewLayout(this, p);
			if (nx == 0) {
				int[] myLocation = new int[2];
				getLocationOnScreen(myLocation);
				int locY = myLocation[1];
				p.y = locY;
				mode = 1;
			}

		}
		painter.drawStatus(canvas);
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mode == 1) {
			if (e.getAction() == e.ACTION_DOWN) {
				downX = (int) e.getRawX();
				downY = (int) e.getRawY();
			} else if (e.getAction() == e.ACTION_MOVE) {
				int moveX = (int) e.getRawX();
				int moveY = (int) e.getRawY();
				// A drag starts only when both coordinates differ from the last event; the icon
				// then moves, the remove target is added as its own overlay sized to drawable 15,
				// and mode 2 takes over.
				if (moveX != downX && moveY != downY) {
					int deltaX = moveX - downX;
					int deltaY = moveY - downY;
					moveBy(deltaX, deltaY);
					downX = moveX;
					downY = moveY;
					gameWindow.updateScreenSize();
					Drawable removeIcon = gameWindow.gameBean.imageCache.getDrawable(15);
					int iconWidth = removeIcon.getIntrinsicWidth();
					int iconHeight = removeIcon.getIntrinsicHeight();
					WindowParams state = gameWindow.layoutState;
					state.iconWidth = iconWidth;
					state.iconHeight = iconHeight;
					state.panelParams = state.createParams(0, 0, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
							iconWidth, iconHeight, LayoutParams.FLAG_LAYOUT_IN_SCREEN
									| LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE);
					gameWindow.panelView.setSubState(0);
					gameWindow.windowManager.addView(gameWindow.panelView, gameWindow.layoutState.panelParams);
					mode = 2;
				}
			} else if (e.getAction() == e.ACTION_UP) {
				gameWindow.handler.sendEmptyMessage(4);
			}
		} else if (mode == 2) {
			if (e.getAction() == e.ACTION_MOVE) {
				int moveX = (int) e.getRawX();
				int moveY = (int) e.getRawY();
				int deltaX = moveX - downX;
				int deltaY = moveY - downY;

				moveBy(deltaX, deltaY);
				downX = moveX;
				downY = moveY;
				StatusOverlay panel = gameWindow.panelView;
				boolean tag = gameWindow.isIconOverlapping();
				// The remove target shows state 3 while the icon overlaps it and state 2
				// otherwise.
				panel.getRemove().setState(tag ? 3 : 2);
				panel.invalidate();
			} else if (e.getAction() == e.ACTION_UP) {
				if (gameWindow.isIconOverlapping()) {
					// Dropping on the target sends message 1 instead of snapping to an edge.
					gameWindow.handler.sendEmptyMessage(1);
				} else {
					int rawX = (int) e.getRawX();

					gameWindow.removePanelView();
					LayoutParams p = layoutState.mainParams;
					gameWindow.updateScreenSize();
					int refposX = p.x;
					boolean rightGravity = layoutState.isRightGravity();
					boolean pos;
					if (rightGravity) {
						pos = refposX + layoutState.barWidth / 2 < layoutState.screenWidth / 2;
					} else {
						pos = refposX + layoutState.barWidth / 2 > layoutState.screenWidth / 2;
					}
					int g;
					int x;
					// pos is true when the bar's centre lies in the right half of the screen,
					// measured from whichever edge the current gravity uses.
					if (pos) {
						// Switching to right gravity keeps the icon where it was released:
						// screenWidth 1080 and rawX 780 give slide 100 and x 200, which mode 3
						// takes to 0 in two steps.
						slide = (layoutState.screenWidth - rawX) / 3;
						if (!layoutState.isRightGravity()) {
							x = layoutState.screenWidth - rawX - slide;
							g = Gravity.RIGHT | Gravity.TOP;
							p.x = x;
							p.gravity = g;
						}
					} else {
						// The left side mirrors this: rawX 300 gives slide 100 and, from right
						// gravity, x 200.
						slide = rawX / 3;
						if (layoutState.isRightGravity()) {
							x = rawX - slide;
							g = Gravity.LEFT | Gravity.TOP;
							p.x = x;
							p.gravity = g;
						}
					}
					mode = 3;
					windowManager.updateViewLayout(this, p);
				}
			}
		}
		return super.onTouchEvent(e);
	}
}
