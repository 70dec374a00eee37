package app.resources;

/**
 * The screen in pixels and its scale against the 1280 x 720 layout design. MainActivity sets them.
 */
public class Dimens {
	public static float scaleX = 1;
	public static float scaleY = 1;
	public static float cornerRadius;
	public static int screenWidth;
	public static int screenHeight;
}
