/*
 * Plain holder for a price signal: an instrument, a price, and two integer settings, when_price
 * and open_window, with getters and setters and no logic of its own.
 */
package mobile.forex.android.data;

public class PriceSignalData {
	/**
	 * Инструмент сигнала
	 * */
	private InstrumentData instrument;
	/**
	 * Цена образования сигнала
	 * */
	private double price;
	private int when_price;
	private int open_window;
	
	public PriceSignalData(){
		
	}

	public InstrumentData getInstrument() {
		return instrument;
	}

	public void setInstrument(InstrumentData instrument) {
		this.instrument = instrument;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getWhen_price() {
		return when_price;
	}

	public void setWhen_price(int when_price) {
		this.when_price = when_price;
	}

	public int getOpen_window() {
		return open_window;
	}

	public void setOpen_window(int open_window) {
		this.open_window = open_window;
	}
}
