/*
 * Single-method callback through which an owner can request cancellation.
 */
package calnonex.android.AI.components;

public interface CancelHandler {
    void cancelIt();
}
