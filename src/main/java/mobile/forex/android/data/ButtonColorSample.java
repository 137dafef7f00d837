/*
 * An ImageButton tinted to a chosen color: setColorSample stores the color, sets it on the fill
 * paint and applies it as a color filter to the current drawable.
 */
package mobile.forex.android.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageButton;

/**Кнопка, заполненная по цвету*/
public class ButtonColorSample extends ImageButton 
{	
	int color;
	
	Paint clrPaint;
	
	public ButtonColorSample(Context context) 
	{		
		super(context);
		
		clrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		
        clrPaint.setStyle(Paint.Style.FILL);
	}
	
	/**Залить кнопку требуемым цветом*/
	public void setColorSample(int clr)
	{		
		color = clr;		
		
		clrPaint.setColor(color);

		// MULTIPLY multiplies each image pixel by the color, so white areas take the color and
		// black stays black; a drawable must already be set, or getDrawable() returns null here.
		getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{			  
		super.onDraw(canvas);
	}
}
