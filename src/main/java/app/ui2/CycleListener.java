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
		// Cycles the ear through 0 (speaker), 1 (earpiece), 2 (off) and back to 0. At 2,
		// AudioReceiver drops incoming packets; other values stay as they are.
		if (audioController.ear == 1) {
			audioController.ear = 2;
		} else if (audioController.ear == 2) {
			audioController.ear = 0;
		} else if (audioController.ear == 0) {
			audioController.ear = 1;
		}
		service.updateEarButton(button);
	}
}
