/*
 * Keeps one process-wide list of payment methods in static fields, together with a received flag
 * and a phone string. clear resets the flag and empties the list.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class PaymentMethods {
	private static ArrayList<RekvizitForAddMoney> paymentMethods = new ArrayList<RekvizitForAddMoney>();
	public static String phoneForAbout = "";
	public static boolean isDataRecived = false;
	
	public static ArrayList<RekvizitForAddMoney> getPaymentMethods(){
		return paymentMethods;
	}
	
	public static void addPaymentMethods(RekvizitForAddMoney rekv){
		paymentMethods.add(rekv);
	}
	
	public static void clear(){
		isDataRecived  = false;
		paymentMethods.clear();
	}
	
	/**
	 * Builds an array of each method's sposobName in list order; an empty list gives an empty
	 * array.
	 */
	public static String[] getSposobName(){
		int i = 0;
		String[] ret_value = new String[paymentMethods.size()];
		
		for (RekvizitForAddMoney rekv: paymentMethods)
			ret_value[i++] = rekv.sposobName;
			
		return ret_value;
	}
	
	public static RekvizitForAddMoney getMethodPaymentByNum(int idx){
		int i = 0;
		// Walks the list to position idx; a negative or too large index returns null.
		for(RekvizitForAddMoney rekv : paymentMethods)
			if(idx == i++){
				return rekv; 
			}
		return null;
	}
}
