/*
 * Lets a row ask its host to pick files for it.
 */
package calnonex.android.act_compensation.manage_tax.investments;

public interface MultipleFileAttachRequestInterface {
    public void getAttachments(MultipleFileAttachSetInterface attachments);
}
