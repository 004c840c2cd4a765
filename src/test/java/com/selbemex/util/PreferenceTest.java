/*
 * Checks that a value saved with Selbemex.savePreference under CONN_IP reads back through
 * getPreference, and that the unset key reads back as an empty string rather than null.
 */
package com.selbemex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved preference reads back. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

	@Test
	public void savedValueReadsBack() {
		assertEquals("", Selbemex.getPreference(Selbemex.CONN_IP));
		Selbemex.savePreference(Selbemex.CONN_IP, "127.0.0.1");
		assertEquals("127.0.0.1", Selbemex.getPreference(Selbemex.CONN_IP));
	}
}
