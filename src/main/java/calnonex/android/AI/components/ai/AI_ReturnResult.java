/*
 * Serializable holder for a single fragment name, usable wherever a Serializable value is
 * expected.
 */
package calnonex.android.AI.components.ai;

import java.io.Serializable;

public class AI_ReturnResult implements Serializable {
    private String fragment_name;

    public AI_ReturnResult(String fragment_name) {
        this.fragment_name = fragment_name;
    }

    public String getFragment_name() {
        return fragment_name;
    }
}
