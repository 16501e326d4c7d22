package com.calnonex.nlp.core_files.util;

public class NumericUtils {

    /**
     * True for a token of digits alone that fits an int, such as "17" or "2024".
     */
    public static boolean isNumeric(String text) {
        return text.matches("\\d{1,9}");
    }

    public static int toInt(String text) {
        return Integer.parseInt(text);
    }
}
