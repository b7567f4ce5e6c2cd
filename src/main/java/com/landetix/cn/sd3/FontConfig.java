/*
 * Extends the text renderer so that text is drawn with a font file bundled in the app's assets.
 * The same font serves as both the regular and the bold face, and the regular face is set on the
 * renderer's paint.
 */
package com.landetix.cn.sd3;

import android.graphics.Typeface;

import com.landetix.text.BaseActivity;
import com.landetix.text.GameView;
import com.landetix.text.TextRenderer;

public class FontConfig extends TextRenderer
{
	public FontConfig(GameView gameView) {
		super(gameView);

		typeface = Typeface.createFromAsset(BaseActivity.getCurrentActivity().getAssets(),
			"font/SourceHanSansCN-Medium.otf");
		typefaceBold = Typeface.createFromAsset(BaseActivity.getCurrentActivity().getAssets(),
			"font/SourceHanSansCN-Medium.otf");
		textPaint.setTypeface(typeface);
	}
}
