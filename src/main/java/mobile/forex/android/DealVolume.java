/*
 * A compound volume picker that inflates its own layout with an x10 toggle, decrease and increase
 * buttons, and a text showing the volume. Each button steps the volume by delta_value, or ten
 * times that while x10 is on. Every change goes through setVolume, which clamps the value to the
 * range from delta_value to max_value and refreshes the text. setEnabled passes the enabled state
 * on to all four children.
 */
package mobile.forex.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobile.forex.android.manage.Utils;

public class DealVolume extends LinearLayout
{
	/**
	 * Starts at 100000 until setVolume is first called.
	 */
	private int volume = 100000;
	private boolean is_x_10 = false;
	private int delta_value = 1;
	int max_value   = Integer.MAX_VALUE;
	/**
	 * Changed only by setVolume when it gets a positive argument, so it stays 0 until then.
	 */
	int multiplier;

	private ImageButton x10_button=null;
	private ImageButton volume_button_decrease=null;
	private ImageButton volume_button_increase=null;
	private TextView    volume_text=null;


	public DealVolume(Context context)
	{
		super(context);
		createChildControls(context);
	}

	public DealVolume(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		createChildControls(context);
	}

	   @Override
	   public void setEnabled(boolean enabled) {
		   super.setEnabled(enabled);
		   x10_button.setEnabled(enabled);
	       volume_button_decrease.setEnabled(enabled);
	       volume_button_increase.setEnabled(enabled);
	       volume_text.setEnabled(enabled);
	   }


	public boolean getIs_x_10()
	{
		return this.is_x_10;
	}
	public void setIs_x_10(boolean is_x_10){
		this.is_x_10 = is_x_10;
		x10_button.setImageResource(is_x_10 ? R.drawable.button_x10_new_red : R.drawable.button_x10_new);
	}

	public int getVolume()
	{
		return this.volume;
	}
	public int getVolumeDividedByMult()
	{
	    // Returns 1 while no multiplier is set; otherwise uses integer division, e.g. 250000 /
	    // 100000 gives 2.
	    return  multiplier == 0 ? 1 : (volume / multiplier);
	}
	public void setVolume(int volume, int instrMultiplier)
	{
	    // The click handlers pass 0, so stepping the volume keeps the stored multiplier.
	    if ( instrMultiplier > 0) {
	        this.multiplier = instrMultiplier;
	    }
		this.volume = volume;
		// The lower bound is one step, e.g. with a delta of 1000 a request of 0 becomes 1000.
		if(this.volume < delta_value){
			this.volume = delta_value;	
		}
		if(this.volume > max_value){
			this.volume = max_value;
		}
		volume_text.setText(Utils.getStringFromIntWithSeparate(this.volume));
	}	
	public int getDelta_value()
	{
		return this.delta_value;
	}
	public void setDelta_value(int delta_value)
	{
		this.delta_value = delta_value;
	}	
	public int getMax_value()
	{
		return this.max_value;
	}
	public void  setMax_value (int max_value)
	{
		this.max_value = max_value;
	}	

	/** Create children controls and add them to the view */
	private void createChildControls(Context c)
	{
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View v = inflater.inflate(R.layout.deal_volume, null);
		addView(v, layout_params);	

		x10_button   = (ImageButton)findViewById(R.id.button_x10);
		x10_button.setOnClickListener(x10ClickListner);
	
		volume_button_decrease  = (ImageButton)findViewById(R.id.button_right_volume);
		volume_button_decrease.setOnClickListener(volumeDecreaseClickListner);

        // As wired here, the left button increases the volume and the right one decreases it.
        volume_button_increase  = (ImageButton)findViewById(R.id.button_left_volume);
        volume_button_increase.setOnClickListener(volumeIncreaseClickListner);

		volume_text   = (TextView)findViewById(R.id.volume_text);
 	}


    View.OnClickListener x10ClickListner = new View.OnClickListener()
    {
       @Override
        public void onClick(View v)
        {
    	   setIs_x_10(!is_x_10);
    	   // Turning x10 on while the volume sits at its minimum of one step jumps it to ten
    	   // steps, e.g. 1000 becomes 10000.
    	   if(true == getIs_x_10() && volume == delta_value)
    	   {
    		   setVolume(volume * 10, 0);
    	   }    	   
        }
    };

    View.OnClickListener volumeDecreaseClickListner = new View.OnClickListener()
    {
       @Override
        public void onClick(View v)
        {
    	   // With x10 on and a delta of 1000, 100000 becomes 90000; any result below one step is
    	   // raised back by setVolume.
    	   setVolume(volume - delta_value * ((true == is_x_10) ? 10 : 1), 0);
        }
    };

    View.OnClickListener volumeIncreaseClickListner = new View.OnClickListener()
    {
       @Override
        public void onClick(View v)
        {
           int new_volume = volume + delta_value * ((true == is_x_10) ? 10 : 1);
           if(new_volume < volume){
               // если произойдет переполнение
               new_volume = volume;    
           }
           setVolume(new_volume, 0);
        }
    };

}
