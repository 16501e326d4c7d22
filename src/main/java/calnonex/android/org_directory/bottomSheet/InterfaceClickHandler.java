package calnonex.android.org_directory.bottomSheet;

/**
 * Receives the position of the tapped row.
 */
public interface InterfaceClickHandler {
    void onClicked(int position);
}
