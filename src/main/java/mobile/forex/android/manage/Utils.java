/*
 * Static helpers shared across the app: screen-unit conversion, price formatting at a fixed
 * six-decimal resolution, and parsing and validating date and time strings. They also convert
 * between java.util.Date and a double day count, where the integer part is the day and the
 * fraction is the time of day. In that count the epoch falls on day 25569, and getDoubleDate and
 * setDateFromDouble convert between the count and year-month-day using integer calendar arithmetic
 * with March-based years. The remaining helpers round doubles, compute pip differences, build
 * identifiers from the clock and the shared Random, and shift a day count while skipping weekends.
 */
package mobile.forex.android.manage;

import android.util.TypedValue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.data.InstrumentData;

public class Utils {
    /**
     * Equals the character code of '-', the separator getYMDDate searches for and getDateFromYMD
     * writes.
     */
    public static final int DATE_SEPARATOR = 45;
    public static final int N_SEC_IN_DAY = 86400;
    public static final int PRECISION = 6;
    /**
     * Equals 10^PRECISION; getStringFromDouble scales by the same 1000000 to keep six decimals.
     */
    public static final long PREC_KOEFF = 1000000;
    public static final char TIME_SEPARATOR = ':';
    static double milliSecondsInDay = 8.64E7d;
    /**
     * Date.UTC with year 0, month 0, day 1 is the start of 1900 in UTC, a negative offset from the
     * epoch. Negating it gives 25567 days expressed in milliseconds.
     */
    static long millisecondsSinceJan_1_1900_to_Jan_1_1970 = -Date.UTC(0, 0, 1, 0, 0, 0);
    static double daysSinceJan_1_1900_to_Jan_1_1970 = millisecondsSinceJan_1_1900_to_Jan_1_1970 / milliSecondsInDay;
    public static Random rand = new Random();

    /**
     * Selects the output form of getDateFromDouble(double, DateType).
     */
    public enum DateType {
        DAY_ONLY,
        YYYYMMDD
    }

    /**
     * Multiplies by densityDpi/160. Before the app context is set, the factor falls back to 1.5,
     * so 10 dp gives 15 px.
     */
    public static float convertDpToPixel(float dp) {
        float f = 1.5f;
        if (MobileForexApp.context != null) {
            f = ((float) MobileForexApp.context.getResources().getDisplayMetrics().densityDpi) / 160.0f;
        }
        return dp * f;
    }

    public static float convertMmToPixel(float px) {
        // Unit 5 is TypedValue.COMPLEX_UNIT_MM, so the argument is taken in millimetres.
        return TypedValue.applyDimension(5, px, MobileForexApp.context.getResources().getDisplayMetrics());
    }

    /**
     * The 0.1 added in the loop absorbs binary error in mult. For example, mult 0.0001 gives 4
     * places, so 12345 becomes 1.2345, and 12 takes the zero-padding branch to become 0.0012.
     */
    public static String getQuotesStringValue(int value, double mult) {
        String s = "" + value;
        int n = 0;

        // count the decimal places implied by the multiplier
        while ((int) (0.1d + mult) <= 0) {
            mult *= 10.0d;
            n++;
        }
        int point = s.length() - n;
        if (point > 0) {
            return s.substring(0, point) + "." + s.substring(point);
        } else if (point == 0) {
            return "0." + s;
        } else {
            StringBuffer buf = new StringBuffer(-point);
            while (point < 0) {
                buf.append('0');
                point++;
            }
            return "0." + buf.toString() + s;
        }
    }

    /**
     * A negative price yields an empty string instead of a number.
     */
    public static String getStringFromDoubleNotNeg(double price, int precision) {
        if (price >= 0.0d) {
            return getStringFromDouble(price, precision);
        }
        return "";
    }

    public static String getStringFromDouble(double price, int precision) {
        return getStringFromDouble(price, 0, precision);
    }

    /**
     * Works on the price rounded to whole millionths, so at most six decimals survive. Trailing
     * zeros are trimmed, zeros are added back up to precision digits, and longer fractions are
     * kept rather than cut. mincel left-pads the integer part with zeros. Example: 1.25 with
     * precision 4 becomes 1250000, trims to 125 with two fraction digits, then reads 1.25 and
     * finally 1.2500.
     */
    public static String getStringFromDouble(double price, int mincel, int precision) {
        long x = (long) round(1000000.0d * price, 0);
        StringBuffer buf = new StringBuffer();
        boolean isNeg = x < 0;
        buf.append(Math.abs(x));
        // Seven or more digits guarantee at least one integer digit ahead of the six fractional
        // ones, so 0.05 becomes 0050000.
        while (buf.length() < 7) {
            buf.insert(0, '0');
        }
        int i = buf.length();
        int j;
        // strip trailing zeros of the six fractional digits
        for (j = 6; j > 0; j--) {
            i--;
            if (buf.charAt(i) != '0') {
                break;
            }
            buf.deleteCharAt(i);
        }
        int len;
        // j is now the count of surviving fractional digits, and i + 1 - j is the length of the
        // integer part.
        if (j > 0) {
            len = (i + 1) - j;
            buf.insert(len, '.');
            if (precision > 0) {
                // After the dot, buf.length() - len equals j + 1, so cnt is precision - j, the
                // number of zeros still missing.
                int cnt = precision - (buf.length() - len) + 1;
                buf.ensureCapacity(buf.length() + cnt);
                while (cnt > 0) {
                    buf.append('0');
                    cnt--;
                }
            }
        } else if (precision > 0) {
            buf.ensureCapacity(buf.length() + precision + 1);
            len = buf.length();
            buf.append('.');
            int cnt = precision;
            while (cnt > 0) {
                buf.append('0');
                cnt--;
            }
        } else {
            len = buf.length();
        }
        if (mincel > 0) {
            int cnt = mincel - len;
            while (cnt > 0) {
                buf.insert(0, '0');
                cnt--;
            }
        }
        // The sign is added last, so any zero padding sits between the sign and the digits.
        if (isNeg) {
            buf.insert(0, '-');
        }
        return buf.toString();
    }

    public static String getStringFromDouble(double price) {
        return getStringFromDouble(price, 0, 0);
    }

    /**
     * Drops the integer day and rounds the fraction to whole seconds. For example, 0.75 gives
     * 64800 s, shown as 18:00, or 18:00:00 with showSec.
     */
    public static String getTimeFromDouble(double price, boolean showSec) {
        int x = (int) (0.5d + (86400.0d * (price - ((double) ((int) price)))));
        int h = x / 3600;
        x -= h * 3600;
        int m = x / 60;
        int s = x - (m * 60);
        String str = "" + (h < 10 ? "0" : "") + h + ':' + (m < 10 ? "0" : "") + m;
        if (showSec) {
            str = str + ":" + (s < 10 ? "0" : "") + s;
        }
        return str;
    }

    /**
     * Writes hour, minute and second into time[0..2], using the same rounding as
     * getTimeFromDouble; time needs at least three entries.
     */
    public static void setTimeFromDouble(double price, byte[] time) {
        int x = (int) (0.5d + (86400.0d * (price - ((double) ((int) price)))));
        int h = x / 3600;
        x -= h * 3600;
        int m = x / 60;
        x -= m * 60;
        time[2] = (byte) x;
        time[1] = (byte) m;
        time[0] = (byte) h;
    }

    public static Date getDateFromDouble(double price) {
        // Inverse of getDoubleFromDate: subtracting 2 days and the 25567-day span maps day 25569
        // to the epoch. ceil rounds any fractional millisecond up.
        return new Date((((long) Math.ceil((price - 2.0d) * milliSecondsInDay)) - millisecondsSinceJan_1_1900_to_Jan_1_1970));
    }

    public static double getDoubleFromDate(Date date) {
        // Converts epoch milliseconds to days and adds 25567 + 2, so the epoch is day 25569 and
        // every 12 hours adds 0.5.
        return (((((double) date.getTime()) / milliSecondsInDay) + daysSinceJan_1_1900_to_Jan_1_1970) + 2.0d);
    }

    /**
     * DAY_ONLY returns only the two-digit day of the month; any other type returns yyyy-MM-dd.
     */
    public static String getDateFromDouble(double date, DateType dateType) {
        short[] ymd = new short[3];
        setDateFromDouble(date, ymd);
        if (dateType == DateType.DAY_ONLY) {
            return (ymd[2] < (short) 10 ? "0" : "") + Integer.toString(ymd[2]);
        } else {
            return getDateFromYMD(ymd[0], ymd[1], ymd[2]);
        }
    }

    // splits a day-number date into year, month and day
    public static void setDateFromDouble(double date, short[] ymd) {
        // Inverse of getDoubleDate, counting 1461 days per 4 years and 146097 per 400; the long
        // cast drops the time fraction. Trace for 25569: j = 2877875, century 19, year 69, month
        // index 10, day 1. Index 10 then moves to month 1 of the next year, giving 1970.
        long j = (((long) date) - -693900L) * 4L - 1L;
        long century = j / 146097L;
        long rest = (j - 146097L * century) / 4L * 4L;
        long year = (rest + 3L) / 1461L;
        long t = (rest + 7L - 1461L * year) / 4L * 5L;
        long month = (t - 3L) / 153L;
        long day = (t + 2L - 153L * month) / 5L;
        long fullYear = century * 100L + year;
        short mounth;
        // Month indices 0..9 are March through December; 10 and 11 are January and February of the
        // following calendar year.
        if (month < 10) {
            mounth = (short) (month + 3);
        } else {
            mounth = (short) (month - 9);
            fullYear++;
        }
        ymd[0] = (short) fullYear;
        ymd[1] = mounth;
        ymd[2] = (short) day;
    }

    /**
     * Only calendar days are compared, so two counts on the same day with different time fractions
     * are not different.
     */
    public static boolean isDifferentDate(double date1, double date2) {
        short[] ymd1 = new short[3];
        short[] ymd2 = new short[3];
        setDateFromDouble(date1, ymd1);
        setDateFromDouble(date2, ymd2);
        if (ymd1[0] == ymd2[0] && ymd1[1] == ymd2[1] && ymd1[2] == ymd2[2]) {
            return false;
        }
        return true;
    }

    public static String getDateFromYMD(int yyyy, int mm, int dd) {
        String s = yyyy + "-";
        s = (mm < 10 ? s + "0" : s) + mm + "-";
        return (dd < 10 ? s + "0" : s) + dd;
    }

    /**
     * Expects year, month and day separated by two '-' characters. Returns null when a separator
     * is missing, a part isn't an integer, or a range check below fails.
     */
    public static int[] getYMDDate(String stDate) {
        int[] res = new int[]{0, 0, 0};
        int i2 = stDate.indexOf(45);
        int i3 = stDate.indexOf(45, i2 + 1);
        if (i2 >= 0) {
            if (i3 >= 0) {
                try {
                    res[0] = Integer.parseInt(stDate.substring(0, i2));
                    res[1] = Integer.parseInt(stDate.substring(i2 + 1, i3));
                    res[2] = Integer.parseInt(stDate.substring(i3 + 1, stDate.length()));
                    if (res[0] < 1600 || res[0] > 2500 || res[1] < 1 || res[1] > 12 || res[2] < 1 || res[2] > 31) {
                        return null;
                    }
                    if (res[2] == 31 && (res[1] == 2 || res[1] == 4 || res[1] == 6 || res[1] == 9 || res[1] == 11)) {
                        return null;
                    }
                    if (res[1] == 2) {
                        if (res[2] == 30) {
                            return null;
                        }
                        // February 29 is accepted only when the year is divisible by 4.
                        if (res[2] == 29 && res[0] % 4 != 0) {
                            return null;
                        }
                    }
                    return res;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 for invalid text. Example: 1970-01-01 is shifted to month index 10 of 1969. The
     * terms are 693960 + 25202 + 306, plus day 1 and -693900, which gives 25569, the same value
     * getDoubleFromDate gives for the epoch.
     */
    public static double getDoubleDate(String stDate) {
        int[] ymd = getYMDDate(stDate);
        if (ymd == null) {
            return 0.0d;
        }
        // months are counted from March so that February ends the year
        int month = ymd[1];
        if (month > 2) {
            ymd[1] = month - 3;
        } else {
            ymd[1] = month + 9;
            ymd[0]--;
        }
        int year = ymd[0];
        // Integer division by 4 spreads the leap days: 146097/4 days per century and 1461/4 per
        // year.
        long century = year / 100L;
        return century * 146097L / 4L + (year - 100L * century) * 1461L / 4L + (ymd[1] * 153L + 2L) / 5L + ymd[2] + -693900L;
    }

    /**
     * Returns a fraction of a day: 09:30 gives 34200 / 86400, about 0.3958. Invalid text gives 0.
     */
    public static double getDoubleTime(String stTime) {
        int[] hm = getTime(stTime);
        if (hm == null) {
            return 0.0d;
        }
        return ((double) ((hm[0] * 3600) + (hm[1] * 60))) / 86400.0d;
    }

    /**
     * Splits at the first ':'. A seconds part fails, because 09:30:15 leaves 30:15, which doesn't
     * parse. Hours outside 0..23 and minutes outside 0..59 also give null.
     */
    public static int[] getTime(String stTime) {
        int[] res = new int[]{0, 0};
        int i = stTime.indexOf(58);
        if (i < 0) {
            return null;
        }
        try {
            res[0] = Integer.parseInt(stTime.substring(0, i));
            res[1] = Integer.parseInt(stTime.substring(i + 1, stTime.length()));
            if (res[0] >= 0 && res[0] <= 23 && res[1] >= 0 && res[1] <= 59) {
                return res;
            }
            return null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String getTimeFromHM(int h, int m) {
        String str = (h < 10 ? "0" : "") + h + ":";
        return m < 10 ? str + "0" + m : str + m;
    }

    /**
     * Turns '.', ',', '/' and backslash into '-', then returns a zero-padded yyyy-MM-dd, or an
     * empty string if the date is invalid.
     */
    public static String checkDate(String in) {
        int[] ymd = getYMDDate(in.replace('.', '-').replace(',', '-').replace('/', '-').replace('\\', '-'));
        return ymd == null ? "" : getDateFromYMD(ymd[0], ymd[1], ymd[2]);
    }

    public static String checkTime(String in) {
        // Accepts '-' in place of ':' and returns zero-padded HH:mm, or an empty string if the
        // time is invalid.
        int[] ymd = getTime(in.replace('-', ':'));
        return ymd == null ? "" : (ymd[0] < 10 ? "0" : "") + ymd[0] + ":" + (ymd[1] < 10 ? "0" : "") + ymd[1];
    }

    /**
     * Null, empty or unparsable text leaves defVal as the result.
     */
    public static double getCorrectDouble(String param, double defVal) {
        try {
            defVal = (param == null || param.length() < 1) ? defVal : Double.parseDouble(param);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static int getCorrectInt(String param, int defVal) {
        try {
            return Integer.parseInt(param);
        } catch (Exception e) {
            return defVal;
        }
    }

    /**
     * Parses hexadecimal, so ff gives 255; null or bad text gives defVal.
     */
    public static int getCorrectInt16(String param, int defVal) {
        try {
            return Integer.parseInt(param, 16);
        } catch (Exception e) {
            return defVal;
        }
    }

    public static String getCurrentDate() {
        return getCurrentDate(System.currentTimeMillis());
    }

    /**
     * Uses the default time zone. Field 2 is the zero-based MONTH, hence the +1, and field 5 is
     * DAY_OF_MONTH.
     */
    public static String getCurrentDate(long time) {
        Date dateFromDouble = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateFromDouble);
        return getDateFromYMD(calendar.get(1), calendar.get(2) + 1, calendar.get(5));
    }

    public static String getCurrentTime() {
        return getCurrentTime(System.currentTimeMillis());
    }

    public static String getCurrentTime(long time) {
        Date dateFromDouble = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateFromDouble);
        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, giving a 24-hour HH:mm.
        return getTimeFromHM(calendar.get(11), calendar.get(12));
    }

    /**
     * Rounds the binary product half up, so 1.005 to 2 places gives 1.0, because 1.005 * 100 is
     * just below 100.5.
     */
    public static double roundUp(double num, int decnum) {
        double p = Math.pow(10.0d, (double) decnum);
        return ((double) Math.round(num * p)) / p;
    }

    public static double roundUp2(double num, int decnum) {
        // Rounding mode 4 is HALF_UP. The exact binary value is rounded first to 16 decimals and
        // then to decnum.
        return new BigDecimal(num).setScale(16, 4).setScale(decnum, 4).doubleValue();
    }

    public static double roundUp3(double num, int decnum) {
        // Starts from the decimal text Double.toString produces, so 1.005 to 2 places gives 1.01.
        return new BigDecimal(Double.toString(num)).setScale(decnum, 4).doubleValue();
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Unparsable text yields the current date and time instead of an exception.
     */
    public static Date getDateFromStr(String str) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(str);
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * Gives the difference between two rates in pips. With numberOfTransaction 0 it is rate minus
     * start, otherwise start minus rate. With pips 0.0001, a start of 1.1000 and a rate of 1.1025
     * give about 25 in the first case.
     */
    public static double calckPrib_Punct(double StartDouble, double RateDouble, int numberOfTransaction, InstrumentData instr) {
        if (numberOfTransaction == 0) {
            return (RateDouble - StartDouble) / instr.getPips();
        }
        return (StartDouble - RateDouble) / instr.getPips();
    }

    /**
     * Only the exact string buy gives start minus rate; any other text gives rate minus start.
     */
    public static double calckPrib_Punct(double StartDouble, double RateDouble, String buy, InstrumentData instr) {
        if (!buy.equals("buy")) {
            return (RateDouble - StartDouble) / instr.getPips();
        }
        return (StartDouble - RateDouble) / instr.getPips();
    }

    /**
     * Inserts a space before each group of three digits, counting from the right. i grows by 4 to
     * step over the space just added, so 1234567 becomes 1 234 567.
     */
    public static String getStringFromIntWithSeparate(int data) {
        StringBuilder sb = new StringBuilder(Integer.toString(data));
        int i = 3;
        while (i < sb.length()) {
            sb.insert(sb.length() - i, ' ');
            i += 4;
        }
        return sb.toString();
    }

    /**
     * Left-pads with zeros to len characters and never truncates a longer value.
     */
    public static String get2String(int val, int len) {
        String res = "" + val;
        while (res.length() < len) {
            res = "0" + res;
        }
        return res;
    }

    /**
     * Negative draws are retried. The value, in 0..2147483647, is then scaled in long arithmetic
     * to 0..mod, and mod itself comes only from the largest draw.
     */
    public static int random(int mod) {
        long val;
        do {
            val = (long) rand.nextInt();
        } while (val < 0);
        return (int) ((((long) mod) * val) / 2147483647L);
    }

    /**
     * Builds the string from four parts: zero-based month*31+day as 3 digits, seconds on the
     * 12-hour clock (field 10 is HOUR) as 5 digits, milliseconds as 3 digits, and random(9999)
     * padded to at least 3 digits. The result is 14 or 15 characters long.
     */
    public static String getGUID() {
        Date dateFromDouble = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateFromDouble);
        String guid = get2String((calendar.get(2) * 31) + calendar.get(5), 3);
        return guid + get2String((calendar.get(10) * 3600) + (calendar.get(12) * 60) + calendar.get(13), 5) + get2String(calendar.get(14), 3) + get2String(random(9999), 3);
    }

    /**
     * Null or empty input becomes a single space.
     */
    public static String getNotEmptyString(String str) {
        return (str == null || str.length() < 1) ? " " : str;
    }

    public static double addToTimeWithoutWeekend(double date, double dt) {
        // Each whole 5 of dt moves date by 7 days. The remainder is then added, and 2 more days
        // are skipped when the result lands on Saturday or Sunday or wraps into the next week.
        double weeks = Math.floor(dt / 5.0d);
        double weekDays = weeks * 5.0d;
        date += (2.0d * weeks) + weekDays;
        double opa = dt - weekDays;
        Date dato = getDateFromDouble(date);
        double dnew = date + opa;
        Calendar cas = Calendar.getInstance();
        cas.setTime(dato);
        Date dato2 = getDateFromDouble(dnew);
        Calendar cas2 = Calendar.getInstance();
        cas2.setTime(dato2);
        int DAY_OF_WEEKcas = cas.get(7);
        int DAY_OF_WEEKcas2 = cas2.get(7);
        // Field 7 is DAY_OF_WEEK, with Sunday 1 through Saturday 7. Mapping Sunday to 8 orders the
        // week from Monday 2 to Sunday 8, so 7 and 8 form the weekend. Example: a Thursday plus dt
        // 7 first moves to the next Thursday, then adds 2 and lands on Saturday, so 2 more days
        // give Monday.
        if (DAY_OF_WEEKcas == 1) {
            DAY_OF_WEEKcas = 7 + 1;
        }
        if (DAY_OF_WEEKcas2 == 1) {
            DAY_OF_WEEKcas2 = 7 + 1;
        }
        if (opa > 0.0d) {
            if (DAY_OF_WEEKcas2 >= 7 || DAY_OF_WEEKcas2 < DAY_OF_WEEKcas) {
                dnew += 2.0d;
            } else if (DAY_OF_WEEKcas2 == DAY_OF_WEEKcas && ((cas2.get(11) * 3600) + (cas2.get(12) * 60)) + cas2.get(13) < ((cas.get(11) * 3600) + (cas.get(12) * 60)) + cas.get(13)) {
                dnew += 2.0d;
            }
        } else if (opa < 0.0d) {
            // Mirror rule for negative remainders: landing on a weekend, or on a later weekday
            // than the start, steps back 2 more days.
            if (DAY_OF_WEEKcas2 >= 7 || DAY_OF_WEEKcas2 > DAY_OF_WEEKcas) {
                dnew -= 2.0d;
            } else if (DAY_OF_WEEKcas2 == DAY_OF_WEEKcas && ((cas2.get(11) * 3600) + (cas2.get(12) * 60)) + cas2.get(13) > ((cas.get(11) * 3600) + (cas.get(12) * 60)) + cas.get(13)) {
                dnew -= 2.0d;
            }
        }
        return dnew;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    /**
     * Scales by 10^round, adds 0.5 away from zero and truncates through the long cast, so halves
     * round away from zero. For example, round(1.25, 1) gives 1.3 and round(-1.5, 0) gives -2.
     * getStringFromDouble calls it with round 0, where factor stays 1.
     */
    public static double round(double double1, int round) {
        long factor = 1;
        for (int i = 0; i < round; i++) {
            factor *= 10;
        }
        return ((double) ((long) ((((double) factor) * double1) + (double1 < 0.0d ? -0.5d : 0.5d)))) / ((double) factor);
    }
}
