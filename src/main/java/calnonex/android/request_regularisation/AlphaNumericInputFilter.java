/*
 * Provides two input helpers: a filter that removes every character that is not a letter or digit
 * from typed or pasted text, and a builder that shrinks placeholder text by wrapping it in two
 * nested small HTML tags.
 */
package calnonex.android.request_regularisation;

import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;

public class AlphaNumericInputFilter {

    public static class ANInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder();

            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    builder.append(c);
                }
            }

            boolean keepOriginal = true;
            // Android treats null as "accept the input unchanged", so null is returned when
            // nothing was removed; otherwise the stripped text replaces the input. For example,
            // pasting "a-b1" yields "ab1".
            if(builder.length() == end - start) {
                keepOriginal = true;
            } else {
                keepOriginal = false;
            }

            if (!keepOriginal) return builder.toString();
            else return null;
        }

    }

    public static Spanned createHTMLText(String placehoder_string){
        return Html.fromHtml("<small><small>"+placehoder_string+"</small></small>");
    }

}
