/*
 * On any focus change, gained or lost, smoothly scrolls the view to half its current horizontal
 * offset; the service passed in is not kept.
 */
package app.ui2;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.game.window.TalkieService;

public class ScrollFocusListener implements View.OnFocusChangeListener {
	public final HorizontalScrollView scrollView;

	public ScrollFocusListener(TalkieService instance, HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		scrollView.smoothScrollTo(scrollView.getScrollX() / 2, 0);
	}
}
