package calnonex.android.act_compensation.flexiPayComp;

/**
 * Told each time the amount of a flexi pay component changes.
 */
public interface AmtChangeInterface {
    void amtChanged();
}
