/*
 * Holds one chart indicator's type with four int parameters, two float parameters and two line
 * colours, all starting at zero. Static helpers convert between the type enum and the numbers 1 to
 * 12 in declaration order, with 0 and UNKNOWN for anything else, and flag seven types as external.
 * The instance methods apply those helpers to the stored type.
 */
package mobile.forex.android.data;

public class IndicatorParameterOLD {

	public int line_color1 = 0;
	public int line_color2 = 0;
	public IndicatorTypeOLD type_indicator;
	public int int_param4;
	public int int_param3;
	public int int_param2;
	public int int_param1;
	public float float_param2;
	public float float_param1;

	public IndicatorParameterOLD(IndicatorTypeOLD type_indicator) {
		this.type_indicator = type_indicator;
		this.int_param4 = 0;
		this.int_param3 = 0;
		this.int_param2 = 0;
		this.int_param1 = 0;
		this.float_param2 = 0.f;
		this.float_param1 = 0.f;
	}

	/**
	 * True for seven types; BOLLINGER, FRACTAL, MA, EMA, PSAR, UNKNOWN and null give false.
	 */
	public static boolean isExternalIndicator(IndicatorTypeOLD indicatorType) {
		return indicatorType == IndicatorTypeOLD.ADX
				|| indicatorType == IndicatorTypeOLD.CCI
				|| indicatorType == IndicatorTypeOLD.MACD
				|| indicatorType == IndicatorTypeOLD.RSI
				|| indicatorType == IndicatorTypeOLD.ROC
				|| indicatorType == IndicatorTypeOLD.STOCHASTIC
				|| indicatorType == IndicatorTypeOLD.MOMENTUM;
	}
	
	public boolean isExternalIndicator() {
		return isExternalIndicator(type_indicator);
	}
	
	/**
	 * Inverse of getIndicatorNumber for 1 to 12; for example 7 gives MACD and MACD gives back 7.
	 * Zero, negatives and numbers above 12 give UNKNOWN.
	 */
	public static IndicatorTypeOLD getIndicatorTypeByNumber(int indicatorNumber) {
		switch (indicatorNumber) {
		case 1:
			return IndicatorTypeOLD.ADX;

		case 2:
			return IndicatorTypeOLD.BOLLINGER;

		case 3:
			return IndicatorTypeOLD.CCI;

		case 4:
			return IndicatorTypeOLD.FRACTAL;

		case 5:
			return IndicatorTypeOLD.MA;

		case 6:
			return IndicatorTypeOLD.EMA;

		case 7:
			return IndicatorTypeOLD.MACD;

		case 8:
			return IndicatorTypeOLD.PSAR;

		case 9:
			return IndicatorTypeOLD.RSI;

		case 10:
			return IndicatorTypeOLD.ROC;

		case 11:
			return IndicatorTypeOLD.STOCHASTIC;

		case 12:
			return IndicatorTypeOLD.MOMENTUM;

		default:
			return IndicatorTypeOLD.UNKNOWN;
		}
	}
	
	/**
	 * UNKNOWN maps to 0; a null type throws NullPointerException, as any switch on a null enum
	 * does.
	 */
	public static int getIndicatorNumber(IndicatorTypeOLD indicatorType) {
		switch (indicatorType) {
		case ADX:
			return 1;

		case BOLLINGER:
			return 2;

		case CCI:
			return 3;

		case FRACTAL:
			return 4;

		case MA:
			return 5;

		case EMA:
			return 6;

		case MACD:
			return 7;

		case PSAR:
			return 8;

		case RSI:
			return 9;

		case ROC:
			return 10;

		case STOCHASTIC:
			return 11;

		case MOMENTUM:
			return 12;

		default:
			return 0;
		}
	}
	public int getIndicatorNumber() {
		return getIndicatorNumber(type_indicator);
	}	

	public enum IndicatorTypeOLD {
		UNKNOWN, ADX, BOLLINGER, CCI, FRACTAL, MA, EMA, MACD, PSAR, RSI, ROC, STOCHASTIC, MOMENTUM
	}
}
