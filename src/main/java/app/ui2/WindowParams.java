/*
 * Shared layout state for the overlay windows: measured sizes and the LayoutParams of the main
 * icon, the remove target and a temporary window.
 */
package app.ui2;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

public class WindowParams {
	public int iconWidth;
	public int iconHeight;
	public int barWidth;
	public int barHeight;
	public int screenWidth;
	public int parentHeight;
	public int screenHeight;
	public int layoutStart;
	public int layoutEnd;
	public LayoutParams tempParams;
	public LayoutParams panelParams;
	public LayoutParams mainParams;

	public boolean isRightGravity() {
		// Only the exact RIGHT | TOP gravity returns true; any other value, including plain RIGHT,
		// returns false.
		return mainParams.gravity == (Gravity.RIGHT | Gravity.TOP);
	}

	public final LayoutParams createParams(int x, int y, int gravity, int width, int height, int flag) {
		LayoutParams params = new LayoutParams();
		params.width = width;
		params.height = height;
		params.gravity = gravity;

		params.x = x;
		params.y = y;

		// Android O and later require TYPE_APPLICATION_OVERLAY for such windows; older versions
		// use TYPE_PHONE.
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY
				: LayoutParams.TYPE_PHONE;

		params.flags = flag;
		params.format = PixelFormat.RGBA_8888;
		return params;
	}
}
