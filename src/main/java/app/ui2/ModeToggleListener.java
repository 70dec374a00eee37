/*
 * Toggles the audio controller's mode between 0 and 1 on click, leaving any other value unchanged,
 * and then has the service refresh the button to match.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageButton;

import app.audio.TalkieHub;
import com.game.window.TalkieService;

public class ModeToggleListener implements View.OnClickListener {
	public final TalkieService service;
	public final ImageButton button;

	public ModeToggleListener(TalkieService service, ImageButton button) {
		this.service = service;
		this.button = button;
	}
	@Override
	public void onClick(View v) {
		TalkieHub audioController = service.audioController;
		if (audioController.mode == 1) {
			audioController.mode = 0;
		} else if (audioController.mode == 0) {
			audioController.mode = 1;
		}
		service.updateVoiceButton(button);
	}
}
