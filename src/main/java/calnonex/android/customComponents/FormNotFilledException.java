package calnonex.android.customComponents;

import android.widget.EditText;

/**
 * Thrown by a form check for the first field that is empty or wrong. The message says what is
 * missing; the field is kept with it.
 */
public class FormNotFilledException extends Exception {

    private final EditText field;

    public FormNotFilledException(String message, EditText field) {
        super(message);
        this.field = field;
    }
}
