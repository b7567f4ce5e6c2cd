package com.landetix.cn.sd3;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main layout holds the frame and the text boxes that the game looks up by id. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void mainLayoutHoldsTheViewsTheGameFinds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = activity.getLayoutInflater().inflate(R.layout.main, null);
		assertNotNull(root.findViewById(R.id.surfaceframe));
		assertNotNull(root.findViewById(R.id.name_box));
		assertNotNull(root.findViewById(R.id.guild_chat));
		assertNotNull(root.findViewById(R.id.guild_box));
	}
}
