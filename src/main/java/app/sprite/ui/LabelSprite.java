package app.sprite.ui;

import android.graphics.Canvas;

import app.resources.ResourceConfig;
import app.sprite.BoxPaint;
import app.sprite.CanvasWidget;

import com.game.core.GameBean;

public class LabelSprite extends CanvasWidget {
	
	public String text;
	
	public LabelSprite(GameBean paramGameBean) {
		super(paramGameBean);
		// The empty default lets states 1 and 2 draw before text is set.
		this.text = "";
	}
	
	/**
	 * Draws the same string twice, style 4 first and style 3 over it.
	 */
	public final void drawTextAt(Canvas paramCanvas,String paramString, int[] paramArrayOfInt)
	{
		drawText(paramCanvas, paramString, paramArrayOfInt[0], paramArrayOfInt[1], getStyle(4));
		drawText(paramCanvas, paramString, paramArrayOfInt[0], paramArrayOfInt[1], getStyle(3));
	}
	
	public void drawLabel(Canvas paramCanvas)
	{
			String str;
			int j;
			int k;
			BoxPaint localBoxPaint;
			
			if (this.state == 1){
				str = text;
		        j = this.x;
		        k = this.y;
		        localBoxPaint = getStyle(2);
			}else if (this.state == 2){
		        // Style 17 is drawn first, and style 16 is drawn on top at the same spot.
		        drawText(paramCanvas,  this.text, this.x, this.y, getStyle(17));
				str = text;
		        j = this.x;
		        k = this.y;
		        localBoxPaint = getStyle(16);
			}else if (this.state == 3){
					str = ResourceConfig.drawOverText;
			        int[] arrayOfInt2 = ResourceConfig.drawOverPosition;
			        j = arrayOfInt2[0];
			        k = arrayOfInt2[1];
					localBoxPaint = getStyle(19);
					// State 3 layers style 18 over style 19 at drawOverPosition.
					drawText(paramCanvas,  str,
							arrayOfInt2[0], arrayOfInt2[1], localBoxPaint);
			        str = ResourceConfig.drawOverText;
			        j = arrayOfInt2[0];
			        k = arrayOfInt2[1];
	                localBoxPaint = getStyle(18);
				}else if(this.state == 4){
					drawTextAt(paramCanvas, ResourceConfig.serviceOpenText, ResourceConfig.serviceOpenPosition);
					return;
				}else if(this.state == 5){
					drawTextAt(paramCanvas, ResourceConfig.audioOkText, ResourceConfig.audioOkPosition);
					return;
				}else{
					return;
				}

			drawText(paramCanvas,  str, j, k, localBoxPaint);
	}
}
