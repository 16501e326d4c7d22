/*
 * Supplies an input filter that strips every character that is not a letter or digit, and a helper
 * that renders text as doubly shrunk HTML for field hints.
 */
package calnonex.android.request_restricted_holiday;

import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;

public class AlphaNumericInputFilter {

    public static class ANInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            StringBuilder buffer = new StringBuilder();
            for (int i = start; i < end; i++) {
                char character = source.charAt(i);
                if (Character.isLetterOrDigit(character)) {
                    buffer.append(character);
                }
            }
            // Returning null keeps the edit as typed; otherwise the stripped text replaces it, so
            // pasting "ab-1" inserts "ab1".
            return ((buffer.length()) == (end - start)) ? null : buffer.toString();
        }
    }

    public static Spanned createHTMLText(String str) {
        return Html.fromHtml("<small><small>" + str + "</small></small>");
    }
}
