package app.webview;

/**
 * The web view that a WebViewPlugin serves; the plug-in keeps a reference to it.
 */
public class WebViewBridge {

}
