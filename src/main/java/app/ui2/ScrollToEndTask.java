/*
 * Runnable that scrolls a horizontal scroll view fully to its right end when run; the service
 * passed in is not kept.
 */
package app.ui2;

import android.widget.HorizontalScrollView;

import com.game.window.TalkieService;

public class ScrollToEndTask implements Runnable {
	public final HorizontalScrollView scrollView;

	public ScrollToEndTask(TalkieService instance, HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}
	@Override
	public void run() {
		scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
	}
}
