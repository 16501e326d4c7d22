/*
 * Callback contract with one method that receives a single boolean flag.
 */
package calnonex.android.act_recruitment.interfaces;

public interface CardRemoveListener {
    void NoCardsAvailable(boolean isnocard);
}
