/*
 * Shows the top-up methods held in PaymentMethods in a combo box and, for the chosen one, renders
 * its requisite fields as HTML in a WebView, with a start button shown only for automatic methods.
 * onCreate, onResume and the handler's reaction to message 155 all run the same pair of calls:
 * fillComboWithmethodPayment, then setMethodPaymentInfo. That order sets method_enrolment before
 * the method's details are looked up. When the list has not arrived yet, the index is set to -1
 * and command 154 is passed to MessageController. Pressing the start button opens the stored url
 * in a viewing activity and closes this screen.
 */
package mobile.forex.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import mobile.forex.android.data.PaymentMethods;
import mobile.forex.android.data.RekvizitForAddMoney;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;

/**
 * Выбор спосба пополнения
 */
public class SelectMethodEnrolment extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ComboBox combo_method_payment; // список с методами пополнения
	TextView textview_or_rekv_descr; // Или реквизиты
	Button exec_btn; // Начать пополнение
	
	private WebView web_View; // описание
	/**
	 * Index into PaymentMethods. It is -1 while no list has been received, and onItemClick
	 * overwrites it with the tapped position.
	 */
	private int method_enrolment = 0; // выбранный способ пополнения
	/**
	 * Set by setMethodPaymentInfo from the chosen method's urlName. It is reset to empty when no
	 * method is found, and onClick parses it as it stands.
	 */
	private String url = ""; // адрес для пополнения
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_method_enrolment);

		exec_btn = (Button) findViewById(R.id.method_enrolment_exec);
		exec_btn.setOnClickListener(this);
		textview_or_rekv_descr = (TextView) findViewById(R.id.method_enrolment_or_rekv_descr);
		combo_method_payment = (ComboBox) findViewById(R.id.method_enrolment_combo);
		combo_method_payment.setOnItemClickListener(this);

		fillComboWithmethodPayment();
		
		Button btn = (Button) findViewById(R.id.select_method_enrolment_close);
		btn.setOnClickListener(this);
		
		web_View = (WebView) findViewById(R.id.web_sme_description);
		// An ARGB colour of zero is fully transparent, so the screen background shows through the
		// white HTML text.
		web_View.setBackgroundColor(0x00);
		web_View.setVerticalScrollBarEnabled(true);
		
		// This call needs exec_btn, the hint text view and web_View already looked up, because it
		// changes their visibility and content.
		setMethodPaymentInfo();
	}


	/**
	 * When PaymentMethods already holds data, fills the combo and picks the first entry. Otherwise
	 * it leaves the combo empty and asks for the list, and the handler calls back here when
	 * message 155 arrives.
	 */
	private void fillComboWithmethodPayment() {
		if (PaymentMethods.isDataRecived) {
			combo_method_payment.addValues(PaymentMethods.getSposobName());
			combo_method_payment.setPosition(0);
			method_enrolment = combo_method_payment.getPosition(); 
		} else {
			combo_method_payment.addValues(new String[] {});
			method_enrolment = -1;
			// запрос списка методов пополнения
			MessageController.sendCommUItoM(154, "", this);
		}
	}  
	
	
	public void onClick(View v) {
		int id = v.getId(); 
		if (id == R.id.method_enrolment_exec) {
			// The button is visible only for automatic methods, so url here is the urlName that
			// setMethodPaymentInfo stored for such a method.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			finish();
		} else if (id == R.id.select_method_enrolment_close) {
			finish();
		}		
	}

	
	/**
	 * Выбор способа пополнения в списке
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		method_enrolment = position;
		setMethodPaymentInfo();
	}
	
	
	/**
	 * Показ информации
	 * 
	 * @param str - строка с разметкой
	 */
	private void showWebData(String str) {
		// Any exception from loadData is caught and dropped.
		try {
			web_View.loadData(str, "text/html; charset=UTF-8", null);
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Сформировать контент поля из типа и значения
	 */
	private String getHTMLField(String type, String value) {
		// For type "Account" and value "123" this returns "<b>Account</b><br/>123".
		return "<b>" + type + "</b><br/>" + value; 
	}
	
	
	/**
	 * Получить описание метода пополнения в виде HTML
	 */
	private String getHTMLPaymentMethod(RekvizitForAddMoney rekvizit) {
		String text = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><body text=\"FFFFFF\"><p>";
		// A null method yields only the empty page wrapper, which clears the description shown.
		if (rekvizit != null) {
			// Names and values are paired by index, so textFieldValue needs at least as many
			// entries as textFieldName. With two fields the output is field one, then a small-font
			// pair of breaks, then field two. The separator goes only before the second and later
			// fields.
			for (int i = 0; i < rekvizit.textFieldName.size(); i++) {
				if (i != 0) {
					text = text + "<font size=\"1\">"; 
					text = text + "<br/> <br/>";
					text = text + "</font>";
				}
				
				text = text + getHTMLField(rekvizit.textFieldName.get(i), rekvizit.textFieldValue.get(i));
			}
		}
			
		text = text + "</p>";	
		text = text + "</body></html>";
		
		return text;
	}
	
	
	/**
	 * Вывод информации о методе
	 */
	private void setMethodPaymentInfo() {
		RekvizitForAddMoney method = PaymentMethods.getMethodPaymentByNum(method_enrolment);

		if (method == null) {
			exec_btn.setVisibility(View.GONE);
			textview_or_rekv_descr.setVisibility(View.GONE);
			url = "";
		} else {
			if (method.isAuto) {
				exec_btn.setVisibility(View.VISIBLE);
				exec_btn.setText(method.buttonText);
			} else {
				exec_btn.setVisibility(View.GONE);
			}
			
			// The hint is shown only when there is both a start button and at least one requisite
			// field listed below it.
			if (method.isAuto && method.textFieldName.size() > 0) {
				textview_or_rekv_descr.setVisibility(View.VISIBLE);
			} else {
				textview_or_rekv_descr.setVisibility(View.GONE);
			}
			
			url = method.urlName;
		}
		showWebData(getHTMLPaymentMethod(method));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		Manager.addActivity(this);
		fillComboWithmethodPayment();
		setMethodPaymentInfo();
	}


	final Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// методы пополнения получены
			if(msg.what == 155)
			{
				fillComboWithmethodPayment();
				setMethodPaymentInfo();
			}
		}
	};
	

	@Override
	public Handler getHandler()
	{
		return mHandler;
	}

}
