/*
 * Receives text-block results from a Mobile Vision detector. It redraws them as one graphic per
 * line on an optional overlay and passes the text of all blocks, joined, to an optional output
 * callback. The no-argument constructor leaves both collaborators null, and each null one is
 * skipped. release only clears the overlay.
 */
package calnonex.android.request_claim.smartScan;

import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.Line;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;

import java.util.List;

import calnonex.android.request_claim.smartScan.ocr.GraphicOverlay;
import calnonex.android.request_claim.smartScan.ocr.OcrGraphic;
import calnonex.android.request_claim.smartScan.ocr.OutputInterface;

public class OcrDetectorProcessor implements Detector.Processor<TextBlock> {

    private GraphicOverlay<OcrGraphic> mGraphicOverlay;
    private  OutputInterface output;

    public OcrDetectorProcessor(GraphicOverlay<OcrGraphic> ocrGraphicOverlay, OutputInterface outputInterface) {
        mGraphicOverlay = ocrGraphicOverlay;
        output = outputInterface;
    }

    public  OcrDetectorProcessor ( ) {

    }

    /**
     * Called by the detector to deliver detection results.
     * Draws each detected line on the overlay and passes the joined text to the output.
     */
    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        // Cleared first so that only the current batch's graphics stay drawn.
        if (null != mGraphicOverlay)
            mGraphicOverlay.clear();

        String str = "";


        SparseArray<TextBlock> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); ++i) {

            TextBlock item = items.valueAt(i);
            if (null != mGraphicOverlay) {

                List<? extends Text> textComponents = item.getComponents();
                for (Text currentText : textComponents) {
                    // The cast relies on the components of a TextBlock being Line objects.
                    OcrGraphic graphic = new OcrGraphic(mGraphicOverlay, (Line) currentText);
                    mGraphicOverlay.add(graphic);
                }


            }

            // Each block adds a leading space, so blocks "A" and "B" give " A B". With no
            // detections, str stays empty.
            str = str + " " + item.getValue();
            Log.i("Myapp", "OCR " + i + "->" + item.getValue() + "(" + item.getLanguage() + ")");
        }
        // Called on every batch, including an empty one, which passes an empty string.
        if (null != output)
            output.handleText(str);

    }

    /**
     * Frees the resources associated with this detection processor.
     */
    @Override
    public void release() {
        if (null != mGraphicOverlay)
            mGraphicOverlay.clear();
    }
}
