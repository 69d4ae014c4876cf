// Stand-in for the date picker pop-up of the pickerview library (com.bruce.pickerview, not served by the registry);
// only its two-digit formatting helper is used.
package com.bruce.pickerview.popwindow;

public class DatePickerPopWin {
    /** 1 -> "01", 12 -> "12" */
    public static String format2LenStr(int num) {
        return num < 10 ? "0" + num : String.valueOf(num);
    }
}
