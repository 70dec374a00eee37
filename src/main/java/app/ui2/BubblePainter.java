/*
 * Paints the floating widgets on a Canvas according to the inherited state: states 1, 2 and 3 draw
 * drawables 14, 15 and 16 at the inherited x and y, and state 4 draws a rounded box with text
 * centred in it. Any other state draws nothing.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.resources.Dimens;
import app.sprite.BoxPaint;
import app.sprite.CanvasWidget;
import com.game.core.GameBean;

public class BubblePainter extends CanvasWidget {
	public Paint textPaint;
	public Paint strokePaint;
	public BoxPaint box;
	public String text;
	public int width;
	public int height;
	public float baseline;

	@Override
	public void drawImage(Canvas canvas, int id, int x, int y) {
		// The image is drawn at its intrinsic size with its top-left corner at x and y.
		Drawable drawable = drawables.getDrawable(id);
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		canvas.save();
		drawable.setBounds(x, y, width + x, height + y);
		drawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public void drawRoundRect(Canvas canvas, int x, int y, int width, int height, BoxPaint paint) {
		RectF rect = paint.rect;
		rect.set(x, y, x + width, y + height);
		float maxRadius = Dimens.cornerRadius;
		// Corner radius is capped by the smaller of the two values.
		float tem;
		// For example, a cornerRadius of 20 on a 100 by 12 box gives radius 12, and on a 100 by 40
		// box stays 20.
		if (width > height) {
			tem = maxRadius > height ? height : maxRadius;
		} else {
			tem = maxRadius > width ? width : maxRadius;
		}
		canvas.save();

		canvas.drawRoundRect(rect, tem, tem, paint);
		canvas.restore();
	}
	public BubblePainter(GameBean gameBean) {
		super(gameBean);
	}

	public void drawText(Canvas canvas, String text, int x, int y, Paint paint) {

		// Null text or a null paint is logged and nothing is drawn.
		if (text == null) {
			Log.v("TEST", "drawText == null");
			return;
		}

		if (paint == null) {
			Log.v("TEST", "paint==null");
			return;
		}
		float drawX = x;
		float drawY = y;
		// Only centre-aligned text is shifted down by baseline; other alignments use y as the
		// baseline.
		if (paint.getTextAlign() == Paint.Align.CENTER) {
			drawY += baseline;
		}
		canvas.save();
		canvas.drawText(text, drawX, drawY, paint);
		canvas.restore();
	}

	public void drawStatus(Canvas canvas) {
		if (state == 1) {
			drawImage(canvas, 14, x, y);
		} else if (state == 2) {
			drawImage(canvas, 15, x, y);
		} else if (state == 3) {
			drawImage(canvas, 16, x, y);
		} else if (state == 4) {
			drawRoundRect(canvas, x, y, width, height, box);
			String title = text;
			int titleX = width / 2 + x;
			int titleY = height / 2 + y;
			// The strokePaint pass goes first so the textPaint pass of the same text lands on top
			// of it at the same centre point.
			drawText(canvas, title, titleX, titleY, strokePaint);
			String label = this.text;
			int labelX = width / 2 + x;
			int labelY = height / 2 + y;
			drawText(canvas, label, labelX, labelY, textPaint);
		}
	}

}
