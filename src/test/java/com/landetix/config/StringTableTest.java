/*
 * Writes a string_table.ini into the app's files dir, loads the table, and checks that the file's
 * keys beat the bundled asset's while asset-only keys remain. It also checks how the typed reads
 * treat text, numbers, zero, malformed and empty values.
 */
package com.landetix.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The asset table, its override from the files dir (as the CDN leaves it), and the typed reads. */
@RunWith(RobolectricTestRunner.class)
public class StringTableTest {
	@Test
	public void overrideOfTheSameNameWinsOverTheAsset() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The file is written before loadAsset so that the load sees it.
		OutputStream os = context.openFileOutput("string_table.ini", Context.MODE_PRIVATE);
		os.write(("NetCom.0=over\nT.text=A %@ B$nC\nT.int=12\nT.zero=0\nT.bad=12a\nT.empty=\n")
				.getBytes("UTF-8"));
		os.close();
		assertTrue(StringTable.loadAsset(context));

		assertEquals("over", StringTable.getString("NetCom.0"));
		assertEquals("UTF-8", StringTable.getString("NetCom.9")); // asset only
		assertEquals("", StringTable.getString("no.such.key"));
		// getString turns %@ into %s but leaves $n as it is; only getMultiline makes $n a line
		// break.
		assertEquals("A %s B$nC", StringTable.getString("T.text"));
		assertEquals("A %s B\nC", StringTable.getMultiline("T.text"));

		assertEquals(12, (int) StringTable.getIntegerOr("T.int", 5));
		// 12a and the empty value don't parse, so the default 5 comes back.
		assertEquals(5, (int) StringTable.getIntegerOr("T.bad", 5));
		assertEquals(5, (int) StringTable.getIntegerOr("T.empty", 5));
		assertTrue(StringTable.getBoolean("T.int", false));
		assertFalse(StringTable.getBoolean("T.zero", true));
		// getBoolean keeps the default for malformed and empty values; 0 reads false and 12 reads
		// true.
		assertTrue(StringTable.getBoolean("T.bad", true));
		assertTrue(StringTable.getBoolean("T.empty", true));
	}
}
