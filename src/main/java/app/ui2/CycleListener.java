package app.ui2;

import android.view.View;
import android.widget.ImageButton;

import app.audio.TalkieHub;
import com.game.window.TalkieService;

public class CycleListener implements View.OnClickListener {
	public final TalkieService service;
	public final ImageButton button;

	public CycleListener(TalkieService service, ImageButton button) {
		this.service = service;
		this.button = button;
	}
	@Override
	public void onClick(View v) {
		TalkieHub audioController = service.audioController;
		// Cycles ready through 0, 1, 2 and back to 0. At 2, AudioReceiver drops incoming packets;
		// other values stay as they are.
		if (audioController.ready == 1) {
			audioController.ready = 2;
		} else if (audioController.ready == 2) {
			audioController.ready = 0;
		} else if (audioController.ready == 0) {
			audioController.ready = 1;
		}
		service.updateEarButton(button);
	}
}
