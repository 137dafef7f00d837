/*
 * A dialog that edits hours, minutes and seconds with two 24-hour TimePickers and reports the
 * result through OnTimeChangedListener when OK is pressed. The chosen values live in one Date,
 * selectedDate, which both pickers' change listeners write into. The second picker's minute field
 * stands for seconds, and its hour value is ignored.
 */
package mobile.forex.android;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import java.util.Date;

/**
 * Специализированный диалоговый TimePicker с указанием времени - часы, минуты, секунды
 */
public class TimePickerWithSeconds extends Dialog {

	OnTimeChangedListener listener;		// слушаетль смены времени
	Date selectedDate;		// выбранное время

	/**
	 * Leaves selectedDate and listener null and sets no content; Initialize reads selectedDate, so
	 * it depends on the other constructor's setup.
	 */
	protected TimePickerWithSeconds(Context context) {
		super(context);
	}

	
	public TimePickerWithSeconds(Context context, 
			OnTimeChangedListener timeChangedListener, 
			int hour, int minute, int sec) {
		super(context);
		
		// Only the time fields of a current Date are changed and read; its date part plays no
		// role.
		selectedDate = new Date();
		selectedDate.setHours(hour);
		selectedDate.setMinutes(minute);
		selectedDate.setSeconds(sec);
		listener = timeChangedListener;
		
		Initialize(context);
	}
		
	
	void Initialize(Context c) {

		
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_picker_with_seconds, null);
		
		TimePicker picker =(TimePicker)view.findViewById(R.id.timePicker);
		picker.setIs24HourView(true);
		picker.setCurrentMinute(selectedDate.getMinutes());
		picker.setCurrentHour(selectedDate.getHours());
		picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				selectedDate.setMinutes(minute);
				selectedDate.setHours(hourOfDay);
			}
		});
		
		// секунды задаются полем минут второго TimePicker
		TimePicker seconds = (TimePicker) view.findViewById(R.id.timePicker_Sec);
		seconds.setIs24HourView(true);
		// Seconds from 0 to 59 fit the minute range of this picker.
		seconds.setCurrentMinute(selectedDate.getSeconds());
		
		TimePicker.OnTimeChangedListener sec_lst = new TimePicker.OnTimeChangedListener() {
			
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// The minute value of the seconds picker becomes the seconds of selectedDate.
				selectedDate.setSeconds(minute);
			};
		};

		// кнопка ОК
		View v = view.findViewById(R.id.time_picker_ok);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	            // Only OK calls the listener, with the values last written to selectedDate; Cancel
	            // just dismisses.
	            if (listener != null)
	                listener.onTimeChanged(TimePickerWithSeconds.this,
	                		selectedDate.getHours(), selectedDate.getMinutes(),
	                		selectedDate.getSeconds());
	            dismiss();
			}
		});

		// кнопка Отменить
		v = view.findViewById(R.id.time_picker_cancel);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
	                dismiss();
			}
		});
		
		// Attached after the picker's start value is set.
		seconds.setOnTimeChangedListener(sec_lst);
		
        super.setContentView(view);
        // Cancelable, so the back key closes the dialog without calling the listener.
        super.setCancelable(true);
	}




	
	/**
	 * Интерфейс для извещения об изменении времени 
	 */
	public interface OnTimeChangedListener {
		/**
		 * Вызывается при смене времени
		 */
        void onTimeChanged(TimePickerWithSeconds timer, int hours, int minutes, int seconds);
    }	
	
			
}
