package calnonex.android.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.webView.DocumentsViewer;

/**
 * The file viewer the document, letter, claim and request screens open: a document goes to the
 * online viewer with its own query (the access token) kept inside the viewer's url, an image is
 * shown in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsViewerTest {

    private static final String FILE = "https://acme.portal.example/api/employee/download/d1/2?access_token=abc&x=1";

    private static WebView open(String ext) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentsViewer.class)
                .putExtra(Constants.EXTRA_PARAM, FILE)
                .putExtra(Constants.EXTRA_PARAM_1, ext);
        return Robolectric.buildActivity(DocumentsViewer.class, intent).setup().get().findViewById(R.id.webview);
    }

    @Test
    public void documentGoesToTheViewerWithItsTokenAndImageIsShownInThePage() {
        String viewer = shadowOf(open("PDF")).getLastLoadedUrl();
        assertEquals(FILE, Uri.parse(viewer).getQueryParameter("url"));

        String page = shadowOf(open("png")).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<img src='" + FILE.replace("&", "&amp;") + "'>"));
    }
}
