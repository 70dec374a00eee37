package app.sprite;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.resources.Dimens;

/**
 * A paint that carries the rectangles its drawing reuses. Text sizes are in layout units.
 */
public class BoxPaint extends Paint {
	public RectF rect = new RectF();
	public Rect textBounds = new Rect();
	/**
	 * Added to y for centred text, so that y is the middle of the text rather than its baseline.
	 */
	public float centerOffset;
	/**
	 * 1 centres a round rect on x,y with half sizes; 0 puts its top-left corner there.
	 */
	public int shape;

	public BoxPaint(int color) {
		super(Paint.ANTI_ALIAS_FLAG);
		setColor(color);
	}

	public BoxPaint(int a, int r, int g, int b) {
		super(Paint.ANTI_ALIAS_FLAG);
		setARGB(a, r, g, b);
	}

	public BoxPaint(int a, int r, int g, int b, int textSize) {
		this(a, r, g, b);
		setTextSize(textSize * Dimens.scaleY);
		FontMetrics metrics = getFontMetrics();
		centerOffset = -(metrics.ascent + metrics.descent) / 2;
	}
}
