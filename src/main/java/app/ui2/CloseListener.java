/*
 * On click, posts message 14 to the game handler and then dismisses the service's dialog.
 */
package app.ui2;

import android.view.View;

import com.game.window.TalkieService;

public class CloseListener implements View.OnClickListener {
	public final TalkieService service;

	public CloseListener(TalkieService service) {
		this.service = service;
	}
	@Override
	public void onClick(View v) {
		service.gameBean.handler.sendEmptyMessage(14);
		service.dialog.dismiss();
	}
}
