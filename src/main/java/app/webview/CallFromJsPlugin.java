/*
 * Gives JavaScript a second entry point, call_cn, whose argument takes the same command path as
 * call.
 */
package app.webview;

import android.webkit.JavascriptInterface;

public class CallFromJsPlugin extends WebViewPlugin {


	@JavascriptInterface
	public void call_cn(String param) {
		handleCommand("CallFromJS", param);
	}

	@Override
	public void handleCommand(final String tag, final String param) {
		// The parent dispatches on param; the case below adds nothing further.
		super.handleCommand(tag, param);
		switch (tag) {
			case "CallFromJS":
				break;
		}
	}
}
