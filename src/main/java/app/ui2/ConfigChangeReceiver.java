/*
 * On a configuration change, stores the icon view's current on-screen y in mainParams so later
 * layout updates start from where the icon now sits; x is left as it is.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager.LayoutParams;

import com.game.window.TalkieService;

public class ConfigChangeReceiver extends BroadcastReceiver {
	public final TalkieService gameWindow;

	public ConfigChangeReceiver(TalkieService gameWindow) {
		this.gameWindow = gameWindow;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
			int[] locations = new int[2];
			gameWindow.iconView.getLocationOnScreen(locations);
			LayoutParams p = gameWindow.layoutState.mainParams;
			if (p != null) {
				p.y = locations[1];
			}
		}
	}
}
