package com.landetix.text;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The native text box that the title's terms page shows over the game view in trial builds
 * (GameView.inputView): scrolling text placed in design coordinates, like the name box. Views
 * change only on the UI thread, so every change is posted there.
 */
public class ScrollTextView {
	private final GameView view;
	private final ScrollView scroll;
	private final TextView text;

	/** Built on the UI thread, with the other input boxes; starts hidden. */
	public ScrollTextView(GameView view) {
		this.view = view;
		scroll = new ScrollView(GameView.activity);
		text = new TextView(GameView.activity);
		text.setTextColor(Color.BLACK);
		scroll.setBackgroundColor(Color.WHITE);
		scroll.addView(text);
		scroll.setVisibility(View.GONE);
		GameView.activity.addContentView(scroll, new FrameLayout.LayoutParams(0, 0));
	}

	public void setText(final String value) {
		GameView.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				text.setText(value);
			}
		});
	}

	/**
	 * Places the box at design x, y with a design width and height, scaled as GameView places the
	 * name box. The title passes false as the first argument, the only value any caller uses.
	 */
	public void setBounds(boolean flag, float x, float y, int width, int height) {
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * view.scale),
				(int) (height * view.scaleY));
		params.leftMargin = (int) (view.offsetX + x * view.scale);
		params.topMargin = (int) (y * view.scaleY);
		GameView.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scroll.setLayoutParams(params);
			}
		});
	}

	/** The title's only mode, 0, shows plain text. */
	public void setMode(int mode) {
	}

	public void setVisible(final boolean visible) {
		GameView.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scroll.setVisibility(visible ? View.VISIBLE : View.GONE);
				scroll.scrollTo(0, 0);
			}
		});
	}

	/** How far the text has been scrolled, in percent: 100 at the end, or when it all fits. */
	public int getScrollProgress() {
		int range = text.getHeight() - scroll.getHeight();
		if (range <= 0)
			return 100;
		return scroll.getScrollY() * 100 / range;
	}
}
