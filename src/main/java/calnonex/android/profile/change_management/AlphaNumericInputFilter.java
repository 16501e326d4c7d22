/*
 * Provides a helper that wraps text in two nested small tags and parses it as HTML, and an
 * InputFilter that strips every character other than letters and digits from text entered into a
 * field.
 */
package calnonex.android.profile.change_management;

import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;

public class AlphaNumericInputFilter {

    public static Spanned createHTMLText(String text){

        return Html.fromHtml("<small><small>" + text + "</small></small>");
    }

    public static class ANInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            StringBuilder builder = new StringBuilder();

            for (int i = start; i < end; i++){
                char currentChar = source.charAt(i);
                if (Character.isLetterOrDigit(currentChar)){
                    builder.append(currentChar);
                }
            }

            // Equal lengths mean nothing was dropped. Pasting "ab-1" keeps "ab1", 3 characters
            // against 4, so the stripped copy replaces the input.
            boolean everythingPermissible = builder.length() == end-start;

            if (everythingPermissible) return null; //source text remains the same;
            else return builder.toString();
        }

    }
}
