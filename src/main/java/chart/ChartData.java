package chart;

import java.util.Date;

/**
 * One bar of the series. A bar whose hi equals Integer.MIN_VALUE is skipped when drawing.
 */
public class ChartData {
	public ChartData() {
		
	}
	public short year;
	public byte month;
	public byte day;
	public byte hour;
	public byte min;
	public byte sec;
	public int lo = 0;	//цена минимума
	public int hi = 0;	// цена максимума
	public int close = 0; // цена закрытия
	public int open = 0;	// цена открытия
	public double time = 0;
	public int volume = 0; // Объем истории
	Date date = null;
	
	// priceType: 0 - открытие, 1 - закрытие, 2 - минимум, 3 - максимум
	public double priceWithType(int priceType) {
		switch (priceType) {
		case 0: return open;
		case 1: return close;
		case 2: return lo;
		case 3: return hi;
		default: return 0;
		}
	}
}
