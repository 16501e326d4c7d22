/*
 * Checked exception that carries only a message and is declared by the attachment initialize
 * methods.
 */
package calnonex.android.customComponents.common_file_attachment;

public class
InvalidRequestCodeException extends Exception{
    public InvalidRequestCodeException(String str) {
        super(str);
    }
}
