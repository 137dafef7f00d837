/*
 * Shows a start and an end date in two text fields, lets the user change each through a
 * DatePickerDialog, and returns both dates plus the current-date check box state to the caller.
 * The six int fields hold the last parsed or picked year, zero-based month and day. The text
 * fields are parsed back into these fields before a dialog is built and before the result is
 * built, so typed text and picked values stay in step. updateDisplay writes the fields back as
 * text through getDateStr, and isDateIntervalValid compares them before anything is returned.
 */
package mobile.forex.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;

import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.Utils;

public class DatesPicker extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog to choose which set of fields and
	 * which listener a dialog uses.
	 */
	static final int START_DATE_DIALOG_ID = 0;
	static final int END_DATE_DIALOG_ID = 1;
	
	private EditText sDateDisplay;
	private EditText eDateDisplay;
	
	private int sYear;
	private int sMonth;
	private int sDay;
	
	private int eYear;
	private int eMonth;
	private int eDay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.dates_picker);
	    
	    Button b = (Button) findViewById(R.id.datesPickerButton1);
	    b.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View arg0) {
				DatesPicker.this.finish();
			}
	    });
	        
	    setEditTextValue(R.id.datesPickerStartDate);
	    setEditTextValue(R.id.datesPickerEndDate);
	    
	    setCheckBoxValue(R.id.datesPickerCurrentDate);
	    CheckBox cb = (CheckBox)findViewById(R.id.datesPickerCurrentDate);
	    cb.setOnCheckedChangeListener(this);
	    
	    EditText et = (EditText)findViewById(R.id.datesPickerEndDate);
	    // The end field can be edited only while the check box is off; onCheckedChanged keeps this
	    // in step afterwards.
	    et.setEnabled(!cb.isChecked());
	    
	    sDateDisplay = (EditText) findViewById(R.id.datesPickerStartDate);
	    eDateDisplay = (EditText) findViewById(R.id.datesPickerEndDate);
	    
	    sDateDisplay.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	            showDialog(START_DATE_DIALOG_ID);
	        }
	    });
	    
	    eDateDisplay.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View v) {
	            showDialog(END_DATE_DIALOG_ID);
	        }
	    });

	    // Parse the text the fields hold into the int fields, then rewrite both fields so they
	    // show getDateStr's padded form.
	    updateStartDetails(sDateDisplay.getText().toString());
	    updateEndDetails(eDateDisplay.getText().toString());
	    updateDisplay();

	    b = (Button) findViewById(R.id.datesPickerButton2);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    
				CheckBox cb = (CheckBox)findViewById(R.id.datesPickerCurrentDate);
				// Both fields are read again at confirm time, so the check uses the text on
				// screen, including an end date set by the check box.
				updateStartDetails(sDateDisplay.getText().toString());
				updateEndDetails(eDateDisplay.getText().toString());
				
				// Window ids 128, 129, 130 and 126 all get the same three extras, keyed by the
				// view ids turned into strings. Any other id finishes with no result set. On an
				// invalid interval the validation dialog is shown and the activity stays open.
				if(isDateIntervalValid()){
					int windId = getIntent().getExtras().getInt("windowId");
					if(windId == 128){
						Intent data = new Intent();
						data.putExtra(""+R.id.datesPickerStartDate, getDateStr(sYear, sMonth, sDay));
						data.putExtra(""+R.id.datesPickerEndDate, getDateStr(eYear, eMonth, eDay));
						data.putExtra(""+R.id.datesPickerCurrentDate, cb.isChecked());
						setResult(RESULT_OK, data);
					}else if(windId == 129){
						Intent data = new Intent();
						data.putExtra(""+R.id.datesPickerStartDate, getDateStr(sYear, sMonth, sDay));
						data.putExtra(""+R.id.datesPickerEndDate, getDateStr(eYear, eMonth, eDay));
						data.putExtra(""+R.id.datesPickerCurrentDate, cb.isChecked());
						setResult(RESULT_OK, data);
					}else if(windId == 130){
						Intent data = new Intent();
						data.putExtra(""+R.id.datesPickerStartDate, getDateStr(sYear, sMonth, sDay));
						data.putExtra(""+R.id.datesPickerEndDate, getDateStr(eYear, eMonth, eDay));
						data.putExtra(""+R.id.datesPickerCurrentDate, cb.isChecked());
						setResult(RESULT_OK, data);
					}else if(windId == 126){
						Intent data = new Intent();
						data.putExtra(""+R.id.datesPickerStartDate, getDateStr(sYear, sMonth, sDay));
						data.putExtra(""+R.id.datesPickerEndDate, getDateStr(eYear, eMonth, eDay));
						data.putExtra(""+R.id.datesPickerCurrentDate, cb.isChecked());
						setResult(RESULT_OK, data);
					}
					DatesPicker.this.finish();
				}else{
					show_Dialog("", getResources().getString(R.string.l_dates_picker_validation_dlg), getResources().getString(R.string.ok), null);
				}
			}
	    });
	}
	
	/**
	 * Formats both dates and parses them again with Utils.getDateFromStr, so both are compared in
	 * the same Date form. Equal start and end count as valid; only a start after the end fails.
	 */
	private boolean isDateIntervalValid(){
		
		String startDateStr = getDateStr(sYear, sMonth, sDay);
		String endDateStr = getDateStr(eYear, eMonth, eDay);

		Date startDate = Utils.getDateFromStr(startDateStr);
		Date endDate = Utils.getDateFromStr(endDateStr);
		
		if(startDate.after(endDate)){
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Registers this activity with Manager every time it comes to the front.
		Manager.addActivity(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	private void updateDisplay() {
		sDateDisplay.setText(getDateStr(sYear, sMonth, sDay));
		eDateDisplay.setText(getDateStr(eYear, eMonth, eDay));
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        // Each dialog is built from the current text of its own field. Any other id returns null.
        switch (id) {
        case START_DATE_DIALOG_ID:
        	updateStartDetails(((EditText) findViewById(R.id.datesPickerStartDate)).getText().toString());
            return new DatePickerDialog(this, sDateSetListener, sYear, sMonth, sDay);
        case END_DATE_DIALOG_ID:
        	updateEndDetails(((EditText) findViewById(R.id.datesPickerEndDate)).getText().toString());
        	return new DatePickerDialog(this, eDateSetListener, eYear, eMonth, eDay);
        }
        return null;
    }
	
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // The end dialog is moved to the field's current text before each later showing, because
        // the check box can change that text after the dialog was built.
        if (id == END_DATE_DIALOG_ID) {
        	updateEndDetails(eDateDisplay.getText().toString());
        	((DatePickerDialog) dialog).updateDate(eYear, eMonth, eDay);
        }
    }
	
	private DatePickerDialog.OnDateSetListener sDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            // Stores the picked start date and redraws both fields; monthOfYear is zero-based like
            // Calendar.MONTH, so it can go straight into getDateStr.
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                sYear = year;
                sMonth = monthOfYear;
                sDay = dayOfMonth;
                updateDisplay();
            }
        };
        
    private DatePickerDialog.OnDateSetListener eDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                eYear = year;
                eMonth = monthOfYear;
                eDay = dayOfMonth;
                updateDisplay();
            }
        };
    
    private void updateStartDetails(String date){
    	// Parses the text with Utils.getDateFromStr and splits it with a default Calendar into
    	// year, zero-based month and day.
    	Date startDate = Utils.getDateFromStr(date);
    	
    	Calendar c = Calendar.getInstance();
    	c.setTime(startDate);
    	
    	sYear = c.get(Calendar.YEAR);
    	sMonth = c.get(Calendar.MONTH);
    	sDay = c.get(Calendar.DAY_OF_MONTH);
    }
    
    private void updateEndDetails(String date){
    	Date endDate = Utils.getDateFromStr(date);
    	
    	Calendar c = Calendar.getInstance();
    	c.setTime(endDate);
    	
    	eYear = c.get(Calendar.YEAR);
    	eMonth = c.get(Calendar.MONTH);
    	eDay = c.get(Calendar.DAY_OF_MONTH);
    }
    
    private String getDateStr(int year, int month, int day){
    	// Builds year-month-day text with month and day padded to two digits. The month is raised
    	// by one because Calendar months start at zero, so month index 8 and day 7 are written as
    	// 09 and 07. The year is not padded.
    	StringBuilder builder = new StringBuilder();
        builder.append(year).append("-");
        month++;
        if (month < 10) {
        	builder.append("0");
        }
        builder.append(month)
        .append("-");
        if(day < 10){
        	builder.append("0");
        }
        builder.append(day);
        return builder.toString();
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if(buttonView.getId() == R.id.datesPickerCurrentDate){
			((EditText)findViewById(R.id.datesPickerEndDate)).setEnabled(!isChecked);
			// Checking the box sets the end field to today in Utils.format form and parses it back
			// into the end fields. Unchecking only re-enables the field and keeps its date.
			if(isChecked){
				Calendar currDate = Calendar.getInstance();
				String dateStr = Utils.format(currDate.getTime());
				eDateDisplay.setText(dateStr);
				
				updateEndDetails(dateStr);
			}						
		}	
	}
}
