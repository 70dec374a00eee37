/*
 * Turns integer tags into Drawables, decoding each bitmap resource once, scaling it by the screen
 * factors in Dimens and caching the result in a SparseArray keyed by tag. getDrawable picks the
 * resource and the scaling path. loadFullScale and loadFitScale build the Matrix, and scaleBitmap
 * applies it and frees the unscaled decode. Every decode shares the decodeOptions set up in the
 * constructor. The cache holds each Drawable for the loader's lifetime, so repeated calls return
 * the same instance.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import app.resources.Dimens;

import com.game.wifitalkie2.R;

public class DrawableLoader
{
    public Context context;
    public SparseArray<Drawable> drawableCache;
    public BitmapFactory.Options decodeOptions;

    public DrawableLoader(Context context)
    {
        decodeOptions = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel, so any transparency in the
        // source images is lost on decode.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;

        this.context = context;
        this.drawableCache = new SparseArray<>();
    }

    /**
     * Returns the cached Drawable for tag, or builds it on first request. Tags 12, 0 and any other
     * value without a case fall to default and get the scaled mark mipmap, each under its own
     * cache key. Tags 14 to 16 use the uniform fit scale, -1 loads the ground drawable unscaled
     * through ContextCompat, and every other listed tag uses the per-axis full scale.
     */
    public Drawable getDrawable(int tag)
    {
        Drawable cachedDrawable = drawableCache.get(tag);

        if (cachedDrawable == null)
        {
            switch (tag)
            {
                case 1:
                    cachedDrawable = loadFullScale(R.drawable.ground);
                    break;
                // default sits in the middle of the switch, but Java still takes it only when no
                // case label matches, so its position has no effect.
                default:
                    cachedDrawable = loadFullScale(R.mipmap.mark);
                    break;
                case 2:
                    cachedDrawable = loadFullScale(R.raw.logo);
                    break;
                case 3:
                    cachedDrawable = loadFullScale(R.raw.icon_logo);
                    break;
                case 4:
                    cachedDrawable = loadFullScale(R.raw.title);
                    break;
                case 5:
                    cachedDrawable = loadFullScale(R.raw.start);
                    break;
                case 6:
                    cachedDrawable = loadFullScale(R.raw.fb);
                    break;
                case 7:
                    cachedDrawable = loadFullScale(R.raw.youtube);
                    break;
                case 8:
                    cachedDrawable = loadFullScale(R.raw.name);
                    break;
                case 9:
                    cachedDrawable = loadFullScale(R.raw.question);
                    break;
                case 10:
                    cachedDrawable = loadFullScale(R.raw.exit);
                    break;
                case 11:
                    cachedDrawable = loadFullScale(R.raw.close);
                    break;
                case 13:
                    cachedDrawable = loadFullScale(R.raw.open);
                    break;
                case 14:
                    cachedDrawable = loadFitScale(R.raw.window_icon);
                    break;
                case 15:
                    cachedDrawable = loadFitScale(R.raw.window_remove);
                    break;
                case 16:
                    cachedDrawable = loadFitScale(R.raw.window_touch);
                    break;
                case 17:
                    cachedDrawable = loadFullScale(R.raw.cm_bg);
                    break;
                case 18:
                    cachedDrawable = loadFullScale(R.raw.cm_talkie);
                    break;
                case 19:
                    cachedDrawable = loadFullScale(R.raw.cm_photo);
                    break;
                case 20:
                    cachedDrawable = loadFullScale(R.raw.cm_keyboard);
                    break;
                case 21:
                    cachedDrawable = loadFullScale(R.raw.cm_ipwebcam);
                    break;
                case 22:
                    cachedDrawable = loadFullScale(R.raw.cm_mouse);
                    break;
                case 23:
                    cachedDrawable = loadFullScale(R.raw.cm_bingo);
                    break;
                case 24:
                    cachedDrawable = loadFullScale(R.raw.cm_chat);
                    break;
                case 25:
                    cachedDrawable = loadFullScale(R.raw.cm_wifiwebcam);
                    break;
                case 26:
                    cachedDrawable = loadFullScale(R.raw.cm_seven);
                    break;
                case 27:
                    cachedDrawable = loadFullScale(R.raw.cm_red);
                    break;
                case 28:
                    cachedDrawable = loadFullScale(R.raw.cm_ninety);
                    break;
                case 29:
                    cachedDrawable = loadFullScale(R.raw.cm_bigtwo);
                    break;
                case 30:
                    cachedDrawable = loadFullScale(R.raw.cm_deuces);
                    break;
                case 31:
                    cachedDrawable = loadFullScale(R.raw.cm_avalon);
                    break;
                case 32:
                    cachedDrawable = loadFullScale(R.raw.cm_mahjong);
                    break;
                case 33:
                    cachedDrawable = loadFullScale(R.raw.cm_talkie2);
                    break;
                case 34:
                    cachedDrawable = loadFullScale(R.raw.cm_black);
                    break;
                case 35:
                    cachedDrawable = loadFullScale(R.raw.cm_screen);
                    break;

                case -1:
                    cachedDrawable = ContextCompat.getDrawable(context, R.drawable.ground);
                    break;
            }
            // A null from a load is stored as well, but SparseArray.get then returns null again,
            // so that tag is loaded afresh on the next call.
            drawableCache.put(tag, cachedDrawable);
        }

        return cachedDrawable;
    }

    /**
     * Scales width by Dimens.scaleX and height by Dimens.scaleY independently, so the aspect ratio
     * changes when the two differ: with scaleX 1.5 and scaleY 1.2, a 200 by 100 image becomes 300
     * by 120.
     */
    public final Drawable loadFullScale(int mark)
    {
        Matrix setScale = new Matrix();
        setScale.postScale(Dimens.scaleX, Dimens.scaleY);
        // If decodeResource returns null for a missing or undecodable resource, scaleBitmap throws
        // NullPointerException at source.getWidth().
        return scaleBitmap(BitmapFactory.decodeResource(context.getResources(),
                mark, decodeOptions), setScale);
    }

    /**
     * With scaleX 1.5 and scaleY 1.2 the factor is 1.2, so a 200 by 100 image becomes 240 by 120,
     * keeps its proportions and fits inside the full-scale size.
     */
    public final Drawable loadFitScale(int mark)
    {
        // uniform scale using the smaller of the two factors
        float scale = Dimens.scaleX > Dimens.scaleY ? Dimens.scaleY : Dimens.scaleX;

        Matrix setScale = new Matrix();
        setScale.postScale(scale, scale);
        return scaleBitmap(BitmapFactory.decodeResource(context.getResources(),
                mark, decodeOptions), setScale);
    }

    public final Drawable scaleBitmap(Bitmap source, Matrix scale)
    {
        Drawable target;
        // The final true turns on bilinear filtering while the bitmap is resampled through the
        // matrix.
        Bitmap targetBitmap = Bitmap.createBitmap(source, 0, 0,
            source.getWidth(), source.getHeight(), scale, true);
        // The drawable wraps only targetBitmap, so recycling source afterwards does not affect
        // what is returned.
        target = new BitmapDrawable(context.getResources(), targetBitmap);
        // createBitmap may hand back the source itself; only recycle a separate copy
        if (source.hashCode() != targetBitmap.hashCode())
        {
            source.recycle();
        }
        return target;
    }
}
