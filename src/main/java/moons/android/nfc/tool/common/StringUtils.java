package moons.android.nfc.tool.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * True for null, for "" and for "null", the text String.valueOf gives a missing value.
     * Text of spaces only is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || str.equals("null");
    }

    /**
     * A DecimalFormat for the pattern that always writes "." as the decimal point, whatever the
     * device locale, because the formatted values are stored and parsed back as numbers.
     */
    public static DecimalFormat getDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
    }
}
