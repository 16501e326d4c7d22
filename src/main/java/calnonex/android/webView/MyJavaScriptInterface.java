package calnonex.android.webView;

/**
 * The object the app's web views hand to their pages as window.HTMLOUT (AcknowledgeViewer and the
 * candidate portal's welcome and offer pages). No app code calls into it, and the pages' scripts
 * are the server's.
 */
public class MyJavaScriptInterface {
}
