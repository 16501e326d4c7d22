package calnonex.android.request_claim.smartScan.ocr;

/**
 * Receives the text recognised in a frame, blocks joined.
 */
public interface OutputInterface {
    void handleText(String text);
}
