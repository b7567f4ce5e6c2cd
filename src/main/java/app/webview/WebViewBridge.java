package app.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;

/**
 * The web view that a WebViewPlugin serves; the plug-in keeps a reference to it. The menu shows
 * it as popup 226: the page's rectangle, title and address are set first, opening the popup makes
 * it active, and the page's "exit" command makes it inactive again.
 */
public class WebViewBridge {
	/** Set once the game is exiting; a permission grant that arrives later is then ignored. */
	public boolean isExiting;
	private Activity activity;
	private WebViewPlugin plugin;
	private WebView view;
	private boolean active;
	private boolean designSpace;
	private int left, top, width, height;
	private String title = "";
	private String url = "";
	private int selected = -1;
	private boolean load;

	/** Attaches the bridge to the activity, with the plug-in that page script calls as "CallFromJS". */
	public void attach(Activity activity, WebViewPlugin plugin, boolean active, String url) {
		this.activity = activity;
		this.plugin = plugin;
		plugin.bridge = this;
		this.url = url;
		setActive(active);
	}

	/** The page's rectangle: in the 1200x720 design space when designSpace is set, else in pixels. */
	public void setRect(boolean designSpace, int left, int top, int width, int height) {
		this.designSpace = designSpace;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	/** Shows the page over the game (loading its address) or hides it. */
	public void setActive(boolean active) {
		this.active = active;
		post(new Runnable() {
			public void run() {
				load = true;
				show();
			}
		});
	}

	/** The page is a view above the game's surface, so popup 226 draws nothing itself. */
	public void draw() {
	}

	/** Touches on the page reach the web view, not the game. */
	public void handleInput(Sprite touch) {
	}

	/** Lays the page out again after the game's screen size changed (GameSurface.setScreenSize). */
	public void relayout() {
		post(new Runnable() {
			public void run() {
				show();
			}
		});
	}

	/** Removes the page; GameView makes a new bridge in its place. */
	public void destroy() {
		active = false;
		post(new Runnable() {
			public void run() {
				if (view != null) {
					view.setVisibility(View.GONE);
					view.destroy();
					view = null;
				}
			}
		});
	}

	private void post(Runnable job) {
		if (activity != null) {
			activity.runOnUiThread(job);
		}
	}

	private void show() {
		if (!active) {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
			return;
		}
		if (view == null) {
			view = new WebView(activity);
			view.getSettings().setJavaScriptEnabled(true);
			view.addJavascriptInterface(plugin, "CallFromJS");
			activity.addContentView(view, new FrameLayout.LayoutParams(0, 0));
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		GameView game = MenuScreen.activity;
		if (designSpace && game != null) {
			params.leftMargin = (int) (game.offsetX + left * game.scale);
			params.topMargin = (int) (top * game.scaleY);
			params.width = (int) (width * game.scale);
			params.height = (int) (height * game.scaleY);
		}
		view.setLayoutParams(params);
		view.setContentDescription(title);
		view.setVisibility(View.VISIBLE);
		if (load) {
			load = false;
			view.loadUrl(url);
		}
	}
}
