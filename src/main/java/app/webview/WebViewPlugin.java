package app.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.landetix.response.Analytics;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

public class WebViewPlugin {

	protected WebViewBridge bridge;

	/**
	 * Exposed to page script; always passes tag "CallFromJS".
	 */
	@JavascriptInterface
	public void call(String param) {
		handleCommand("CallFromJS", param);
	}

	public void handleCommand(final String tag, final String param) {
		Log.e("WebViewPlugin", "call:" + param);
		// Dispatch keys on param, not tag; unknown values, and a call with no command, only log.
		switch (String.valueOf(param)) {
			case "checkprovider":
				Analytics.logC();
				break;

			case "exit":

				GameView.webViewBridge.setActive(false);
				// gameState is static; the instance read is kept as the original code does it
				MenuScreen.activity.gameState.showMessage(-1);
				break;
		}
	}
}
