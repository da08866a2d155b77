/*
 * Flags a click as a repeat when the same View is clicked again less than 600 ms after the last
 * accepted click.
 */
package moons.android.nfc.tool.common;

import android.view.View;

public class SystemControlHelper {
    private static long viewLastClickTime = 0;
    private final static int MIN_DELAY_TIME = 600;  //600ms
    public static View lastView;
    public static boolean isFastDoubleClickByView(View v) {
        long currentClickTime = System.currentTimeMillis();
        long timeInterval = currentClickTime - viewLastClickTime;
        // A different view, or a gap of 600 ms or more, records this click and returns false; a
        // repeat within 600 ms, say 300 ms later, returns true and keeps the old time.
        if (timeInterval < MIN_DELAY_TIME&&lastView == v) {
            return true;
        } else {
            viewLastClickTime = currentClickTime;
            lastView = v;
            return false;
        }
    }
}
