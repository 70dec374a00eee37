/*
 * Fades a full-screen rectangle drawn with style 5 in or out. Each fade call steps alpha and
 * state.
 */
package app.sprite.ui;

import android.graphics.Canvas;

import app.resources.Dimens;
import app.sprite.BoxPaint;
import app.sprite.CanvasWidget;

import com.game.core.GameBean;

public class FadeRectSprite extends CanvasWidget {
	public int alpha;

	public FadeRectSprite(GameBean paramGameBean) {
		super(paramGameBean);
	}
	
    public void fade(long advance) {
        // States run 1 to 4 to 2 for a fade-in and 3 to 5 to 0 for a fade-out. With advance 40,
        // alpha rises 20 per call and clamps at 255 on the 13th call. A fade-out steps by 25 when
        // advance exceeds 255.
        if (state ==1) {
                alpha = 0;
                state = 4;
        } else if (state ==4) {
                alpha += (int)(advance / 2);
                if (alpha > 255){
                        alpha = 255;
                        state = 2;
                }
        } else if (state ==3) {
                alpha = 255;
                state = 5;
        } else if (state ==5) {
                if (advance > 255)
                        alpha -= 25;
                else
                        alpha -= (int)(advance / 2);
                if (alpha < 0) {
                        alpha = 0;
                        state = 0;
                }
        }else if (state ==2) {
            alpha = 255;
       }
    }
    
	public void drawOverlay(Canvas paramCanvas)
	{
			// State 0 and any state not listed draw nothing.
			if ((this.state == 1) || (this.state == 4) || (this.state == 3) || (this.state == 5) || (this.state == 2)){
				BoxPaint localBoxPaint = getStyle(5);
				localBoxPaint.setAlpha(this.alpha);
				paramCanvas.save();
				paramCanvas.drawRect(0.0F, 0.0F, Dimens.screenWidth, Dimens.screenHeight, localBoxPaint);
				paramCanvas.restore();
			}
	}
}
