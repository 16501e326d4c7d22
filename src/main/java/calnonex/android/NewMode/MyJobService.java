/*
 * Declares an empty public class with no fields or methods.
 */
package calnonex.android.NewMode;

public class MyJobService {
}
