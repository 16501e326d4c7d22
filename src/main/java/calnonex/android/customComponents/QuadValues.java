/*
 * Holds four values of independent types, set once in the constructor and read back only through
 * the four getters.
 */
package calnonex.android.customComponents;

/**
 * Four values kept together in order.
 */
public class QuadValues<A, B, C, D> {

    /**
     * The fields are final: the references never change, though the objects they point to may.
     */
    private final A first;
    private final B second;
    private final C third;
    private final D fourth;

    public QuadValues(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

    public D getFourth() {
        return fourth;
    }
}
