/*
 * Draws text whose content, position and paint style depend on state. States 1 and 2 show the
 * widget's own text. States 3 to 5 show fixed strings from ResourceConfig at their configured
 * positions. Several states draw the same text twice with two styles at one point, the second
 * layered over the first.
 */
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
		this.text = "";
	}
	
	public final void drawTextAt(Canvas paramCanvas,String paramString, int[] paramArrayOfInt)
	{
		// Draws the string with style 4 and then style 3 at the same point, so style 3 lies on
		// top.
		drawText(paramCanvas, paramString, paramArrayOfInt[0], paramArrayOfInt[1], getStyle(4));
		drawText(paramCanvas, paramString, paramArrayOfInt[0], paramArrayOfInt[1], getStyle(3));
	}
	
	public void drawLabel(Canvas paramCanvas)
	{
			String label;
			int labelX;
			int labelY;
			BoxPaint paint;
			
			if (this.state == 1){
				label = text;
		        labelX = this.x;
		        labelY = this.y;
		        paint = getStyle(2);
			}else if (this.state == 2){
		        // State 2 draws text with style 17 first; the shared drawText at the end adds
		        // style 16 over it.
		        drawText(paramCanvas,  this.text, this.x, this.y, getStyle(17));
				label = text;
		        labelX = this.x;
		        labelY = this.y;
		        paint = getStyle(16);
			}else if (this.state == 3){
					label = ResourceConfig.drawOverText;
			        int[] position = ResourceConfig.drawOverPosition;
			        labelX = position[0];
			        labelY = position[1];
					paint = getStyle(19);
					// State 3 layers style 18 over style 19 at drawOverPosition.
					drawText(paramCanvas,  label,
							position[0], position[1], paint);
			        label = ResourceConfig.drawOverText;
			        labelX = position[0];
			        labelY = position[1];
	                paint = getStyle(18);
				}else if(this.state == 4){
					drawTextAt(paramCanvas, ResourceConfig.serviceOpenText, ResourceConfig.serviceOpenPosition);
					return;
				}else if(this.state == 5){
					drawTextAt(paramCanvas, ResourceConfig.audioOkText, ResourceConfig.audioOkPosition);
					return;
				}else{
					return;
				}

			drawText(paramCanvas,  label, labelX, labelY, paint);
	}
}
