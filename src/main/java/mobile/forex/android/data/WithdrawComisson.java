package mobile.forex.android.data;

import mobile.forex.android.manage.Utils;

public class WithdrawComisson extends PersistBaseData {

	public double percent = 0;
	public double min_summ = 0;
	public boolean is_comission_recived = false;

	
	public String getPercent()
	{
		// Both formatters use the default locale, so the decimal separator may be a comma.
		return String.format("%.1f",percent);
	}

	public String getMinSumm()
	{
		return String.format("%.2f",min_summ);
	}
	
	/**
	 * метод возвращает сумму с учетом комиссии
	 * 
	 * вычисляется комиссия в процентах от суммы, округляется вверх до 2 знаков после запятой и прибавляется к сумме. Если посчитанная комиссия меньше нижней границы, 
	 * то комиссия принимается равной нижнему уровню.
	 * @param summForGet сумма, которую хотим получить с учетом комиссии
	 */
	public String getSummWithComission(double summForGet)
	{
		//вычислили сумму комиссии.
		double comission = summForGet * percent / 100;
		// The minimum is applied before rounding. For example, 1000 at 2.5% gives 25 and
		// "1025.00". With min_summ 30 the result is "1030.00".
		if(comission < min_summ)
			comission = min_summ;
		//отделили десятичные знаки, оставив только два знака
		comission = Utils.roundUp(comission, 2);
		
		summForGet+=comission;
	
		// The comma is replaced so the result always uses a dot, whatever the locale.
		return String.format("%.2f", summForGet).replace(',', '.');
	}
	

}
