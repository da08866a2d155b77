package moons.android.nfc.tool.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateTimeHelper {

    /**
     * The current date and time to the millisecond as digits only, e.g. "20240131142501123". Used
     * as an id: it holds no "_", which ParentList uses to separate ids.
     */
    public static String DateToString() {
        return DateToString(new Date(), "yyyyMMddHHmmssSSS");
    }

    /**
     * The date as "yyyy-MM-dd HH:mm:ss".
     */
    public static String DateToString(Date date) {
        return DateToString(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String DateToString(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Throws ParseException when the start of the text does not match the pattern.
     */
    public static Date StringToDate(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.parse(text);
    }

    /**
     * The date that many days before today as "yyyy-MM-dd".
     */
    public static String beforeDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return DateToString(calendar.getTime(), "yyyy-MM-dd");
    }
}
