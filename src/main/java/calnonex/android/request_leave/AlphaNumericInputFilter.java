/*
 * Holds two text helpers: an input filter that accepts only letters and digits, and a wrapper that
 * shows text as HTML nested in two small tags.
 */
package calnonex.android.request_leave;

import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;

public class AlphaNumericInputFilter {

    public static class ANInputFilter implements InputFilter{

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder s = new StringBuilder();
            for(int i = start; i < end; i++){
                if(Character.isLetterOrDigit(source.charAt(i))){
                    s.append(source.charAt(i));
                }
            }

            // Returning null keeps the typed text unchanged; a returned string replaces it, e.g.
            // typing "a-b" leaves "ab".
            if(s.length() != (end - start)){
                return s.toString();
            }

            return null;
        }
    }


    public static Spanned createHTMLText(String text) {
        return Html.fromHtml("<small>"+"<small>"+text+"</small>"+"</small>");
    }

}
