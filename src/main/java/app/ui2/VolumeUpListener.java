/*
 * On click, shows the system volume control for the voice call stream; ADJUST_SAME leaves the
 * level itself unchanged.
 */
package app.ui2;

import android.media.AudioManager;
import android.view.View;

import com.game.window.TalkieService;

public class VolumeUpListener implements View.OnClickListener {
	public final TalkieService service;

	public VolumeUpListener(TalkieService service) {
		this.service = service;
	}
	@Override
	public void onClick(View v) {
		service.gameBean.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_SAME,
				AudioManager.FLAG_SHOW_UI);
	}
}
