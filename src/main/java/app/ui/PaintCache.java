/*
 * Builds a BoxPaint for each integer tag on first request and keeps it in a SparseArray. Every
 * caller asking for the same tag then shares one mutable paint instance.
 */
package app.ui;

import android.graphics.Paint;
import android.util.SparseArray;

import com.game.core.GameBean;

import app.sprite.BoxPaint;

public class PaintCache {
    public SparseArray<BoxPaint> paints;

    public PaintCache(GameBean game)
    {
        paints = new SparseArray<>();
    }

    /**
     * Unknown tags reach default with paint still null. That null is cached, but SparseArray.get
     * returns null again, so such a tag re-runs the switch on every call and always yields null.
     */
    public BoxPaint getPaint(int tag)
    {
        BoxPaint paint = paints.get(tag);
        if (paint == null)
        {
            switch (tag)
            {
                default:
                    break;
                case 1:
                    paint = new BoxPaint(255, 0, 0, 0);
                    break;
                case 2:
                    paint = new BoxPaint(255, 0, 0, 0, 40);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    break;
                case 3:
                    paint = new BoxPaint(255, 0, 0, 0, 110);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                // Tags 3 and 4, like 18 and 19, share size and alignment. The second of each pair
                // replaces the constructor colour with white through setARGB and draws as a
                // stroke.
                case 4:
                    paint = new BoxPaint(255, 0, 0, 0, 110);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setARGB(255, 255, 255, 255);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(15.0f);
                    break;
                case 5:
                    // Built the same way as tag 1 but cached as a separate object, so changing one
                    // does not change the other.
                    paint = new BoxPaint(255, 0, 0, 0);
                    break;
                case 6:
                    paint = new BoxPaint(255, 190, 27, 65);
                    paint.shape = 1;
                    break;
                case 7:
                    paint = new BoxPaint(255, 255, 255, 255, 60);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    // alpha fades by 30 per step from tag 8 upwards
                    paint = new BoxPaint(255 - (tag - 8) * 30, 0, 0, 0);
                    break;
                case 16:
                    paint = new BoxPaint(255, 0, 210, 255, 80);
                    paint.setTextAlign(Paint.Align.LEFT);
                    break;
                case 17:
                    paint = new BoxPaint(255, 255, 255, 255, 80);
                    paint.setTextAlign(Paint.Align.LEFT);
                    // setARGB replaces the colour given to the constructor, leaving this paint an
                    // opaque black stroke of width 10.
                    paint.setARGB(255, 0, 0, 0);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(10.0f);
                    break;
                case 18:
                    paint = new BoxPaint(255, 0, 0, 0, 80);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 19:
                    paint = new BoxPaint(255, 0, 0, 0, 80);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setARGB(255, 255, 255, 255);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(10.0f);
                    break;
            }
            paints.put(tag, paint);
        }
        return paint;
    }
}
