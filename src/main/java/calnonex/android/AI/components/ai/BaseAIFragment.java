/*
 * Abstract fragment base joining AbstractFragBaseCustomJsonRequest with the CancelHandler
 * contract, without implementing cancelIt itself.
 */
package calnonex.android.AI.components.ai;

import calnonex.android.AI.components.CancelHandler;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;

public abstract class BaseAIFragment extends AbstractFragBaseCustomJsonRequest implements CancelHandler {
}
