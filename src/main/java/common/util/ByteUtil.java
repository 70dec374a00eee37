package common.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.resources.Dimens;

/**
 * Big-endian int packing for the packets and voice headers, and the drawing of scaled images.
 */
public class ByteUtil {
	public static byte[] intToBytes(int value) {
		return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	public static int bytesToInt(byte[] bytes, int offset) {
		return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
				| (bytes[offset + 2] & 0xff) << 8 | (bytes[offset + 3] & 0xff);
	}

	/**
	 * The drawable is already at screen scale, so only the layout position x,y is scaled.
	 */
	public static void drawDrawable(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
		int left = (int) (x * Dimens.scaleX);
		int top = (int) (y * Dimens.scaleY);
		drawable.setBounds(left, top, left + width, top + height);
		drawable.draw(canvas);
	}
}
