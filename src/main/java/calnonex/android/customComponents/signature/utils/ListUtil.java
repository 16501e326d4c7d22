/*
 * Treats a null list the same as a list with no elements.
 */
package calnonex.android.customComponents.signature.utils;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List list) {
        if (list == null) return true;
        return list.size() == 0;
    }

}
